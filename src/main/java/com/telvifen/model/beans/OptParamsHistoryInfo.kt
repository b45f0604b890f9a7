package com.telvifen.model.beans

/**
 * The value a component parameter had when decorating began, so an undo can go back to it.
 */
class OptParamsHistoryInfo(
    /**
     * 标签类型
     */
    var type: String,
    /**
     * 组件类型id
     */
    var typeId: String,
    var paramId: String,
    var paramValue: Float)
