/*
 * Error callback that ignores the Int code and toasts only the message.
 */
package com.telvifen.model.apimodels

import com.message.presentation.view.toast.ToastUtils

object UnLockSuitAlbumError :Function2<Int,String,Unit>{
    override fun invoke(p1: Int,msg:String) {
        ToastUtils.makeText(msg).show()
    }
}
