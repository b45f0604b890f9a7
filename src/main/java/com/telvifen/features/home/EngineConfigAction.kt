/*
 * Wraps another two-argument action so that it runs only while the top activity is the main
 * screen. Calls made while there is no top activity, or while another activity is on top, are
 * dropped.
 */
package com.telvifen.features.home

import com.telvifen.general.MainActivity
import com.telvifen.model.response.LEngineResource
import com.message.presentation.components.ApiManager

/**
 * Forwards the engine and config only while MainActivity is the top activity.
 */
internal class EngineConfigAction(private val action: (LEngineResource, String) -> Unit) : (LEngineResource, String) -> Unit {
    override fun invoke(engine: LEngineResource, config: String) {
        if (ApiManager.session.current().topActivity() != null) {
            val activity = ApiManager.session.current().topActivity()!!
            // Any other activity type drops the call, and nothing retries it later.
            if (activity is MainActivity) {
                action.invoke(engine, config)
            }
        }
    }

}
