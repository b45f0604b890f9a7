package com.message.presentation.model.response

class LAudienceResult(var list: List<LAuidenBean>? = null, var total: Int = 0)
