package com.telvifen.features.home.manager

import com.mivino.hulua.Hulua
import com.message.presentation.model.response.UserComponent

/**
 * Puts a downloaded component on the user's model: a background as the background, any other
 * type in place of the texture of its type.
 */
class DecorComponentCallback(private val component: UserComponent) : (Boolean, String, String) -> Unit {
    override fun invoke(isSucc: Boolean, path: String, msg: String) {
        if (!isSucc) return
        if (component.type == "background") {
            Hulua.getInstance().player.setBackgroundTexture(HomeManager.instance.getMyModelId(), path)
        } else {
            Hulua.getInstance().player.replaceTexture(HomeManager.instance.getMyModelId(), component.type, path)
        }
    }
}
