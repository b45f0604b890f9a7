package com.message.presentation.model.response

/**
 * A temporary (STS) credential for uploading to the object store, valid until expiration
 * ("yyyy-MM-dd'T'HH:mm:ss"), and where uploads go.
 */
class LAliyunToken(
    var accessKeyId: String = "",
    var accessKeySecret: String = "",
    var securityToken: String = "",
    var expiration: String = "",
    var endPoint: String = "",
    var bucketName: String = "",
    var bucketDomain: String = ""
)
