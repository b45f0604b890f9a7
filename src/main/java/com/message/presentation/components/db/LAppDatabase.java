package com.message.presentation.components.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.message.presentation.components.db.daos.EaseContacterDao;
import com.message.presentation.components.db.daos.MusicDao;
import com.message.presentation.components.db.daos.UserDao;
import com.message.presentation.components.db.entities.ChatMusicListBean;
import com.message.presentation.components.db.entities.EaseContacterBean;
import com.message.presentation.components.db.entities.User;

import kotlin.Metadata;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 1, 15}, bv = {1, 0, 3}, k = 1, d1 = {"\0\u001e\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b'\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H&J\b\u0010\u0005\u001a\u00020\u0006H&J\b\u0010\u0007\u001a\u00020\bH&\u00a8\u0006\t"}, d2 = {"Lcom/message/presentation/components/db/LAppDatabase;", "Landroidx/room/RoomDatabase;", "()V", "easeContacterDao", "Lcom/message/presentation/components/db/daos/EaseContacterDao;", "musicDao", "Lcom/message/presentation/components/db/daos/MusicDao;", "userDao", "Lcom/message/presentation/components/db/daos/UserDao;", "presentation_release"})
@Database(entities = {User.class, EaseContacterBean.class, ChatMusicListBean.class}, version = 1)
public abstract class LAppDatabase extends RoomDatabase {
    @NotNull
    public abstract UserDao userDao();

    @NotNull
    public abstract EaseContacterDao easeContacterDao();

    @NotNull
    public abstract MusicDao musicDao();
}
