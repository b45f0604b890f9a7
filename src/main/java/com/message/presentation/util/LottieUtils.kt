/*
 * Loads a bundled lottery machine animation JSON as UTF-8 text and rewrites its four placeholder
 * image names to numbered images chosen by the caller.
 */
package com.message.presentation.util

import android.content.Context
import android.util.Log

object LottieUtils {

    fun createLotteryMachine(context: Context, args1: Int, args2: Int, args3: Int, args4: Int): String {
        var json = ""
        try {
            val inputStream = context.assets.open("lottery_machine.json")
            val length = inputStream.available()
            val buffer = ByteArray(length)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, Charsets.UTF_8)
            // Each argument names an image by number: args1 = 7 turns result_a.png into 7.png.
            json = json.replace("result_a.png", "$args1.png")
            json = json.replace("result_b.png", "$args2.png")
            json = json.replace("result_c.png", "$args3.png")
            json = json.replace("result_d.png", "$args4.png")
        } catch (e: Exception) {
            Log.e("LottieUtils", e.toString())
        }
        return json
    }
}
