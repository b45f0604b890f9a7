package com.message.presentation.model.response

/**
 * The profile-picture frames by category: 1 rect and 2 circle frames, 3 and 4 their thumbnails.
 */
class LUserPortraitBounds(var list: List<Category>? = null) {
    class Category(var type: Int = 0, var list: List<LUserPortraitBoundBean>? = null)
}
