/*
 * Describes one local file queued for upload to object storage, built from a path and an integer
 * type code. The constructor picks an object-key folder from the type, builds a unique object
 * name, and records the file size. Before any of that it may throw InvalidFileException. The flags
 * isVideo, isImage and isLog read the type and suffix, while isSuccess stays false until ossUrl is
 * given a non-empty value.
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.ApiManager
import com.message.presentation.util.FileUtils
import com.message.presentation.util.StringUtil
import java.io.File
import java.util.Locale

/**
 * Throws InvalidFileException when the type code is unknown, or when the path is not a regular
 * file for any type other than 6 and 8.
 */
class OssObjectState @Throws(AliyunApiStore.InvalidFileException::class) constructor(localFile: String, type: Int) {
    var localFile: String? = ""
    var fileSuffix: String? = ""
    var type = -1
    var size: Long = -1
    var index = -1
    var objectKeyPrefix: String? = ""
    var objectKey: String? = ""
    var ossUrl: String? = ""

    val isVideo: Boolean
        get() = type == 1 || ".mp4" == fileSuffix

    val isImage: Boolean
        get() = if ((type == 2 || type == 9 || type == 3)
            && (".jpg" == fileSuffix || ".png" == fileSuffix || ".jpeg" == fileSuffix?.lowercase(Locale.getDefault()) || ".gif" == fileSuffix?.lowercase(
                Locale.getDefault()
            ))
        ) {
            true
        } else false

    val isLog: Boolean
        get() = type == 8

    val isSuccess: Boolean
        get() = ossUrl?.isNotEmpty()
            ?: false

    companion object {}

    init {
        this.localFile = localFile
        val file = File(localFile)
        this.type = type
        fileSuffix = FileUtils.getFileExtension(localFile)
        val objectNamePrefix: String
        // Types 6 and 8 skip the file-existence check: type 6 keeps the path's file name, type 8
        // files logs under a per-user folder.
        if (type == 6) {
            objectKeyPrefix = "web_resource/"
            objectNamePrefix = StringUtil.getFileNameFromUrl(localFile)
        } else if (type == 8) {
            objectKeyPrefix = "androidLogs/" + ApiManager.getUserId() + "/"
            objectNamePrefix = "log_" + System.currentTimeMillis() + fileSuffix
        } else {
            if (!file.isFile) {
                throw AliyunApiStore.InvalidFileException("file is not exist")
            }
            if (type == 1) {
                objectKeyPrefix = "web-video/"
            } else if (type == 2) {
                objectKeyPrefix = "web-image/"
            } else if (type == 3) {
                objectKeyPrefix = "web-headImg/"
            } else if (type == 4) {
                objectKeyPrefix = "web-group/"
            } else if (type == 5) {
                objectKeyPrefix = "web-audio/"
            } else if (type == 9) {
                objectKeyPrefix = "web-report/"
            } else {
                throw AliyunApiStore.InvalidFileException("Invalid file config")
            }
            // With device id d1, time 1000 and suffix .mp4, type 1 yields key
            // web-video/android_d1_1000.mp4.
            objectNamePrefix = "android_" + ApiManager.getDeviceId() + "_" + System.currentTimeMillis() + fileSuffix
        }
        objectKey = objectKeyPrefix + objectNamePrefix
        // File.length() returns 0 for a missing file, so types 6 and 8 can record size 0.
        size = File(localFile).length()
    }
}
