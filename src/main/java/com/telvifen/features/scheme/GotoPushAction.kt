/*
 * Turns a push payload into a launch of the app's entry screen, carrying a SchemeBean that names
 * the page to open. If the activity manager already holds MainActivity, that activity is the
 * target; otherwise SplashActivity is. The integer "pushType" picks the page name. For some types
 * it also copies a value, or the whole "resultContent" object from "data", into the bean, which is
 * passed under "ext_schema_bean". Any JSONException, such as a missing key, ends the call before
 * any activity starts, and it is reported to Bugly along with the payload.
 */
package com.telvifen.features.scheme

import android.content.Intent
import com.telvifen.general.App
import com.telvifen.general.MainActivity
import com.telvifen.init.SplashActivity
import com.telvifen.model.beans.SchemeBean
import com.message.presentation.components.ApiManager
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONException
import org.json.JSONObject

object GotoPushAction {

    /**
     * Lets Java callers write GotoPushAction.Companion.go(...), the same form they would use for a
     * companion object.
     */
    @JvmField
    val Companion = this

    fun go(jsonObject: JSONObject) {
        try {
            val context = App.instance().applicationContext
            // getInt throws JSONException when "pushType" is absent or can't be read as an int,
            // which sends control straight to the catch block.
            val pushType = jsonObject.getInt("pushType")

            // Picking MainActivity when one exists lets CLEAR_TOP bring that running instance
            // forward instead of passing the bean through SplashActivity.
            val intent = if (ApiManager.activityManager().hasActivity(MainActivity::class.java)) {
                Intent(context, MainActivity::class.java)
            } else {
                Intent(context, SplashActivity::class.java)
            }

            // NEW_TASK is required because startActivity is called on the application context, not
            // on an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)

            // A pushType outside 101–109 matches no branch, so nothing is launched.
            when (pushType) {

                // Example: pushType 102 with data.resultContent.roomId "r1" launches with a
                // chat_room_page bean whose roomId is "r1".
                102 -> {
                    val data = jsonObject.getJSONObject("data")
                    val resultContent = data?.getJSONObject("resultContent")

                    if (resultContent != null) {
                        val bean = SchemeBean.ofPushBean("chat_room_page")
                        bean.roomId = resultContent.getString("roomId")
                        intent.putExtra("ext_schema_bean", bean)
                        context.startActivity(intent)
                    }
                }

                101 -> {
                    intent.putExtra("ext_schema_bean", SchemeBean.ofPushBean("fans_page"))
                    context.startActivity(intent)
                }
                103 -> {
                    intent.putExtra("ext_schema_bean", SchemeBean.ofPushBean("friends_page"))
                    context.startActivity(intent)
                }
                104 -> {
                    val data = jsonObject.getJSONObject("data")
                    if (data != null) {
                        val bean = SchemeBean.ofPushBean("WEB_page")

                        // The whole resultContent object is stored as JSON text; SchemeComponent
                        // later parses it as a NoticeBean to read url and title.
                        val resultContent = data.getJSONObject("resultContent")
                        if (resultContent != null) {
                            bean.webExtraParam = resultContent.toString() //链接和title
                        }

                        intent.putExtra("ext_schema_bean", bean)
                        context.startActivity(intent)
                    }
                }
                // These four types all open moment_page and need a string "postId" inside
                // data.resultContent.
                105,
                106,
                107,
                108 -> {

                    val data = jsonObject.getJSONObject("data")

                    if (data != null) {

                        val resultContent = data.getJSONObject("resultContent")
                        if (resultContent != null) {
                            val bean = SchemeBean.ofPushBean("moment_page")
                            bean.postId = resultContent.getString("postId")
                            intent.putExtra("ext_schema_bean", bean)
                            context.startActivity(intent)
                        }
                    }
                }

                109 -> {
                    intent.putExtra("ext_schema_bean", SchemeBean.ofPushBean("user_zone_page"))
                    context.startActivity(intent)
                }

            }

        } catch (e: JSONException) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
            // This second report puts the full payload text into the crash record so the bad JSON
            // can be seen.
            CrashReport.postCatchedException(IllegalArgumentException("err push JSONObject:$jsonObject"))
        }

    }

}
