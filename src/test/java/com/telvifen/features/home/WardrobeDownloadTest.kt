/*
 * Tries on a locked wardrobe item and checks that its package is downloaded and unpacked. The test
 * waits for the dress bar's second item holder and clicks it directly, then polls DownResManager
 * until a local path exists. That path must be the component's download directory plus the catalog
 * md5 and the component id, and the file's digest must equal the catalog fileMd5.
 */
package com.telvifen.features.home

import androidx.recyclerview.widget.RecyclerView
import com.message.presentation.util.DigestUtil
import com.telvifen.AppTest
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.Catalog

class WardrobeDownloadTest : AppTest() {

    @Test
    fun aWardrobeItemTriedOnIsDownloadedAndUnpackedWhereTheAppLooks() {
        logInToHome("13820001301")
        host.tap("decorate")
        host.tap("Clothes")
        val item = Catalog.item("deco_1_clothes_2")!!.component()
        val bar = host.find("dress_bar") as RecyclerView
        assertTrue(waitFor { bar.findViewHolderForAdapterPosition(1) != null })
        // Adapter position 1 is the second clothes, the catalog item looked up above.
        bar.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // locked: tried on
        assertTrue(waitFor { DownResManager.getInstance().findLocalResPath(item.componentId!!).isNotEmpty() })

        val path = DownResManager.getInstance().findLocalResPath(item.componentId!!)
        val dir = DownResManager.getInstance().getDownloadComponentIdDirPath(HomeManager.getInstance().getUserResConfig()!!, "Clothes", item.componentId!!)
        // The unpacked file sits in a folder named by the package md5, so a changed package lands
        // beside the old one rather than over it.
        assertEquals(dir + item.md5 + "/deco_1_clothes_2", path)
        assertEquals(item.fileMd5, DigestUtil.fileDigest(path))
    }
}
