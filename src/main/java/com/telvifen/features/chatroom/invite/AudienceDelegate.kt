/*
 * Renders chat-room audience rows as a list delegate, where each row shows a portrait, a name and
 * one action button whose meaning depends on whether the viewer is the host. Binding resets the
 * button, cancels any countdown left over from the row's previous item, then sets the button's
 * text, selected and enabled state from the item's role and flags, and copies that state back into
 * the item. A click toggles the button, writes the result into the item and reports it through
 * interactCallback. When a host invites from the full list, the click starts a per-row cooldown
 * driven by an ObserveProgressTask that reads countDown. Its observer decrements the counter and,
 * once it drops below zero, re-enables the button and marks the bound item as interactable again.
 */
package com.telvifen.features.chatroom.invite

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.telvifen.model.apimodels.ChatRoomApiStore
import com.telvifen.utils.ObserveProgressTask
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.view.LTextView

/**
 * interactCallback receives the item after its isSelected and interact fields have been updated
 * from the button, together with the position captured at bind time.
 */
class AudienceDelegate(
    var context: Context,
    dataList: ObservableArrayList<LAuidenBean>,
    var interactCallback: (item: LAuidenBean, position: Int) -> Unit
) : ListDelegate<LAuidenBean>(dataList) {
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_andience
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LAuidenBean> {
        return AudienceItemVH(parent, layoutRes)
    }

    override fun onDestroy() {
    }

    /**
     * Each holder owns its own countdown state, so a cooldown belongs to the view rather than the
     * item, and boundPosition links it back to an entry in items.
     */
    private inner class AudienceItemVH(parent: ViewGroup, layoutRes: Int) :
        UnbindableVH<LAuidenBean>(parent, layoutRes) {
        internal var userName: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var headPhoto: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.head_photo)
        internal var tvBtn: TextView = itemView.findViewById(R.id.interact_btn)
        internal var isMine: TextView = itemView.findViewById(R.id.is_mine)
        /**
         * Starts at 15 and is reset to 15 whenever a countdown ends or is cancelled. The observer
         * shows the value before decrementing it, so 15 down to 0 appear, sixteen updates, before
         * it reaches -1 and the countdown ends.
         */
        private var countDown = 15
        /**
         * True only between an invite click and the end or cancellation of that countdown;
         * initCountDown uses it to decide whether the previous item must be released.
         */
        private var counting = false
        private var boundPosition = 0
        private var progressObserver: Observer<Int>? = null
        /**
         * Polls countDown through the provider with an interval of 1000. The observer ignores the
         * published value and reads countDown directly.
         */
        private var observeProgressTask: ObserveProgressTask =
            ObserveProgressTask(object : ObserveProgressTask.ValueProvider {
                override fun getValue(): Int {
                    return countDown
                }
            }, 1000)

        init {
            LogManager.debug("CountDown1", "initremove")
            // Keeps the task idle until an invite click starts it.
            observeProgressTask.stop()
        }

        /**
         * Counts binds only for the debug log.
         */
        var i = 0

        @SuppressLint("SetTextI18n")
        override fun onBind(item: LAuidenBean, position: Int, itemsCount: Int) {
            initShow(item)
            initCountDown(position)
            LogManager.debug("countDown", i++.toString() + "")
            LogManager.debug("isenable", tvBtn.isEnabled.toString() + "")
            initShowInteract(item)
            // The listener captures this bind's item and position and is replaced on every bind.
            tvBtn.setOnClickListener {
                if (item.interact) {
                    LogManager.debug("CountDown1", "item.tvBtn" + item.interact)
                    when {
                        item.isMineHost -> {
                            when {
                                item.contentType == ChatRoomApiStore.ALL -> {
                                    // The button is disabled before notifyInteractStatus runs, so
                                    // item.interact is stored as false while the cooldown lasts.
                                    // Calling stop and then start restarts the polling from the
                                    // current counter.
                                    item.isinvited = true
                                    tvBtn.text = "已邀请"
                                    tvBtn.isEnabled = false
                                    LogManager.debug("CountDown1", "3" + tvBtn.isEnabled)
                                    observeProgressTask.stop()
                                    counting = true
                                    observeProgressTask.start()

                                }
                                item.contentType == ChatRoomApiStore.APLLY_ANCHOR -> {
                                }
                            }
                            LogManager.debug("CountDown1", "notify3")
                            notifyInteractStatus(item, position)

                        }
                        else -> {
                            // The label is chosen from the state before the toggle below. A
                            // selected row gets the follow label back, an unselected one gets the
                            // followed label, and notifyInteractStatus then flips isSelected to
                            // match.
                            if (item.contentType == ChatRoomApiStore.ALL) {
                                if (item.isSelected) {
                                    tvBtn.text = "加关注"
                                } else {
                                    tvBtn.text = "已关注"
                                }
                            }
                            notifyInteractStatus(item, position)
                        }
                    }
                }
            }


        }

        fun notifyInteractStatus(item: LAuidenBean, position: Int) {
            // Flips the selection instead of setting it, so successive clicks alternate. The item
            // then mirrors the button, and interact records whether the button stayed enabled.
            tvBtn.isSelected = !tvBtn.isSelected
            item.isSelected = tvBtn.isSelected
            item.interact = tvBtn.isEnabled
            interactCallback(item, position)

        }

        /**
         * Stores the freshly bound button state into the item without toggling it or calling back.
         */
        fun comfirmedStatus(item: LAuidenBean) {
            item.isSelected = tvBtn.isSelected
            item.interact = tvBtn.isEnabled

        }

        /**
         * Resets every piece of state a recycled row may carry before initShowInteract applies the
         * item's own state.
         */
        fun initShow(item: LAuidenBean) {
            tvBtn.isEnabled = true
            tvBtn.isSelected = false
            tvBtn.visibility = View.VISIBLE
            isMine.visibility = View.GONE
            FrescoImageBuilder.create().setUri(item.user?.portrait).setResizeOptions2(200, 200)
                .setBitmapConfig(Bitmap.Config.ARGB_4444).setView(headPhoto).bind()
            headPhoto.setImageURI(item.user?.portrait)
            userName.text = item.user?.userName

        }

        /**
         * Order matters here. The role branch sets the label, the interact check then overrides it
         * with a disabled, selected look for items that are still blocked, and comfirmedStatus
         * stores the result.
         */
        fun initShowInteract(item: LAuidenBean) {
            if (item.isMineHost) {
                when {
                    // The viewer's own row is checked first, so it stays disabled whatever its
                    // type.
                    item.user?.uid == ApiManager.UserSession.currentUid() -> {
                        tvBtn.text = "我自己"
                        tvBtn.isSelected = true
                        tvBtn.isEnabled = false
                    }
                    item.type == ChatRoomApiStore.ONLY_AUDIEN -> {
                        tvBtn.text = "邀请上麦"
                        tvBtn.isSelected = false

                    }
                    item.type == ChatRoomApiStore.APLLY_ANCHOR -> {
                        tvBtn.text = "邀请上麦"
                        tvBtn.isSelected = false
                    }
                    item.type == ChatRoomApiStore.IN_AHCHOR -> {
                        tvBtn.text = "已上麦"
                        tvBtn.isSelected = true
                        tvBtn.isEnabled = false
                        LogManager.debug("CountDown1", "6" + tvBtn.isEnabled)
                    }
                }
                if (!item.interact) {
                    tvBtn.isSelected = true
                    tvBtn.isEnabled = false
                    LogManager.debug("CountDown1", "5" + tvBtn.isEnabled)
                }
                LogManager.debug("CountDown1", "notify-2")
                comfirmedStatus(item)
            } else {
                // The viewer's own row shows the isMine label instead of the button, although the
                // follow state below is still applied to the hidden button.
                if (item.isMine) {
                    isMine.visibility = View.VISIBLE
                    tvBtn.visibility = View.GONE
                }
                // A positive isFollow counts as followed; zero or a negative value shows the
                // follow action.
                if (item.user?.isFollow!! > 0) {
                    LogManager.debug("isFollow", "1")
                    tvBtn.text = "已关注"
                    tvBtn.isSelected = true
                } else {
                    LogManager.debug("isFollow", "0")
                    tvBtn.text = "加关注"
                    tvBtn.isSelected = false
                }
                LogManager.debug("CountDown1", "notify-1")
                comfirmedStatus(item)
            }


        }

        fun initCountDown(position: Int) {
            LogManager.debug("CountDown1", "initCountDown")

            // The observer is created and registered only once per holder, and context must be a
            // LifecycleOwner for the cast below.
            if (progressObserver == null) {
                LogManager.debug("CountDown1", "initCountDown-observer-null")
                // Ticks the invite cooldown down and re-enables the button once it runs out
                progressObserver = object : Observer<Int> {
                    override fun onChanged(t: Int) {
                        tvBtn.text = "已邀请" + "(" + countDown + ")"
                        tvBtn.isSelected = true
                        LogManager.debug("CountDown1", "" + countDown)
                        countDown--
                        if (countDown < 0) {
                            // Example: after 0 is shown the counter becomes -1, so the task stops,
                            // the counter returns to 15, and the item at boundPosition, if it is
                            // still within items, may interact again.
                            observeProgressTask.stop()
                            counting = false
                            tvBtn.text = "邀请上麦"
                            countDown = 15
                            tvBtn.isEnabled = true
                            if (boundPosition < items.size) {
                                items[boundPosition].interact = true
                            }
                            LogManager.debug("CountDown1", "btn" + tvBtn.isEnabled)
                            tvBtn.isSelected = false
                        }

                    }

                }
                observeProgressTask.observe(context as LifecycleOwner, progressObserver!!)
            }
            LogManager.debug("CountDown1", "initCountDownremove")
            // Every bind halts any running countdown, so a recycled row does not keep ticking for
            // the item it showed before; that item is released and the counter starts over.
            if (counting) {
                counting = false
                countDown = 15
                // The size check covers a list that has shrunk since this row was bound.
                if (boundPosition < items.size) {
                    items[boundPosition].interact = true
                }
            }
            // This is set after the release above, so the old position is freed first and the new
            // one becomes the target of any later cooldown.
            boundPosition = position
            // Also halts polling when the holder is rebound to the same item, so any rebind ends a
            // running cooldown.
            observeProgressTask.stop()

        }
    }
}
