/*
 * Runs a three-page screen of friends, follows and fans lists in a ViewPager, kept in step with a
 * title bar of checkable tabs. startInit builds the page list, makes the pager and the title bar
 * select each other, opens the page passed in the launch intent, and fills the tab labels with
 * counts from the follows API. A new-follower bubble is shown from an API count and hidden once
 * the fans page is reached.
 */
package com.telvifen.features.follows

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.telvifen.R
import com.telvifen.features.friends.FriendsListFragment
import com.telvifen.general.BaseFragment
import com.telvifen.model.apimodels.FollowsApiStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.zone_follows.*

class FollowsActivity : BaseActivity() {

    companion object {
        const val PAGE_INDEX = "page_index"

        /**
         * Stores the page index in the intent extras, and startInit reads it back with a default
         * of 0.
         */
        fun go(context: Context, pageIndex: Int) {
            val intent = Intent(context, FollowsActivity::class.java)
            intent.putExtra(PAGE_INDEX, pageIndex)
            ActivityNavigator.launchIntent(context, intent)
        }

        fun launch(context: Context, pageIndex: Int) = go(context, pageIndex)

    }

    private var fragments: MutableList<BaseFragment> = arrayListOf()
    val mFansListFragment = FansListFragment()
    val mFollowsListFragment = FollowsListFragment()
    val mFriendsListFragment = FriendsListFragment()

    override fun getLayoutId(): Int = R.layout.zone_follows

    private val followsApi = FollowsApiStore.create()
    override fun startInit() {
        StatusBarUtils.setTransparentStatusBar(this)

        setTvStatusBarHeight(status_title_bar)

        // The labels show zero until usersCountSubject delivers real counts.
        setTabCounts(0, 0, 0)

        // Page order: friends, follows, fans (the tabs' order below)
        fragments.add(mFriendsListFragment)
        fragments.add(mFollowsListFragment)
        fragments.add(mFansListFragment)


        // The bubble shows only for a positive count: 3 shows "3", and 0 hides it.
        followsApi.getFollowData(2) { newFollowerNum ->
            msg_bubble.visibility = if (newFollowerNum > 0) View.VISIBLE else View.GONE
            msg_bubble.text = newFollowerNum.toString()
        }

        // This runs before the title-bar listener is attached, so it marks the first tab without
        // moving the pager.
        follows_title_bar.check(com.peltelor.live2d.R.id.friend_bar)
        zone_viewpager.adapter = FollowsPagerAdapter(supportFragmentManager, fragments)
        zone_viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, arg1: Float, arg2: Int) {
            }

            // Maps pages 0, 1 and 2 to the friend, follows and fans tabs. Checking a tab also
            // fires the title-bar listener, which sets currentItem back to this same position.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> follows_title_bar.check(com.peltelor.live2d.R.id.friend_bar)
                    1 -> follows_title_bar.check(com.peltelor.live2d.R.id.follows_bar)
                    2 -> {
                        follows_title_bar.check(com.peltelor.live2d.R.id.fans_bar)
                        msg_bubble.visibility = View.GONE
                    }
                }
            }
        })

        // These ids map back to the same indices as the fragments list above, so the two orders
        // must stay in sync.
        follows_title_bar.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                com.peltelor.live2d.R.id.fans_bar -> {
                    zone_viewpager.currentItem = 2
                    msg_bubble.visibility = View.GONE
                }
                com.peltelor.live2d.R.id.follows_bar -> zone_viewpager.currentItem = 1
                com.peltelor.live2d.R.id.friend_bar -> zone_viewpager.currentItem = 0
            }
        }

        StringUtils.promptOpenNotification(this, getString(R.string.open_notify_title_follow_friend))

        // Set after both listeners are attached, so a non-zero start page also checks its tab
        // through onPageSelected.
        zone_viewpager.currentItem = intent.getIntExtra(PAGE_INDEX, 0)

        followsApi.usersCountSubject.subscribe { data ->
            setTabCounts(data.totalFriendNum, data.totalFollowsNum, data.totalFollowerNum)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the count subscription when the screen is destroyed.
        followsApi.usersCountSubject.onDestroy()
    }

    private fun setTabCounts(
            friendCount: Int,
            followCount: Int,
            fansCount: Int
    ) {
        // Each label is the tab text, a newline, then the count, so a friendCount of 5 puts 5 on
        // the second line.
        friend_bar.text = "互相关注\n$friendCount"
        follows_bar.text = "我关注的\n$followCount"
        fans_bar.text = "关注我的\n$fansCount"
    }

}
