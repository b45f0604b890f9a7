/*
 * Hosts an emoji picker that slides up from below, with four tab icons over a ViewPager of
 * default-emoji, picture and text pages, plus a motion page that is present only after show(true).
 * Each picked item goes to itemClick with a type code and a string. Tab indices (0 motion, 1
 * emoji, 2 picture, 3 text) map to pager positions by subtracting one when the motion page is
 * absent. The constructor runs initView, onCreate and bindAction in that order, and show and hide
 * toggle the root layout with a 180dp slide.
 */
package com.telvifen.features.chatroom.panel

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import com.hyphenate.easeui.widget.emojicon.EaseEmojiPicView
import com.hyphenate.easeui.widget.emojicon.EaseEmojiTxtView
import com.hyphenate.easeui.widget.emojicon.EaseEmojiView
import com.hyphenate.easeui.widget.emojicon.EmojiTabPagerAdapter
import com.telvifen.R
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator

class ChatRoomEmojiPanel : RelativeLayout {
    /**
     * Decides whether page 0 is the motion page, and with it the offset between tab index and
     * pager position.
     */
    private var mHasMotion: Boolean = false
    private var picView: EaseEmojiPicView? = null
    private var txtView: EaseEmojiTxtView? = null
    private var emojisView: EaseEmojiView? = null
    private lateinit var motionView: ChatRoomMotionPanel
    /**
     * Holds a tab index, not a pager position, so it stays in the 0..3 range even when the motion
     * page is missing.
     */
    private var currTabIndex: Int = 0
    private var viewPager: ViewPager? = null
    private var adapter: EmojiTabPagerAdapter? = null
    /**
     * The type codes differ from the tab indices: 0 default emoji, 1 picture, 2 text, 3 motion;
     * the string is the content, the URL or the motion id.
     */
    private var itemClick: (Int, String) -> Unit = { _, _ -> }
    /**
     * The pages the adapter is built from; show() edits this list and then notifies the adapter.
     */
    private val viewList: MutableList<View> = mutableListOf()

    /**
     * initView must inflate the layout before onCreate, because onCreate looks up the tab icons
     * and pager with findViewById.
     */
    constructor(context: Context, itemClick: (Int, String) -> Unit = { _, _ -> }) : this(context, null) {
        this.itemClick = itemClick
        initView()
        onCreate()
        bindAction()
    }

    private constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    private constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Because hide() sets GONE only when its animation ends, this still returns true while the
     * panel is sliding out.
     */
    fun isShowing(): Boolean {
        val rootView = findViewById<LinearLayout>(R.id.root_emoji_llt)
        return rootView.visibility == View.VISIBLE
    }

    fun onResume() {
        // 空实现
    }

    fun onDestroy() {
        // 空实现
    }

    fun onPause() {
        // 空实现
    }

    /**
     * Inflates the panel layout with this view as the parent, so the later findViewById calls
     * resolve inside it.
     */
    fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.panel_chat_emoji, this)
    }

    fun onCreate() {
        findViewById<ImageView>(R.id.iv_motion).setOnClickListener { swapTab(0) }
        findViewById<ImageView>(R.id.iv_emoji).setOnClickListener { swapTab(1) }
        findViewById<ImageView>(R.id.iv_pic).setOnClickListener { swapTab(2) }
        findViewById<ImageView>(R.id.iv_emoji_txt).setOnClickListener { swapTab(3) }
        // The motion tab starts selected with index 0, although the motion page is added to the
        // list only by show(true).
        findViewById<ImageView>(R.id.iv_motion).isSelected = true
        currTabIndex = 0
        viewPager = findViewById<ViewPager>(com.peltelor.live2d.R.id.view_pager)
        emojisView = EaseEmojiView(context, false, object : (String) -> Unit {
            override fun invoke(content: String) {
                itemClick(0, content)
            }
        })
        viewList.add(emojisView!!)
        picView = EaseEmojiPicView(context, false, object : (String) -> Unit {
            override fun invoke(url: String) {
                itemClick(1, url)
            }
        })
        viewList.add(picView!!)
        txtView = EaseEmojiTxtView(context, false, object : (String) -> Unit {
            override fun invoke(content: String) {
                itemClick(2, content)
            }
        })
        viewList.add(txtView!!)
        // the motion page is only added to viewList when show(true) is called
        motionView = ChatRoomMotionPanel(context, object : (Int, String) -> Unit {
            override fun invoke(pos: Int, motionId: String) {
                itemClick(3, motionId)
            }
        })
        // The adapter starts with three pages; show() can later insert the motion page at the
        // front.
        adapter = EmojiTabPagerAdapter(viewList)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Turns a pager position into a tab index, for example position 2 without motion
                // becomes tab 3 (text), and with motion stays tab 2 (picture).
                swapTab(if (!mHasMotion) position + 1 else position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
        viewPager?.adapter = adapter
    }

    /**
     * 0动作面板 1默认表情 2图片表情 3文字表情
     *
     * @param tabIndex
     */
    private fun swapTab(tabIndex: Int) {
        // Nothing is cleared or moved when the requested tab is already current.
        if (currTabIndex == tabIndex) return
        findViewById<ImageView>(R.id.iv_emoji).isSelected = false
        findViewById<ImageView>(R.id.iv_pic).isSelected = false
        findViewById<ImageView>(R.id.iv_emoji_txt).isSelected = false
        findViewById<ImageView>(R.id.iv_motion).isSelected = false
        when (tabIndex) {
            0 -> findViewById<ImageView>(R.id.iv_motion).isSelected = true
            1 -> findViewById<ImageView>(R.id.iv_emoji).isSelected = true
            2 -> findViewById<ImageView>(R.id.iv_pic).isSelected = true
            3 -> findViewById<ImageView>(R.id.iv_emoji_txt).isSelected = true
        }
        // The inverse of the page listener's mapping, for example tab 1 (emoji) without motion
        // goes to page 0.
        viewPager?.setCurrentItem(if (!mHasMotion) tabIndex - 1 else tabIndex)
        currTabIndex = tabIndex
    }

    fun show(hasMotion: Boolean) {
        val rootView = findViewById<LinearLayout>(R.id.root_emoji_llt)
        // Opening an already visible panel changes neither the page list nor the animation.
        if (rootView.visibility == View.VISIBLE) return
        mHasMotion = hasMotion
        findViewById<ImageView>(R.id.iv_motion).visibility = if (hasMotion) View.VISIBLE else View.GONE
        if (hasMotion) {
            if (!viewList.contains(motionView)) {
                // Inserting at the front lines pager positions up with tab indices, for example
                // motion is page 0 and text is page 3.
                viewList.add(0, motionView)
                findViewById<ImageView>(R.id.iv_emoji).isSelected = false
            }
        } else {
            if (viewList.contains(motionView)) {
                viewList.remove(motionView)
            }
        }
        // The pager learns of the inserted or removed motion page only through this notification.
        adapter?.notifyDataSetChanged()
        findViewById<LinearLayout>(R.id.root_emoji_llt).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.root_emoji_llt).apply {
            alpha = 1f
            val observer = viewTreeObserver
            // slide the panel back in once it has been laid out
            observer.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener is removed on its first call so the slide runs once; if the
                    // captured observer is no longer alive, the view's current observer is used
                    // instead.
                    if (observer.isAlive) {
                        observer.removeOnPreDrawListener(this)
                    } else {
                        this@apply.viewTreeObserver.removeOnPreDrawListener(this)
                    }
                    // Starts 180dp below the resting place and moves up to 0.
                    ViewAnimator.translateY(
                        this@apply,
                        DensityUtils.dp2px(180f).toFloat(),
                        0f,
                        object : ViewAnimator.AnimationEndListener {
                            override fun animEnd() {}
                        }
                    )
                    // Returning true lets the current frame draw.
                    return true
                }
            })
        }
    }

    /**
     * Slides down 180dp; GONE is set and the listener runs only when the animation ends. If the
     * panel is already GONE it returns at once and the listener is not called.
     */
    fun hide(listener: () -> Unit = {}) {
        val rootView = findViewById<LinearLayout>(R.id.root_emoji_llt)
        if (rootView.visibility == View.GONE) return
        findViewById<LinearLayout>(R.id.root_emoji_llt).let { view ->
            ViewAnimator.translateY(
                view,
                0f,
                DensityUtils.dp2px(180f).toFloat(),
                object : ViewAnimator.AnimationEndListener {
                    override fun animEnd() {
                        findViewById<LinearLayout>(R.id.root_emoji_llt).visibility = View.GONE
                        listener()
                    }
                }
            )
        }
    }

    private fun bindAction() {
        // 空实现
    }
}
