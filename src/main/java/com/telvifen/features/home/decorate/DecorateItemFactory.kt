/*
 * Builds the BaseDecoItem rows that the decorate adapter shows, wrapping one of three data shapes:
 * a list of DecoItem, a list of DecorComponent, or a single Parameter. All three pass id, data,
 * type and categoryType in the same order. Style rows also get two flags, and parameter rows get a
 * map type id, set on the new item before it is returned. The type is passed through unchanged, so
 * it must be a view type the adapter can create.
 */
package com.telvifen.features.home.decorate

import com.message.presentation.model.response.DecoItem
import com.message.presentation.model.response.DecorComponent
import com.message.presentation.model.response.Parameter

class DecorateItemFactory {
    companion object {
        fun createDressItem(
            type: Int,
            categoryType: String,
            data: List<DecoItem>,
            id: Int
        ): BaseDecoItem<*> {
            return BaseDecoItem<List<DecoItem>>(
                id,
                data,
                type,
                categoryType
            )
        }

        fun createStyleItem(
            type: Int,
            categoryType: String,
            data: List<DecorComponent>,
            id: Int,
            isInitNotTriggerDefault: Boolean,
            isAddComponent: Boolean
        ): BaseDecoItem<*> {
            // The flags are applied inside apply, so callers never see a style item without them.
            return BaseDecoItem<List<DecorComponent>>(
                id,
                data,
                type,
                categoryType
            ).apply {
                this.setInitNotTriggerDefault(isInitNotTriggerDefault)
                this.setAddComponent(isAddComponent)
            }
        }

        fun createParamItem(
            type: Int,
            categoryType: String,
            data: Parameter,
            id: Int,
            paramsMapTypeId: String
        ): BaseDecoItem<*> {
            return BaseDecoItem<Parameter>(
                id,
                data,
                type,
                categoryType
            ).apply {
                this.setParamsMapTypeId(paramsMapTypeId)
            }
        }
    }
}
