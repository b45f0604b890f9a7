/*
 * Renders tip moment items as list rows with one row layout, each showing the poster's avatar,
 * name, gender, age, constellation, listen count, throw time, a like heart and a play button.
 * onCreateVH makes a view holder per row, and onBind fills its views and wires click handlers that
 * pass play and avatar taps to the playCallBack and clickUser lambdas given to the constructor.
 * Each holder keeps its own seconds counter, which an ObserveProgressTask polls every 1000 units
 * and shows as a 00:SS timer that stops after 00:29. Likes are sent through LikeApiStore and
 * written back into the item's bottle when they succeed.
 */
package com.telvifen.features.world.tips

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableList
import com.telvifen.model.apimodels.LikeApiStore
import com.telvifen.utils.ObserveProgressTask
import com.message.presentation.model.response.TipMomentBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.StringUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LBoldTextView
import com.message.presentation.view.LTextView
import com.message.presentation.view.toast.ToastUtils

/**
 * Both callbacks default to no-ops, so rows still bind when the caller gives neither; context must
 * also be a LifecycleOwner, because each holder observes its timer with it.
 */
class TipNormalDelegate(
    private val context: Context,
    dataList: ObservableList<TipMomentBean>,
    var playCallBack: (position: Int, data: TipMomentBean) -> Unit = { i, data -> },
    var clickUser: (id: String) -> Unit = {}
) : ListDelegate<TipMomentBean>(dataList) {

    override fun onDestroy() {
    }

    // The same layout is returned for every position, so all rows share one holder type.
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_tip_moment
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<TipMomentBean> {
        return OtherBottleItemVH(parent, layoutRes)
    }

    private inner class OtherBottleItemVH constructor(parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<TipMomentBean>(parent, layoutRes) {

        internal var audioDuration: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.audio_duration)
        internal var listeneredPeople: LTextView = itemView.findViewById(R.id.listened_people)
        internal var visitTime: LTextView = itemView.findViewById(R.id.visit_time)
        internal var userNmae: LBoldTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var btnPlay: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.btn_play)
        internal var userGender: ImageView = itemView.findViewById(com.peltelor.live2d.R.id.user_gender)
        internal var userAge: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_age)
        internal var userConstellation: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_constellation)
        internal var anim: LottieAnimationView = itemView.findViewById(com.peltelor.live2d.R.id.play_wave)
        internal var userImg: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.user_img)

        //用户是否听过这个瓶子
        private var isListener = false
        /**
         * Seconds elapsed in the current playback. The progress task's value provider reads it and
         * its observer advances it, and it is reset to 0 on bind and on every play tap.
         */
        private var countDown = 0
        /**
         * The observer ignores the emitted value, formats countDown directly and then increments
         * it. For example, countDown 7 shows 00:07 and becomes 8; at 29 it shows 00:29, becomes 30
         * and the task stops, so the text never goes past 00:29.
         */
        private var countDownProgress =
            ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
                override fun getValue(): Int {
                    return countDown
                }
            }, 1000).apply {
                // The cast throws if the delegate was built with a context that is not a
                // LifecycleOwner, such as the application context.
                observe(context as LifecycleOwner, Observer<Int> {
                    run {
                        var second: String =
                            if (countDown < 10) "0$countDown" else countDown.toString()
                        audioDuration.text = "00:$second"
                        countDown++
                        if (countDown >= 30) {
                            stop()
                        }
                    }
                })
            }

        override fun onBind(item: TipMomentBean, position: Int, itemsCount: Int) {
            //用户头像
            FrescoImageBuilder.create()
                .setUri(item.user.portrait).setView(userImg)
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setResizeOptions2(200, 200)
                .bind()
            //条目位置
            itemView.tag = position
            userNmae.text = item.user.userName
            //用户性别（默认是boy）
            userGender.setImageResource(if (item.user.isGirl) R.drawable.ic_sex_girl else R.drawable.ic_sex_boy)
            //星座
            var constellation: String = item.user?.userConstellation.let {
                it ?: ""
            }
            // A null constellation has become an empty string here, so the label is hidden.
            if (StringUtils.isEmpty(constellation)) {
                userConstellation.visibility = View.GONE
            } else {
                userConstellation.visibility = View.VISIBLE
                userConstellation.text = constellation
            }

            // A negative age hides the label; otherwise an age of 23 shows as 23岁.
            if (item.user.userAge < 0) {
                userAge.visibility = View.GONE
            } else {
                userAge.visibility = View.VISIBLE
                userAge.text = item.user.userAge.toString() + "岁"
            }

            // Holders are reused across items, so the play icon, counter, timer and wave animation
            // left by a previous item are reset before this item is shown.
            btnPlay.setImageResource(R.drawable.ic_play)
            countDown = 0
            countDownProgress.stop()
            anim.cancelAnimation()

            // The heart is shown fully played when bottle.like is 1 and empty for any other value.
            itemView.findViewById<LottieAnimationView>(R.id.lav_praise).progress =
                if (item.bottle.like == 1) {
                    1f
                } else {
                    0f
                }

            //点击爱心
            itemView.findViewById<LottieAnimationView>(R.id.lav_praise).setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                // Taps on an already liked bottle do nothing; an unliked one plays the heart
                // animation and sends the like request only after the animation ends.
                if (item.bottle.like == 1) {

                } else {
                    ViewAnimator.animate(itemView.findViewById(R.id.lav_praise),
                        object : ViewAnimator.AnimationEndListener {
                            override fun animEnd() {
                                LikeApiStore.create().doPraiseInteractForBottle(
                                    item.bottle.id,
                                    1
                                ) { result ->
                                    if (!result) {
                                        // On failure the heart is rewound to frame 0 so it matches
                                        // the unchanged like value.
                                        itemView.findViewById<LottieAnimationView>(R.id.lav_praise)
                                            .setFrame(0)
                                        ToastUtils.makeText("操作失败!").show()
                                    } else {
                                        // Marking the bean as liked makes later binds of this item
                                        // show the filled heart and ignore further taps.
                                        item.bottle.like = 1
                                    }
                                }
                            }
                        })
                }

            }

            //用户点击头像
            userImg.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                // A null uid is passed on as an empty string.
                clickUser(item.user.uid.let {
                    it ?: ""
                })
            }

            // isListener is stored on the holder, not the item, and once a play tap sets it the
            // server count is shown plus one: a viewsCount of 12 shows 13人听过.
            listeneredPeople.text = if (isListener) {
                "${item.bottle.viewsCount.plus(1)}人听过"
            } else {
                "${item.bottle.viewsCount}人听过"
            }
            visitTime.text = item.bottle.throwTime
            //点击播放按钮
            btnPlay.setOnClickListener {
                StringUtils.preventFastClick(it, 300)
                isListener = true
                listeneredPeople.text = "${item.bottle.viewsCount.plus(1)}人听过"
                btnPlay.setImageResource(R.drawable.ic_stop)
                // Stopping before starting lets a repeated tap restart the count from zero.
                countDownProgress.stop()
                countDownProgress.start()
                audioDuration.text = "00:00"
                countDown = 0
                anim.playAnimation()
                // The row's own UI is updated first; the actual playback is left to playCallBack
                // with this position and item.
                playCallBack(position, item)
            }

        }

        override fun onDestroy() {
            super.onDestroy()
            // Stopping the task here keeps it from ticking and writing to this row's views after
            // the holder is destroyed.
            countDownProgress.stop()
        }

    }


}
