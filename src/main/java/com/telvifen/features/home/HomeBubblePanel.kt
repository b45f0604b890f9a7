/*
 * Shows up to three tappable numbered bubbles that float up and down; tapping one claims its value
 * and flies it toward the coin counter. The constructor inflates the layout, places the bubbles
 * below the top margin from Live2DViewManager, and on the first pre-draw records the counter
 * position and starts staggered floats. show plays a reveal animation, then loadData fills the
 * bubbles from the home store; hide fades the panel out. Each bubble's running float AnimatorSet
 * is kept in a field so a tap can end it before the fly-off.
 */
package com.telvifen.features.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import com.telvifen.R
import com.telvifen.features.home.manager.Live2DViewManager
import com.telvifen.model.apimodels.GoodsStore
import com.telvifen.model.apimodels.HomeStore
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LYuanQiBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import kotlinx.android.synthetic.main.panel_home_bubble.view.*

class HomeBubblePanel : RelativeLayout {

    val TAG = "ShareFunsPanel"

    // Position of the coin counter that a clicked bubble flies to
    private var bubbleCoinX = 0F
    private var bubbleCoinY = 0F

    // Each field holds the endless float animation of the matching bubble; a tap ends it, and the
    // field is replaced when the float restarts after the fly-off.
    private var animSet1: AnimatorSet? = null
    private var animSet2: AnimatorSet? = null
    private var animSet3: AnimatorSet? = null

    // Only this constructor builds the panel, and the layout must be inflated before onCreate and
    // bindAction reach the bubble views through synthetic properties.
    constructor(context: Context) : this(context, null) {
        initView()
        onCreate()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun bindAction() {

        // The claimed amount is the number shown on the bubble, so its text must parse as an Int
        // or toInt throws. Only after the store reports success is the claim logged, the bubble
        // disabled against repeat taps, its float ended and the fly-off played; coins are credited
        // when the fly-off ends.
        bubble_1.setOnClickListener {
            HomeStore.create().receiveYuanQi(listOf(bubble_1.text.toString().trim().toInt())) {
                if (!it) return@receiveYuanQi
                ApiManager.analytics().logCoreEvent(
                    "addMoney", "count", bubble_1.text.toString().trim()
                )
                bubble_1.isClickable = false
                // Ending the endless float jumps translationY to its last keyframe, 0, so the
                // fly-off starts from the resting position.
                animSet1?.end()
                clickBubble(bubble_1) {
                    GoodsStore.create()
                        .increaseVirtualCoin(bubble_1.text.toString().trim().toInt())
                    // The bubble is already invisible here; it becomes clickable again only when
                    // showBubble refills it.
                    animSet1 = doAnim(bubble_1)
                }
            }
        }

        bubble_2.setOnClickListener {
            HomeStore.create().receiveYuanQi(listOf(bubble_2.text.toString().trim().toInt())) {
                if (!it) return@receiveYuanQi
                ApiManager.analytics().logCoreEvent(
                    "addMoney", "count", bubble_2.text.toString().trim()
                )
                bubble_2.isClickable = false
                animSet2?.end()
                clickBubble(bubble_2) {
                    GoodsStore.create()
                        .increaseVirtualCoin(bubble_2.text.toString().trim().toInt())
                    animSet2 = doAnim(bubble_2)
                }
            }
        }

        bubble_3.setOnClickListener {
            HomeStore.create().receiveYuanQi(listOf(bubble_3.text.toString().trim().toInt())) {
                if (!it) return@receiveYuanQi
                ApiManager.analytics().logCoreEvent(
                    "addMoney", "count", bubble_3.text.toString().trim()
                )
                bubble_3.isClickable = false
                animSet3?.end()
                clickBubble(bubble_3) {
                    GoodsStore.create()
                        .increaseVirtualCoin(bubble_3.text.toString().trim().toInt())
                    animSet3 = doAnim(bubble_3)
                }
            }
        }
    }

    // The target translation is the counter position minus the bubble's window position. For
    // example, a counter at x 300 and a bubble at window x 100 with no translation animate
    // translationX from 0 to 200, while the bubble shrinks to 20% over 500 ms.
    private fun clickBubble(view: View, callBack: () -> Unit) {
        val location = IntArray(2)
        view.getLocationInWindow(location)

        val animatorSet = AnimatorSet()
        animatorSet.play(
            ObjectAnimator.ofFloat(
                view,
                "translationX",
                view.translationX,
                bubbleCoinX - location[0]
            )
        )
            .with(
                ObjectAnimator.ofFloat(
                    view,
                    "translationY",
                    view.translationY,
                    bubbleCoinY - (location[1] + view.translationY)
                )
            )
            .with(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.2f))
            .with(ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.2f))
        animatorSet.duration = 500
        animatorSet.start()
        // The end listener resets the view, then runs callBack, where the caller credits coins and
        // restarts the float.
        animatorSet.addListener(BubbleAnimEndListener(view, callBack))
    }

    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.panel_home_bubble, this)
    }

    // With a shared margin M, bubble_1 sits at M, bubble_3 at M+56dp and bubble_2 at M+75dp. The
    // pre-draw listener waits until layout is done before reading the counter position.
    fun onCreate() {
        (bubble_1.layoutParams as LayoutParams).topMargin =
            Live2DViewManager.getInstance().getTopMargin()
        (bubble_2.layoutParams as LayoutParams).topMargin =
            Live2DViewManager.getInstance().getTopMargin() + DensityUtils.dp2px(75f)
        (bubble_3.layoutParams as LayoutParams).topMargin =
            Live2DViewManager.getInstance().getTopMargin() + DensityUtils.dp2px(56f)
        home_bubble_root_view.let {
            it.viewTreeObserver.addOnPreDrawListener(
                BubblePreDrawListener(it, it.viewTreeObserver, this)
            )
        }
    }

    // Does nothing while the panel is GONE; an empty result returns early and leaves the current
    // bubbles unchanged.
    fun loadData() {
        if (home_bubble_root_view.visibility == View.GONE) {
            return
        } else {
            HomeStore.create().queryHomeYuanQi {
                if (StringUtils.isCollectionEmpty(it)) return@queryHomeYuanQi
                showBubble(it!!)
            }
        }
    }

    // Expects at most three entries, filled into the bubbles in order. All bubbles are hidden and
    // disabled first, so with two entries bubble_3 stays hidden and untappable.
    fun showBubble(list: List<LYuanQiBean>) {
        val bubbleList = listOf(bubble_1, bubble_2, bubble_3)

        bubbleList.forEach {
            it.visibility = View.INVISIBLE
            it.isClickable = false
        }

        list.forEachIndexed { index, bean ->
            bubbleList[index].visibility = View.VISIBLE
            bubbleList[index].isClickable = true
            bubbleList[index].text = bean.value.toString()
        }

    }

    // If the panel is already GONE, this returns without running listener. Otherwise the root is
    // set GONE and every bubble is hidden only after the hide animation ends.
    fun hide(listener: () -> Unit = NoOpAction) {
        if (home_bubble_root_view.visibility == View.GONE) {
            return
        }

        ViewAnimator.animateHide(home_bubble_root_view, object : ViewAnimator.AnimationEndListener {
            override fun animEnd() {
                home_bubble_root_view.visibility = View.GONE
                bubble_1.visibility = INVISIBLE
                bubble_2.visibility = INVISIBLE
                bubble_3.visibility = INVISIBLE
                listener()
            }

        })
    }

    // The reveal waits for the next pre-draw, so it runs after the root has been laid out.
    fun show() {
        if (home_bubble_root_view.visibility == View.VISIBLE) {
            return
        } else {
            home_bubble_root_view.visibility = View.VISIBLE
            home_bubble_root_view.alpha = 1f
            home_bubble_root_view.let {
                it.viewTreeObserver.addOnPreDrawListener(
                    RootPreDrawListener(it, it.viewTreeObserver, this)
                )
            }
        }
    }

    // translationY moves linearly from 0 up 20dp, down to +20dp and back to 0. The set's 8000 ms
    // is spread over three segments of about 2667 ms each. The animation repeats forever, so the
    // returned set must be kept in order to stop it.
    fun doAnim(view: View): AnimatorSet {
        val animSet = AnimatorSet()

        ObjectAnimator.ofFloat(
            view,
            "translationY",
            0f,
            -DensityUtils.dp2px(20f).toFloat(),
            DensityUtils.dp2px(20f).toFloat(),
            0f
        ).apply {
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            animSet.play(this)
            animSet.duration = 8000
        }
        animSet.start()

        return animSet
    }

    fun onResume() {

    }

    fun onPause() {

    }

    fun onDestroy() {

    }

    // Runs once: it reads the coin counter position, plus 16dp, from the hosting Activity, and the
    // cast throws if the context is not one. It then starts the three floats 2 s apart so they
    // move out of step.
    class BubblePreDrawListener(
        private val view: View,
        private val observer: ViewTreeObserver,
        private val panel: HomeBubblePanel
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            panel.bubbleCoinX =
                (panel.context as Activity).findViewById<TextView>(com.peltelor.live2d.R.id.tv_gold_num).x + DensityUtils.dp2px(16f)
            panel.bubbleCoinY =
                (panel.context as Activity).findViewById<TextView>(com.peltelor.live2d.R.id.tv_gold_num).y + DensityUtils.dp2px(16f)
            panel.animSet1 = panel.doAnim(panel.bubble_1)
            panel.home_bubble_root_view.postDelayed({
                panel.animSet2 = panel.doAnim(panel.bubble_2)
            }, 2000)
            panel.home_bubble_root_view.postDelayed({
                panel.animSet3 = panel.doAnim(panel.bubble_3)
            }, 4000)
            // 移除监听，否则会回调多次
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            } else {
                // The captured observer may no longer be alive, so the view's current observer is
                // used to remove the listener.
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

    // Plays the reveal and, only when it ends, calls loadData, which then finds the root VISIBLE
    // and queries the bubbles.
    class RootPreDrawListener(
        private val view: View,
        private val observer: ViewTreeObserver,
        private val panel: HomeBubblePanel
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            ViewAnimator.animateShow(panel.home_bubble_root_view, object : ViewAnimator.AnimationEndListener {
                override fun animEnd() {
                    panel.loadData()
                }

            }
            )
            // 移除监听，否则会回调多次
            if (observer.isAlive) {
                observer.removeOnPreDrawListener(this)
            } else {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }
            return true
        }
    }

}
