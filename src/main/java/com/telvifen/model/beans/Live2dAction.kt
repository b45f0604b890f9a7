/*
 * Models Live2d edit actions: a parameter change, a decoration change and a component removal.
 * Each subclass reads the history manager's current tab type when built, so actions belong to
 * whichever tab is current then.
 */
package com.telvifen.model.beans

import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dHistoryManager
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Parameter

/**
 * Every subclass fills belongTabType; the callback gets a success flag and a message.
 */
sealed class Live2dAction(var belongTabType: String = "", var resultCallback: (Boolean, String) -> Unit) {

    class ParamAction(
        var params: Parameter,
        var value: Float,
        var type: String,
        var paramsMapTypeId: String,
        var isEnd : Boolean = false
    ):Live2dAction( Live2dHistoryManager.getInstance().getCurrentTabType(), { _,_->}) {

        // Copies this action with the parameter's present value instead of the stored value, and
        // with isEnd cleared.
        fun newHistoryAction() = ParamAction(params, params.value, type, paramsMapTypeId, false)

        fun newHistoryAction(value: Float) = ParamAction(params, value, type, paramsMapTypeId, false)

        // Two actions match only when map type id, type and parameter id are all equal.
        fun isBelongSameTypeId(action: ParamAction): Boolean {
            return paramsMapTypeId == action.paramsMapTypeId && type == action.type && params.id == action.params.id
        }

    }

    class DecoComponentAction(
        var bean: DecorComponent,
        var isDressAction: Boolean = false,
        var isAdd: Boolean = false,
        resultCallback: (isSucceed: Boolean, msg: String)->Unit = { _,_->}
    ): Live2dAction( Live2dHistoryManager.getInstance().getCurrentTabType(),resultCallback) {

        // Matches when HomeManager resolves both beans' types to the same current component type.
        fun isBelongSameTypeId(action: DecoComponentAction): Boolean{
            return if(isDressAction){
                HomeManager.getInstance().getCurComponentTypeForTabType(bean.type) == HomeManager.getInstance().getCurComponentTypeForTabType(action.bean.type)
            }else{
                HomeManager.getInstance().getCurComponentTypeForTabType(bean.type) == HomeManager.getInstance().getCurComponentTypeForTabType(action.bean.type)
            }
        }

    }

    class RemoveComponentAction(
        var bean: DecorComponent,
        var isDressAction: Boolean = false,
        resultCallback: (isSucceed: Boolean, msg: String) -> Unit = { _, _ -> }
    ) : Live2dAction( Live2dHistoryManager.getInstance().getCurrentTabType() , resultCallback)

}
