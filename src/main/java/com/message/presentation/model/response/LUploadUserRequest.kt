package com.message.presentation.model.response

/**
 * The device the user signs in on (platform 2 is Android), with its push token; the ids are md5
 * hashes or empty.
 */
class LUploadUserRequest(
    var platform: Int = 2,
    var deviceId: String? = null,
    var deviceModel: String? = null,
    var deviceToken: String? = null,
    var imei1: String? = null,
    var imei2: String? = null,
    var androidId: String? = null,
    var mac: String? = null
)
