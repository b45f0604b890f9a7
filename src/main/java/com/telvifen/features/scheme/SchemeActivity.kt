/*
 * Receives VIEW intents and passes their URI to the shared SchemeComponent for routing, then
 * finishes at once. start builds such an intent from a URI string.
 */
package com.telvifen.features.scheme

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.telvifen.upload.ActivityNavigator

class SchemeActivity : AppCompatActivity() {
    companion object {
        fun start(context: Context, actionUri: String) {
            ActivityNavigator.launchIntent(context, Intent(Intent.ACTION_VIEW, Uri.parse(actionUri)))
        }
    }

    var schemeComponent: SchemeComponent = SchemeComponent.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var intent = intent?.data
        if (intent != null) {
            schemeComponent.routeTo(this, intent)
        }
        // Routing may already have finished this activity, so finish is called only if it has not.
        if (!isFinishing) {
            finish()
        }
    }

    override fun onStart() {
        super.onStart()
    }
}
