package com.message.presentation.model.response

class LAcceptInviteRequest(var inviteCode: String = "")
