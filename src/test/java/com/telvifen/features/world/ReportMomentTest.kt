/*
 * Reports another user's moment from its more-options sheet. It then checks that the report screen
 * closes back to the world and that the server's report carries the moment's id.
 */
package com.telvifen.features.world

import android.view.View
import android.widget.ListView
import com.message.presentation.model.response.LPublishMomentRequest
import com.telvifen.AppTest
import com.telvifen.R
import com.telvifen.features.reportchatside.ReportChatSideActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import server.BackendServer
import server.Moment

class ReportMomentTest : AppTest() {

    @Test
    fun aReportedMomentIsSentAsAMomentAndTheScreenCloses() {
        val store = BackendServer.store
        val other = store.createUser("13810000171")
        store.moments.add(Moment("report-test", other.uid, LPublishMomentRequest(text = "要举报的动态")))
        logInToHome("13810000172")
        host.tap("tv_enter_world")
        reloadWorldFeed()
        assertTrue(waitFor { host.find("要举报的动态") != null })

        // the moment's own ⋯, then 举报 in the sheet
        var item = host.find("要举报的动态")!!
        // Climbs from the text's view through its parents until one of them contains the
        // more-options button.
        while (item.findViewById<View>(R.id.iv_more_option) == null) item = item.parent as View
        item.findViewById<View>(R.id.iv_more_option).performClick()
        host.settle()
        val sheet = host.find("list_view") as ListView
        // Position 1 is the sheet's second entry, which is expected to open the report screen.
        sheet.performItemClick(sheet.getChildAt(1), 1, 1)
        host.settle()
        assertTrue(host.current is ReportChatSideActivity)
        host.tap("report_type_0")
        host.tap("confirmed_report")
        assertTrue(waitFor { host.current is WorldActivity })
        // The stored report is matched on its serialized text containing the post id.
        assertTrue(store.reports.any { it["report"].toString().contains("\"postId\":\"report-test\"") })
    }
}
