/*
 * Lets the user search for another user by typed text, and invite friends by sharing a link.
 * bindAction wires the views. Pressing Enter hides the keyboard, rejects empty input with a toast,
 * clears earlier results through cleanView, then calls loadData. loadData runs searchUser through
 * LCoroutine and shows either the result list or a not-found message. Because cleanView hides both
 * views first, only the latest search's outcome stays visible.
 */
package com.telvifen.features.search

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.base.BaseActivity
import com.message.presentation.util.AppConstants
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseActivity() {

    // Created in startInit before bindAction runs, so every listener sees it set.
    private lateinit var searchAdapter: SearchAdapter
    // Assigned in bindAction before the key listener that reads it can fire.
    private lateinit var manager: InputMethodManager

    override fun startInit() {
        setTvStatusBarHeight(tv_status_bar)
        ApiManager.getStatistics().onEvent("enterAddFriend")
        searchAdapter = SearchAdapter(this)
        recycle_view?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycle_view.adapter = searchAdapter
        bindAction()
    }

    override fun getLayoutId(): Int = R.layout.activity_search

    private fun bindAction() {
        // Clearing the field also hides the previous result list and state text.
        clean_up_edit_iv.setOnClickListener {
            cleanView()
            search_edt.setText("")
        }
        cancel_btn.setOnClickListener {
            finish()
        }
        manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Only Enter with ACTION_DOWN searches, so the matching ACTION_UP does not send a second
        // request; every branch returns false.
        search_edt.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (manager.isActive) {
                        manager.hideSoftInputFromWindow(search_edt.applicationWindowToken, 0)
                    }
                    val searchContent = search_edt.text.toString()
                    // Only an empty string is rejected, so whitespace such as " " is still sent as
                    // a search.
                    if (TextUtils.isEmpty(searchContent)) {
                        Toast.makeText(this@SearchActivity, getString(R.string.input_user_id), Toast.LENGTH_SHORT).show()
                    } else {
                        // Hides the old result before the new request, so a stale list does not
                        // show while it loads.
                        cleanView()
                        loadData(searchContent)
                    }
                    return@setOnKeyListener false
                }
                return@setOnKeyListener false
            }
            return@setOnKeyListener false
        }
        // Showing the keyboard waits 200 ms after setup instead of running at once.
        search_edt.postDelayed({
            DensityUtils.showSoftKeyboard(search_edt, true)
        }, 200)
        friend_from_wechat.setOnClickListener {
            // Blocks repeat taps within 300 ms, so one tap opens one share.
            StringUtils.preventDoubleClick(it, 300)
            ApiManager.getStatistics().trackEvent("inviteWeChatFriend")
            // The link is addFriendUrl with the current user id appended, and the invite code is
            // passed alongside.
            ApiManager.getShare().shareToPlatform(
                    this,
                    ApiManager.getUser().getNickname() + "请求添加你为元音好友",
                    "快加我好友，一起连麦自习吧",
                    AppConstants.addFriendUrl + ApiManager.getUserId(),
                    "wechat",
                    ApiManager.getUser().getInviteCode()
            )
        }
        // Same title, text, link and invite code as the wechat button; only the platform string
        // "qq" differs.
        friend_from_qq.setOnClickListener {
            StringUtils.preventDoubleClick(it, 300)
            ApiManager.getStatistics().trackEvent("inviteQQFriend")
            ApiManager.getShare().shareToPlatform(
                    this,
                    ApiManager.getUser().getNickname() + "请求添加你为元音好友",
                    "快加我好友，一起连麦自习吧",
                    AppConstants.addFriendUrl + ApiManager.getUserId(),
                    "qq",
                    ApiManager.getUser().getInviteCode()
            )
        }
    }


    // Hides both outcome views; loadData later makes exactly one of them visible again.
    private fun cleanView() {
        tv_search_state.visibility = View.GONE
        recycle_view.visibility = View.GONE
    }

    private fun loadData(param: String) {
        // await suspends inside LCoroutine until the response arrives, and succ or error then
        // updates the views.
        LCoroutine.from { ApiManager.getApi().getService().searchUser(param).await() }
                .succ {
                    // A null resultContent and an empty list both end in the same not-found
                    // message.
                    if (null != it.resultContent) {
                        if (it.resultContent!!.list.isEmpty()) {
                            //执行搜索返回空数据
                            tv_search_state.visibility = View.VISIBLE
                            tv_search_state.text = getString(R.string.user_not_exist)
                        } else {
                            //搜索结果
                            recycle_view.visibility = View.VISIBLE
                            // Makes the list visible and hands the found users to the adapter.
                            searchAdapter.setData(it.resultContent!!.list)
                        }
                    } else {
                        //搜索结果为空
                        tv_search_state.visibility = View.VISIBLE
                        tv_search_state.text = getString(R.string.user_not_exist)
                    }
                }
                .error { i, s ->
                    //搜索请求异常
                    tv_search_state.visibility = View.VISIBLE
                    // A failed request shows the same not-found text as an empty result, and its
                    // error code and message are not used.
                    tv_search_state.text = getString(R.string.user_not_exist)
                }
                .execute()
    }


}
