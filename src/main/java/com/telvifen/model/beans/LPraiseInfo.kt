package com.telvifen.model.beans

/**
 * A user's likes in a chat room: how many (number) and whether the user liked them (liked 1).
 */
class LPraiseInfo(var number: Int = 0, var liked: Int = 0)
