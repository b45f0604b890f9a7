package com.telvifen.features.userhome

import android.widget.ImageView
import com.message.presentation.components.ApiManager
import com.telvifen.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import server.BackendServer

/** Native graphics, as in the start session: the cropper decodes the picture for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileHeadCropTest : AppTest() {

    /** The gallery's picture goes through the cropper, and the cropped file is uploaded as the new head. */
    @Test
    fun theCroppedPictureBecomesTheHead() {
        logInToHome("13820000403")
        val me = BackendServer.store.users[ApiManager.userId()]!!
        host.tap("user_info")
        assertTrue(waitFor { host.current is MyHouseActivity && host.find("user_id") != null })
        host.tap("user_head_sdv")
        assertTrue(waitFor { host.current is ProfileSettingEditorActivity })
        host.tap("user_head_sdv")
        assertTrue(waitFor { host.find("本地上传") != null })
        host.tap("本地上传")
        // the cropper's crop takes the picture once it is loaded into its view
        assertTrue(waitFor { (host.find("image_view_crop") as? ImageView)?.drawable != null })
        host.tap("menu_crop")
        assertTrue(waitFor { host.current is ProfileSettingEditorActivity })
        host.tap("save")
        assertTrue(waitFor { me.portrait?.contains("/uploads/") == true })
    }
}
