package com.message.presentation.model.response

/**
 * A bottle recorded for a tip, with the user who recorded it.
 */
class TipMomentBean(var user: LUserBean = LUserBean(), var bottle: LBottleBean = LBottleBean())
