/*
 * Cordova plugin holding page-name constants; execute returns false for every action and argument
 * list, which Cordova reads as the action not being handled, so no callback is sent.
 */
package com.telvifen.features.cordova.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin
import org.json.JSONArray
import org.json.JSONException

class GotoPagePlugin : CordovaPlugin() {

    companion object {
        const val DAILY_GIFTS = "dailyGifts"
        const val PERSON_CARD = "personCard"
        const val CHALLENGE_GAME = "challengeGame"
        const val BIND_PHONE = "bindPhone"
        const val BIND_PAGE = "bindPage"
    }

    @Throws(JSONException::class)
    override fun execute(action: String, args: JSONArray, callbackContext: CallbackContext): Boolean {
        return false
    }
}
