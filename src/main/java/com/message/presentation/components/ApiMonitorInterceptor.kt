/*
 * Logs each HTTP call that passes through the OkHttp chain: its URL, its duration in milliseconds,
 * its status code and a 1/0 success flag, and then returns the response unchanged.
 */
package com.message.presentation.components

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiMonitorInterceptor : Interceptor {
    val TAG = "ApiMonitorInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val startTime: Long = System.nanoTime()
        val response: Response = chain.proceed(request)
        val endTime: Long = System.nanoTime()
        val url: String = request.url().toString()
        // Dividing the System.nanoTime difference by 1,000,000 gives whole milliseconds, so
        // 1,250,000,000 ns becomes 1250.
        val duration: Long = (endTime - startTime) / 1000000
        val code: Int = response.code()
        val isSucc = if (response.isSuccessful) 1 else 0
        LogManager.info(
            "ApiMonitor",
            "startTime = $startTime; url = $url; duration = $duration; code = $code; isSucc = $isSucc; msg = ${response.message()}"
        )
        return response
    }

}
