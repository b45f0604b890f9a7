/*
 * Hosts three paged feeds (world, follow and rooms) under a tab bar, with a comment input bar, an
 * options popup and animated bottom navigation buttons. startInit wires the pager, the tabs, the
 * send button and the follow-count badge. It restores the last tab from configStore, and each page
 * change writes the tab back. While the activity is resumed, feedApiStore's commentSubject
 * delivers the tapped feed into selectFeedBean and opens the input view. A successful send adds
 * the new comment to that bean and writes it back into both observable feed lists.
 */
package com.telvifen.features.world

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telvifen.R
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.features.comment.CommentManager
import com.telvifen.features.home.view.SlideRightToFinishActView
import com.telvifen.features.message.MessageActivity
import com.telvifen.features.publish.PublishMomentActivity
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FeedApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.UserSession
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.FeedBean
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.SlideUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.DoubleClickDetector
import kotlinx.android.synthetic.main.activity_world.*

class WorldActivity : BaseActivity(), DoubleClickDetector.Listener {
    // The three fragments are built once and kept in fields, so onDoubleClick refreshes the same
    // instances that the pager shows.
    private val feedFragment = FeedFragment()
    private val feedFollowFragment = FeedFollowFragment()
    private val liveFragment = LiveFragment()
    // A page's index here equals its pager position; the adapter and onBackPressed both read this
    // list by currentItem.
    private var mFragmentList: MutableList<BaseFragment> = ArrayList()
    private lateinit var doubleClickDetector: DoubleClickDetector
    private val feedApiStore: FeedApiStore = FeedApiStore.create()
    private var configStore = ConfigStore.configApiStore
    // The order must match mFragmentList and the 0/1 branches in onPageSelected and onDoubleClick
    // (the rooms page, 2, has none).
    private val titleList = arrayListOf("世界", "关注", "房间")
    private val commentManager: CommentManager = CommentManager.getInstance()
    // Stays null until commentObserver fires; while it is null, pressing send posts nothing.
    private var selectFeedBean: FeedBean? = null

    override fun startInit() {
        StatusBarUtils.setTranslucent(this)
        bindAction()
        setTvStatusBarHeight(tv_status_bar)
        SlideUtil.installSlideView(world_root_rlt, SlideRightToFinishActView(this))
        // Two taps on the world button within 300 ms count as a double click and reach
        // onDoubleClick.
        doubleClickDetector = DoubleClickDetector(300, this)

        mFragmentList.add(feedFragment)
        mFragmentList.add(feedFollowFragment)
        mFragmentList.add(liveFragment)
        // getItem hands back the held instances rather than building new ones, so the pager and
        // this activity share the same fragment objects.
        view_pager.adapter = object : FragmentPagerAdapter(supportFragmentManager) {

            fun getFragment(i: Int): BaseFragment {
                return mFragmentList[i]
            }

            override fun getItem(i: Int): Fragment {
                return getFragment(i)
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titleList[position]
            }

        }

        tab_layout.setupWithViewPager(view_pager)

        // These two listeners keep the tabs and the pager in step in both directions, on top of
        // setupWithViewPager.
        view_pager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tab_layout))
        tab_layout.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(view_pager))

        view_pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                // Every page change also hides the comment input, so a half-typed comment does not
                // stay open over another page.
                DensityUtils.setScrollable(view_pager, false)
                comment_view.visibility = View.GONE

                configStore.tabPosition = position
                when (position) {
                    // Only pages 0 and 1 log an event; the rooms page logs none.
                    0 -> UserSession.analytics().trackEvent("clickWorld")
                    1 -> UserSession.analytics().trackEvent("clickFollow")
                }
            }
        })

        // The saved tab indexes mFragmentList, so it must be 0 to 2. onPageSelected writes it back
        // on each change.
        view_pager.currentItem = configStore.tabPosition
        gotoWorldBottomBtnAnim()
        // CommentManager ties edit_view to btn_send, and the click handler below acts only while
        // the button is activated.
        commentManager.setEditTextLimit(edit_view, btn_send)

        btn_send.setOnClickListener { view ->
            StringUtils.preventFastClick(view, 300)
            if (view.isActivated) {
                selectFeedBean?.let {
                    // A feed without an id is skipped, because sendComment needs one.
                    it.id?.let { id ->
                        commentManager.sendComment(id, edit_view, null) {
                            success, commentBean ->
                            if (success && commentBean != null) {
                                this@WorldActivity.selectFeedBean?.run {
                                    // For example, a commentNum of 4 becomes 5, and the new
                                    // comment goes in at index 0 so it is listed first.
                                    this.commentNum += 1
                                    if (commentList == null) {
                                        commentList = java.util.ArrayList<LCommentBean>()
                                    }
                                    commentList?.add(0, commentBean)

                                    // The same bean can sit in both the world list and the follow
                                    // list, so both are updated.
                                    this@WorldActivity.updateListComment(feedApiStore.feedObserveList)
                                    this@WorldActivity.updateListComment(feedApiStore.followFeedObserveList)
                                }

                                comment_view.visibility = View.GONE
                            }
                        }
                    }
                }
                // This runs after every activated send press, whether or not a feed was selected.
                registerTipsObserver()
            }
        }

        // A null count counts as 0, so the red bubble appears only for a positive count;
        // followFeedIsReadObserver hides it again.
        feedApiStore.loadConcern { success, count ->
            if (success && (count ?: 0) > 0) {
                ic_bubble_red.visibility = View.VISIBLE
            }
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return when (event.keyCode) {
            // The comment view is closed on ACTION_UP alone, and that event is consumed;
            // ACTION_DOWN always reaches super.
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (comment_view.visibility == View.VISIBLE) {
                        comment_view.visibility = View.GONE
                        return true
                    }
                }
                // The back key is passed on to super unless the comment view is closed
                // here.
                super.dispatchKeyEvent(event)
            }
            else -> super.dispatchKeyEvent(event)
        }
    }

    // Returns at once if no feed is selected. indexOf gives -1 when the bean is absent from this
    // list, and then nothing is written.
    private fun updateListComment(list: ObservableArrayList<FeedBean>) {
        val position = list.indexOf(selectFeedBean ?: return)
        if (position >= 0) {
            // The same bean is written back at the index where it was found.
            list.set(position, selectFeedBean!!)
        }
    }

    private fun registerTipsObserver() {
        val notifyManager = IMNotifyManager.getInstance()
        notifyManager.notReadSubject.subscribe(tipsObserver)

    }

    // The observers are held as properties so that unsubscribe gets the same reference that
    // subscribe got.
    private val commentObserver = { feedBean: FeedBean ->
        selectFeedBean = feedBean
        UserSession.analytics().trackEvent("clickComment")
        commentManager.showInputView(comment_view, edit_view)
    }

    private val followFeedIsReadObserver = { read: Boolean ->
        ic_bubble_red.visibility = View.GONE
    }
    // A count of 0 hides the tip, 42 shows "42" and 150 shows "99+".
    private val tipsObserver = { count: Int ->
        tv_message_tip.visibility = if (count > 0) View.VISIBLE else View.GONE
        tv_message_tip.setText(if (count > 99) "99+" else count.toString())
    }

    override fun onResume() {
        super.onResume()
        // These subscriptions are paired with the unsubscribes in onPause, so they react only
        // while the activity is resumed.
        feedApiStore.followFeedIsReadSubject.subscribe(followFeedIsReadObserver)
        feedApiStore.commentSubject.subscribe(commentObserver)
    }

    override fun onPause() {
        super.onPause()
        feedApiStore.commentSubject.unsubscribe(commentObserver)
        feedApiStore.followFeedIsReadSubject.unsubscribe(followFeedIsReadObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        val notifyManager = IMNotifyManager.getInstance()
        // tipsObserver is removed only here, however many times registerTipsObserver ran.
        notifyManager.notReadSubject.unsubscribe(tipsObserver)
    }

    private fun bindAction() {
        flt_option_view.setOnClickListener {
            hiddenOptionView()
        }

        tv_publish_moment.setOnClickListener {
            hiddenOptionView()
            StringUtils.preventFastClick(it, 300)
            PublishMomentActivity.go(this)
        }

        tv_pick_bottle.setOnClickListener {
            hiddenOptionView()
            StringUtils.preventFastClick(it, 300)
            ActivityNavigator.launch(this, PickBottleActivity::class.java)
        }

        iv_more_option.setOnClickListener {
            StringUtils.preventFastClick(it, 300)
            flt_option_view.visibility = View.VISIBLE
            ViewAnimator.fadeIn(flt_option_view)
            val params = llt_option_view.layoutParams as FrameLayout.LayoutParams
            // DensityUtils.dip2px(40f)：弹窗距header距离
            params.topMargin = DensityUtils.dip2px(40f) + StatusBarUtils.getStatusBarHeight(this)
            llt_option_view.layoutParams = params
        }

        btn_bottom_me.setOnClickListener {
            // Closes this screen with no transition animation; the event parameters are sent as
            // they stand.
            finish()
            UserSession.analytics().trackEventWithParams("clickTab", "from", "3", "to", "2")
            overridePendingTransition(0, 0)
        }
        btn_bottom_message.setOnClickListener {
            val intent = Intent(this, MessageActivity::class.java)
            UserSession.analytics().trackEventWithParams("clickTab", "from", "3", "to", "1")
            // Opens the message screen with a push-left animation and finishes this activity.
            ActivityNavigator.launchAndFinishWithAnim(this, intent, R.anim.push_left_in, R.anim.not_exit_push_left_out)
        }
        btn_bottom_world.setOnClickListener {
            // Every tap goes through the detector, so a single tap does nothing visible.
            doubleClickDetector.setListener()
        }
    }

    private fun gotoWorldBottomBtnAnim() {
        // After 100 ms, over 200 ms, the message button slides in from -150 to 0 and the world
        // button from 150 to 0, while the me button scales from 0.2 to 1.
        world_root_rlt.postDelayed ({
            btns_bottom_root.visibility = View.VISIBLE
            ViewAnimator.fadeIn(white_cover, 200)
            ViewAnimator.translateX(btn_bottom_message, -150f, 0f, 200) {}
            ViewAnimator.translateX(btn_bottom_world, 150f, 0f, 200) {}
            ViewAnimator.scale(btn_bottom_me, 0.2f, 1f, 200) {}
        }, 100)
    }

    override fun onBackPressed() {
        // Back is handled in this order: close the comment input, then close the options popup,
        // then let the current fragment handle it.
        if (comment_view.visibility == View.VISIBLE) {
            comment_view.visibility = View.GONE
        } else if (flt_option_view.visibility == View.VISIBLE) {
            hiddenOptionView()
        } else {
            // super runs, and the event is logged, only when the current fragment returns false.
            if (!mFragmentList[view_pager.currentItem].onBackPressed()) {
                super.onBackPressed()
                UserSession.analytics().trackEventWithParams("clickTab", "from", "3", "to", "2")
            }
        }
    }

    private fun hiddenOptionView() {
        // The view is set to GONE only after the fade-out ends, so it stays on screen while it
        // fades.
        ViewAnimator.fadeOut(flt_option_view) {
            flt_option_view.visibility = View.GONE
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_world
    }

    // A double click reloads page 0 or 1 with true; the rooms page ignores it.
    override fun onDoubleClick() {
        // 二次点击直接刷新
        when (view_pager.currentItem) {
            0 -> feedFragment.refreshData(true)
            1 -> feedFollowFragment.refreshData(true)
        }
    }


}
