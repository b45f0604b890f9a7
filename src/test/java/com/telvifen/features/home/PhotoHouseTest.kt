package com.telvifen.features.home

import com.telvifen.AppTest
import com.telvifen.features.share.ShareImgActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

class PhotoHouseTest : AppTest() {

    /** The avatar's view gets its surface as on a phone: the model is made (the home guide follows it) and a shot reads the picture. */
    @Test
    fun theAvatarsSurfaceMakesTheModelAndTheShotItsPicture() {
        logInToHome("13820000402")
        assertTrue(waitFor { host.find("guide_view") != null })
        host.tap("photo_house")
        host.tap("shoot")
        assertTrue(waitFor { host.current is ShareImgActivity })
        assertTrue(File(host.current.intent.getStringExtra("ex_img_url")!!).length() > 0)
    }
}
