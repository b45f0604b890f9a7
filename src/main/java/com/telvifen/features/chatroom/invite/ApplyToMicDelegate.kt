/*
 * Renders a list of audience members, each row with an avatar, a name and one button whose meaning
 * depends on whether the viewer is the host. Host rows use the button to invite the member on mic,
 * other rows show follow state, and the viewer's own row swaps the button for a marker. Each bind
 * first resets the reused views in initShow, then applies the role state in initShowInteract,
 * which copies the button's selected and clickable flags back into the item. A click flips the
 * selection, stores it in the item and passes the item and row position to interactCallback.
 */
package com.telvifen.features.chatroom.invite

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.arch.adapter.ListDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.arch.data.ObservableArrayList
import com.message.presentation.components.LogManager
import com.message.presentation.model.response.LAuidenBean
import com.message.presentation.util.ClickUtils
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.view.LTextView

/**
 * interactCallback gets the item after its isSelected and interact fields have been overwritten
 * from the button.
 */
class ApplyToMicDelegate(
    var context: Context,
    dataList : ObservableArrayList<LAuidenBean>,
    var interactCallback: (item : LAuidenBean, index : Int) -> Unit
) : ListDelegate<LAuidenBean>(dataList) {

    override fun getLayoutRes(position: Int) = R.layout.item_andience

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<LAuidenBean>
            = AudienceItemVH(parent, layoutRes)

    private inner class AudienceItemVH(parent: ViewGroup, layoutRes: Int)
        : UnbindableVH<LAuidenBean>(parent, layoutRes){

        internal var userName: LTextView = itemView.findViewById(com.peltelor.live2d.R.id.user_name)
        internal var headPhoto: SimpleDraweeView = itemView.findViewById(com.peltelor.live2d.R.id.head_photo)
        internal var tvBtn: TextView = itemView.findViewById(R.id.interact_btn)
        internal var isMine: TextView = itemView.findViewById(R.id.is_mine)

        @SuppressLint("SetTextI18n")
        override fun onBind(item: LAuidenBean, position: Int, itemsCount: Int) {

            initShow(item)
            LogManager.debug("isenable", "${tvBtn.isClickable}")


            initShowInteract(item)

            tvBtn.setOnClickListener {

                // ignore repeated clicks within 300 ms
                ClickUtils.preventDoubleClick(it, 300)

                // Clicks do nothing unless item.interact is true; a host click makes the button
                // unclickable first, so the item leaves with interact false and locks on its next
                // bind.
                if(item.interact){

                    if (item.isMineHost){
                        tvBtn.isClickable = false
                    }else{
                        // The text is chosen from the state before the toggle below, so it shows
                        // the state the button is about to switch to.
                        if (item.isSelected){
                            tvBtn.text = "加关注"
                        }else{
                            tvBtn.text = "已关注"
                        }
                    }


                    notifyInteractStatus(item, position)
                }

            }
        }

        fun initShow(item: LAuidenBean) {
            FrescoImageBuilder.create()
                .setUri(item.user?.portrait)
                .setResizeOptions2(200, 200)
                .setBitmapConfig(Bitmap.Config.ARGB_4444)
                .setView(headPhoto)
                .bind()

            headPhoto.setImageURI(item.user?.portrait)

            userName.text = item.user?.userName

            // Views are recycled, so these resets stop one row's clickable, selected or visibility
            // state leaking into another.
            tvBtn.isClickable = true
            tvBtn.isSelected = false
            tvBtn.visibility = View.VISIBLE
            isMine.visibility = View.GONE
        }

        fun initShowInteract(item: LAuidenBean) {

            if (item.isMineHost){
                tvBtn.text = "让TA上麦"
                tvBtn.isSelected = item.isSelected

                // A host row already handled stays selected and locked, and comfirmedStatus keeps
                // the item matching.
                if (!item.interact){
                    tvBtn.isClickable = false
                    tvBtn.isSelected = true
                    comfirmedStatus(item)
                }

                LogManager.debug("fullsun", "innitShow"+tvBtn.isClickable+
                        "inter.select/"+tvBtn.isSelected+"/ item/"+ item.isSelected)

            }else{
                if (item.isMine){
                    isMine.visibility = View.VISIBLE
                    tvBtn.visibility = View.GONE
                }

                // The double-bang throws if user or isFollow is null; any value above zero counts
                // as followed.
                if(item.user?.isFollow!! > 0){
                    tvBtn.text = "已关注"
                    tvBtn.isSelected = true
                }else{
                    tvBtn.text = "加关注"
                    tvBtn.isSelected = false
                }
                comfirmedStatus(item)
            }


        }

        fun notifyInteractStatus(item: LAuidenBean, position: Int) {

            // Flips the button's selection, then copies the result into the item.
            tvBtn.isSelected = !tvBtn.isSelected  // 点击后取反

            item.isSelected = tvBtn.isSelected



            // For a host click, clickable is already false here, so the item records interact as
            // false.
            item.interact = tvBtn.isClickable
            interactCallback(item, position)
        }

        fun comfirmedStatus(item: LAuidenBean) {
            item.isSelected = tvBtn.isSelected
            //保证item状态一致
            item.interact = tvBtn.isClickable
        }
    }

    /**
     * Holds nothing to release.
     */
    override fun onDestroy() {

    }
}
