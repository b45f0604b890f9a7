/*
 * Likes screen that logs an enterLikeList tracking event, observes the total like count from
 * LikeApiStore and hosts EmotionListFragment in fragment_container. The observer shows the count
 * line when the value is not 0 and hides it at 0. Views come through an id-keyed SparseArray cache
 * filled by getViewById.
 */
package com.telvifen.features.follows

import android.util.SparseArray
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.telvifen.R
import com.telvifen.model.apimodels.LikeApiStore
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.view.LTextView

class EmotionLikeActivity : BaseActivity() {

    /**
     * View缓存：SparseArray<View>
     */
    private var viewCache: SparseArray<View?>? = null

    private var emotionFragment: EmotionListFragment? = null
    /**
     * Created when the activity is constructed, before startInit subscribes to its total count.
     */
    private val likeApi = LikeApiStore.create()
    override fun getLayoutId(): Int {
        return R.layout.activity_emotion_like
    }

    override fun startInit() {
        StatusBarUtils.setup(this)
        tvStatusBarHeight = getViewById(R.id.tv_status_bar) as TextView
        ApiManager.getEventTracker().track("enterLikeList")
        likeApi.getTotalSubject().observe(this, consumer)
        LogManager.debug("sjs", "observer")
        // Reuses a fragment the manager already holds, such as one restored after recreation, so a
        // second copy is not added on top.
        emotionFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? EmotionListFragment
        if (emotionFragment == null) {
            emotionFragment = EmotionListFragment()
            supportFragmentManager.beginTransaction().add(R.id.fragment_container, emotionFragment!!).commit()
        }
    }

    /**
     * Receives count updates tied to this activity's lifecycle; emotion_sum is looked up through
     * the cache on each update.
     */
    private val consumer = Observer<Int?> {
        LogManager.debug("sjs", "心动==$it")
        if (it != 0) {
            (getViewById(R.id.emotion_sum) as LTextView).visibility = View.VISIBLE
            (getViewById(R.id.emotion_sum) as LTextView).text = "你在元音里收到了" + it + "个心动"
        } else {
            (getViewById(R.id.emotion_sum) as LTextView).visibility = View.GONE
        }
    }

    /**
     * 按id查找View并缓存起来，防止下次使用重新获取
     */
    fun getViewById(viewId: Int): View? {
        // 获取缓存
        if (this.viewCache == null) this.viewCache = SparseArray()
        // 根据id查找view
        var view = viewCache!!.get(viewId)
        if (view == null) {
            view = findViewById(viewId)
            viewCache!!.put(viewId, view)
        }
        return view
    }

    /**
     * 清空viewCache
     */
    fun clearViewCache() {
        if (viewCache != null) viewCache!!.clear()
    }
}
