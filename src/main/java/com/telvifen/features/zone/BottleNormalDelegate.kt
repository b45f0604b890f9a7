package com.telvifen.features.zone

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.message.presentation.model.response.LBottleBean
import com.message.presentation.util.StringUtils

/**
 * One row per bottle of another user: its tip, the line read, when it was thrown and how many
 * listened. The play button hands the row to playCallBack, which plays or stops it and redraws
 * the rows whose state changed.
 */
class BottleNormalDelegate(
        private val context: Context,
        dataList: ObservableList<LBottleBean>,
        var playCallBack: (position: Int, data: LBottleBean) -> Unit
) : ListDelegate<LBottleBean>(dataList) {

    override fun getLayoutRes(position: Int): Int = R.layout.item_other_bottle

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LBottleBean> {
        return BottleVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    private inner class BottleVH(parent: ViewGroup, layoutRes: Int) : UnbindableVH<LBottleBean>(parent, layoutRes) {

        override fun onBind(item: LBottleBean, position: Int, itemsCount: Int) {
            itemView.findViewById<TextView>(R.id.tip_title).text = item.tips.title
            itemView.findViewById<TextView>(R.id.tv_content).text = item.line
            itemView.findViewById<TextView>(R.id.visit_time).text = item.throwTime
            itemView.findViewById<TextView>(R.id.listened_people).text = "${item.viewsCount}人听过"
            // A rebound row is not playing: the activity redraws rows to clear their play state.
            val btnPlay = itemView.findViewById<ImageView>(R.id.btn_play)
            btnPlay.setImageResource(R.drawable.ic_play)
            itemView.findViewById<LottieAnimationView>(R.id.play_wave).cancelAnimation()
            btnPlay.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                btnPlay.setImageResource(R.drawable.ic_stop)
                itemView.findViewById<LottieAnimationView>(R.id.play_wave).playAnimation()
                playCallBack(position, item)
            }
        }
    }
}
