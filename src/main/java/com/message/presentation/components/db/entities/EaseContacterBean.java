/*
 * Room entity for a contact keyed by uid. It can be built empty, from a portrait, uid and name
 * (which marks it as a group), or from a LUserBean plus a separate cid.
 */
package com.message.presentation.components.db.entities;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.message.presentation.model.response.LUserBean;

@Entity
public class EaseContacterBean {

    @ColumnInfo(name = "portrait")
    public String portrait;


    @ColumnInfo(name = "userName")
    public String userName;
    /**
     * Has no ColumnInfo annotation, so Room stores it under its field name; only the
     * three-argument constructor sets it to true.
     */
    public boolean isGroup;

    @ColumnInfo(name = "sex")
    public int sex;

    @PrimaryKey
    @NonNull
    public String uid;

    @ColumnInfo(name = "identityCode")
    public String identityCode;


    @ColumnInfo(name = "cid")
    public String cid;

    public EaseContacterBean(String portrait, String uid, String userName) {
        this.portrait = portrait;
        this.uid = uid;
        this.userName = userName;
        this.isGroup = true;
    }

    public EaseContacterBean() {
    }

    /**
     * Ignore keeps Room from using this constructor to build rows; isGroup keeps its default of
     * false here.
     */
    @Ignore
    public EaseContacterBean(LUserBean bean,String cId) {
        this.cid = cId;
        this.portrait = bean.getPortrait();
        this.sex = bean.getSex();
        this.uid = bean.getUid();
        this.userName = bean.getUserName();
        this.identityCode = bean.getIdentityCode();
    }
}
