/*
 * Static string helpers that trim file extensions and URL paths, parse query-style parameters,
 * check for an Int and join lists; buildStringBody wraps the JSON that buildJsonString makes from
 * alternating key and value arguments.
 */
package com.message.presentation.util

import android.text.TextUtils
import android.util.ArrayMap
import okhttp3.MediaType
import okhttp3.RequestBody

object StringUtil {

    /**
     * 去除文件名称的后缀
     */
    fun getFileNameNoEx(filename: String?): String? {
        if (!isEmpty(filename)) {
            // Cuts at the last dot, so "a.b.txt" gives "a.b"; a name with no dot is returned
            // unchanged.
            val dot = filename!!.lastIndexOf('.')
            if (dot > -1 && dot < filename.length) {
                return filename.substring(0, dot)
            }
        }
        return filename
    }

    /**
     * 获取url中的文件名称
     */
    fun getFileNameFromUrl(url: String?): String {
        if (!isEmpty(url)) {
            val indexOf = url!!.lastIndexOf('/')
            if (indexOf > -1 && indexOf < url.length) {
                return url.substring(indexOf + 1)
            }
        }
        return url ?: ""
    }

    /**
     * Parses "k1=v1&k2=v2" into a map; any further '=' stays part of the value.
     */
    fun paramToMap(paramStr: String): Map<String, String> {
        val maps = paramStr.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val params: MutableMap<String, String> = HashMap()
        for (field in maps) {
            // dropLastWhile removes trailing empty parts, so "a=" splits to one part and is
            // skipped, while "b=x=y" is rejoined to b → x=y; a repeated key keeps its last value.
            val kv = field.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (kv.size < 2) {
                continue
            }
            val k = kv[0]
            var v = kv[1]
            if (kv.size > 2) {
                for (i in 2 until kv.size) {
                    v += "=" + kv[i]
                }
            }
            params[k] = v
        }
        return params
    }

    fun isNumeric(str: String?): Boolean {
        return if (TextUtils.isEmpty(str)) {
            false
        } else try {
            // Only values in Int range pass, so "3000000000" returns false.
            str!!.toInt()
            true
        } catch (e: NumberFormatException) {
            false
        }
    }

    fun buildJsonString(vararg values: String): String {
        val jsonMap = ArrayMap<String, String>()
        var i = 0
        while (i < values.size) {
            // Arguments are read as key, value pairs; an odd count fails on values[i + 1].
            jsonMap[values[i]] = values[i + 1]
            i += 2
        }
        return Json.toJson(jsonMap)
    }

    fun buildStringBody(vararg values: String): RequestBody {
        return RequestBody.create(
            MediaType.parse("application/json; charset=utf-8"),
            buildJsonString(*values)
        )
    }

    fun toString(list: List<String>?, split: String): String {
        var result = ""
        if (isEmpty(list)) {
            return result
        }
        if (list != null) {
            for (name in list) {
                result += split + name
            }
        }
        // Every name is prefixed with split, so dropping the first split turns ",a,b" into "a,b".
        result = result.substring(split.length)
        return result
    }

    fun join(list: List<String>?, split: String): String = toString(list, split)
}
