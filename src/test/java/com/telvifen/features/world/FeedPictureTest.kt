/*
 * Checks that a moment with one picture, served by the in-memory backend, is fetched and drawn in
 * the world feed. The picture's bytes come from the emulated device's camera folder and are placed
 * in the server's uploads. The moment refers to them by a URL on the local port.
 */
package com.telvifen.features.world

import android.os.Environment
import com.facebook.drawee.view.SimpleDraweeView
import com.message.presentation.model.response.LPublishMomentRequest
import com.message.presentation.model.response.PublishImageRequestBean
import com.telvifen.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import server.BackendServer
import server.Moment
import java.io.File

/** Native graphics, as in the start session: a picture's view fetches it once the view is shown. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FeedPictureTest : AppTest() {

    @Test
    fun aMomentWithOneOfTheDevicesPicturesIsDrawnInTheFeed() {
        val me = BackendServer.store.createUser("13810000005")
        logInToHome("13810000005")
        val camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        // The test expects this camera file to exist on the emulated device.
        BackendServer.store.uploads["web-image/feed.jpg"] = File(camera, "Camera/IMG_1.jpg").readBytes()
        // The picture is passed with a width of 640 and a height of 480.
        val picture = PublishImageRequestBean("http://127.0.0.1:$port/uploads/web-image/feed.jpg", 640, 480)
        BackendServer.store.moments.add(Moment("picture-test", me.uid, LPublishMomentRequest(images = listOf(picture))))
        host.tap("tv_enter_world")
        // Reloading picks up the moment that was added after login.
        reloadWorldFeed()
        // Passes once the drawee's hierarchy holds an image, that is, once the fetched picture has
        // been decoded into the view.
        assertTrue(waitFor { (host.find("sdv_single_img") as SimpleDraweeView?)?.hierarchy?.hasImage() == true })
    }
}
