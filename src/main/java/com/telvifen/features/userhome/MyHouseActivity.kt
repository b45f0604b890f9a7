package com.telvifen.features.userhome

import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telvifen.R
import com.telvifen.features.bottle.MyBottleActivity
import com.telvifen.features.setting.SettingActivity
import com.telvifen.features.zone.VisitorActivity
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.ApiManager
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils

/**
 * The signed-in user's own house: the UserHomeAdapter rows for the own uid (header with the
 * avatar, then the exam placeholder or the honors and moments), with the ways to my bottles, my
 * visitors and the settings.
 */
class MyHouseActivity : BaseActivity() {

    private lateinit var adapter: UserHomeAdapter

    override fun getLayoutId(): Int = R.layout.activity_my_house

    override fun startInit() {
        StatusBarUtils.setTransparent(this)
        setTvStatusBarHeight(findViewById<TextView>(R.id.tv_status_bar))
        adapter = UserHomeAdapter(this, ApiManager.UserSession.userId())
        val recycleView = findViewById<RecyclerView>(R.id.recycle_view)
        recycleView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recycleView.adapter = adapter
        // Reaching the end of the list asks the moment section for its next page.
        recycleView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    adapter.scrollBottom()
                }
            }
        })
        findViewById<ImageView>(R.id.ic_back).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            finish()
        }
        findViewById<ImageView>(R.id.ic_setting).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ActivityNavigator.launch(this, SettingActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_my_bottle).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ActivityNavigator.launch(this, MyBottleActivity::class.java)
        }
        findViewById<TextView>(R.id.tv_visitor).setOnClickListener {
            StringUtils.preventRepeatClick(it, 300)
            ActivityNavigator.launch(this, VisitorActivity::class.java)
        }
        HomeStore.create().loadUserHonorList(ApiManager.UserSession.userId()) {
            adapter.setItems(it?.list, null)
        }
    }

    // Back from the exam page: the adapter reloads the honors if the exam was started from here.
    override fun onRestart() {
        super.onRestart()
        adapter.onRestart()
    }

    override fun onResume() {
        super.onResume()
        if (adapter.itemCount > 0) adapter.notifyItemChanged(0, UserHomeAdapter.TYPE_ONRESUME)
    }

    override fun onPause() {
        super.onPause()
        ApiManager.userSession.eventSubject("key_destroy_user_house").onNext(UserHomeAdapter.TYPE_ONPAUSE)
    }

    override fun onDestroy() {
        ApiManager.userSession.eventSubject("key_destroy_user_house").onNext(UserHomeAdapter.TYPE_ONDESTROY)
        super.onDestroy()
    }
}
