package com.message.presentation.model.response

/**
 * A bottle to throw: the uploaded voice, its length in seconds, the motion and the tip id.
 */
class LPublishBottleRequest(
    var voiceUrl: String = "",
    var duration: Int = 0,
    var motionId: String = "",
    var tid: Int = -1
)
