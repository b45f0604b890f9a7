package com.telvifen.features.gold

import android.widget.TextView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import server.BackendServer

class GoldRechargeTest : AppTest() {
    private fun text(id: String) = (host.find(id) as? TextView)?.text?.toString()
    private fun myOrders() = BackendServer.store.orders.values.filter { it.uid == ApiManager.userId() }

    @Test
    fun aRechargeStaysUnpaidUntilThePaymentServicePaysItThenTheCoinsShow() {
        logInToHome("13820000201")
        host.tap("iv_unlock_all_draw")
        host.tap("tv_unlock")
        // the order is answered: the payment app isn't installed (while it is asked, back only closes the loading)
        assertTrue(waitFor { myOrders().size == 1 && ShadowToast.getTextOfLatestToast() == "支付失败" })
        ShadowToast.reset()
        host.back()

        host.tap("tv_gold_num")
        assertTrue(waitFor { host.find("60元气") != null })
        host.tap("60元气")
        // the payment app isn't installed: nothing is paid
        assertTrue(waitFor { myOrders().size == 2 && ShadowToast.getTextOfLatestToast() == "支付失败" })
        assertTrue(myOrders().all { it.status == 1 })
        assertEquals("0", text("tv_my_gold"))
        assertTrue((host.find("充值记录") as TextView).textSize > 0) // the title bar's own action shows
        host.tap("充值记录")
        assertTrue(waitFor { text("tv_status") == "未支付" })

        BackendServer.store.markOrderPaid(myOrders().last().tradeNo)
        host.back()
        host.back()
        host.tap("tv_gold_num")
        assertTrue(waitFor { text("tv_my_gold") == "60" })
    }
}
