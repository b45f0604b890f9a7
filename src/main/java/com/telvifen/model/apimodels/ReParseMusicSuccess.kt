/*
 * Handles a re-parse response for one music entry: with a non-empty track list it clears the
 * refresh flag, stamps the parse time, copies logo, source and list into the entry, saves it
 * through the music DAO, then reports true; otherwise it reports false.
 */
package com.telvifen.model.apimodels

import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.components.db.entities.ChatMusicListBean
import com.message.presentation.model.response.BaseResponse

class ReParseMusicSuccess(
    private val musicListBean: ChatMusicListBean,
    private val callback: (finished: Boolean) -> Unit
) {
    operator fun invoke(it: BaseResponse<ChatMusicListBean>) {
        // A null content, a null list or an empty list all take the false branch and leave the
        // entry unchanged.
        if (it.resultContent?.list?.isNotEmpty() == true) {
            musicListBean.also { m ->
                m.needRefresh = false
                m.parseTimestamp = System.currentTimeMillis()
                m.logo = it.resultContent!!.logo
                m.source = it.resultContent!!.source
                m.list = it.resultContent!!.list

                // 将解析到的歌曲信息保存
                LCoroutine.from {
                    ApiManager.userSession.getDataSource().getAppDb().musicDao().update(m)
                }.execute()
            }
            callback(true)
        } else {
            callback(false)
        }
    }
}
