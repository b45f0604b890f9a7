/*
 * Reads the uid from the intent, builds the adapter for that uid and then loads the visited zone.
 * When the uid is missing it toasts and closes instead. Only a zone that has content reaches the
 * adapter, and only after that are the honors requested, so setUserResInfo runs before setItems.
 * Resume is passed to row 0. Pause and destroy are published on the shared
 * "key_destroy_user_house" subject. start, open, launch and Navigator.open all build the same
 * intent.
 */
package com.telvifen.features.userhome

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.zone.OtherBottleActivity
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

/**
 * Another user's house: their zone (user, avatar set-up, greeting) heads the UserHomeAdapter rows,
 * followed by follow/message buttons and their honors and moments; the title bar opens their bottles.
 */
class OtherUserHouseActivity : BaseActivity() {

    private lateinit var adapter: UserHomeAdapter
    private var uid = ""

    override fun getLayoutId(): Int = R.layout.activity_other_user_house

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        uid = intent?.getStringExtra(EXT_UID) ?: ""
        if (StringUtils.isEmpty(uid)) {
            ToastUtils.makeText("获取信息失败").show()
            finish()
            return
        }
        // adapter is assigned only past the early return above; that is why onResume checks
        // isInitialized before touching it.
        adapter = UserHomeAdapter(this, uid)
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleView.adapter = adapter
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Fires once scrolling stops with no room left below, when canScrollVertically(1)
                // is false, and asks the adapter for its next rows.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    adapter.scrollBottom()
                }
            }
        })
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }
        findViewById<TextView>(R.id.tv_other_bottle).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            OtherBottleActivity.start(this, uid)
        }
        loadData()
    }

    // The header needs the zone before the rows are built; the honors decide the rows after it.
    private fun loadData() {
        LCoroutine.from {
            ApiManager.userSession.apiProvider().homeApi().visitZone(uid).await()
        }.succ { response ->
            val zone = response.resultContent
            // A successful call without content is handled like a failure: the screen toasts and
            // closes, and the honors are never requested.
            if (zone == null) {
                ToastUtils.makeText("获取信息失败").show()
                finish()
                return@succ
            }
            adapter.setUserResInfo(zone)
            HomeStore.create().loadUserHonorList(uid) {
                adapter.setItems(it?.list, null)
            }
        }.error { _, _ ->
            ToastUtils.makeText("获取信息失败").show()
            finish()
        }.execute()
    }

    override fun onResume() {
        super.onResume()
        // The count check keeps notifyItemChanged off row 0 while the list is still empty.
        if (this::adapter.isInitialized && adapter.itemCount > 0) {
            adapter.notifyItemChanged(0, UserHomeAdapter.TYPE_ONRESUME)
        }
    }

    override fun onPause() {
        super.onPause()
        ApiManager.userSession.eventSubject("key_destroy_user_house").onNext(UserHomeAdapter.TYPE_ONPAUSE)
    }

    override fun onDestroy() {
        // The destroy event is published before super.onDestroy() runs.
        ApiManager.userSession.eventSubject("key_destroy_user_house").onNext(UserHomeAdapter.TYPE_ONDESTROY)
        super.onDestroy()
    }

    object Navigator {
        fun open(context: Context, uid: String) = start(context, uid)
    }

    companion object {
        const val EXT_UID = "ext_uid"

        val navigator get() = Navigator

        /**
         * Every entry point ends here; the uid goes in under EXT_UID, which startInit reads back.
         */
        fun start(context: Context, uid: String) {
            val intent = Intent(context, OtherUserHouseActivity::class.java)
            intent.putExtra(EXT_UID, uid)
            ActivityNavigator.launchIntent(context, intent)
        }

        fun open(context: Context, uid: String) = start(context, uid)

        fun launch(context: Context, uid: String) = start(context, uid)
    }
}
