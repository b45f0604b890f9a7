/*
 * Pairs an operation type string with the user component it acts on.
 */
package com.telvifen.model.beans

import com.message.presentation.model.response.UserComponent

class OptComponentHistoryInfo(
    /**
     * 操作类型
     */
    var optType : String,
    /**
     * 相关组件
     */
    var component: UserComponent)
