/*
 * Sends a new-fan push after login and checks that it opens the follows page with its fans tab
 * checked.
 */
package com.telvifen.push

import android.widget.RadioButton
import com.telvifen.AppTest
import com.telvifen.features.follows.FollowsActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class PushTest : AppTest() {

    @Test
    fun afterALoginANewFanPushOpensTheFansPage() {
        logInToHome("13900230011")
        // The payload carries only the push type.
        host.push("""{"pushType":101}""")
        assertTrue(waitFor { host.current is FollowsActivity && (host.find("fans_bar") as RadioButton).isChecked })
    }
}
