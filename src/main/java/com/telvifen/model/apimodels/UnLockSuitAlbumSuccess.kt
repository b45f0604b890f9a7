/*
 * Success callback that ignores the response contents, shows a toast naming the unlocked suit, and
 * then runs the callback passed to the constructor.
 */
package com.telvifen.model.apimodels

import com.message.presentation.model.response.BaseResponse
import com.message.presentation.view.toast.ToastUtils

class UnLockSuitAlbumSuccess(private val name:String, private val callBack: () -> Unit):Function1<BaseResponse<Any>,Unit> {
    override fun invoke(p1: BaseResponse<Any>) {
        ToastUtils.makeText("激活成功，以及解锁 $name 套装！").show()
        callBack.invoke()
    }

}
