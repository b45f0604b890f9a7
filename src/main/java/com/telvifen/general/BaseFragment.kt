package com.telvifen.general

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Base of the app's fragments: inflates getLayoutId() as the fragment's root view and calls
 * initParams() once that view exists. The host activity hands back presses and new intents on.
 */
abstract class BaseFragment : Fragment() {

    /**
     * The inflated layout; set in onCreateView, so it is read from initParams on.
     */
    lateinit var rootView: View

    val centerView: View
        get() = rootView

    val hostActivity: Activity?
        get() = activity

    fun hostActivity(): Activity? = hostActivity

    abstract fun getLayoutId(): Int

    abstract fun initParams()

    /**
     * Returns true when the fragment consumed the back press.
     */
    abstract fun onBackPressed(): Boolean

    open fun onNewIntent(intent: Intent?) {}

    fun handleBackPressed(): Boolean = onBackPressed()

    fun handleNewIntent(intent: Intent?) = onNewIntent(intent)

    open fun findViewById(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(getLayoutId(), container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initParams()
    }
}
