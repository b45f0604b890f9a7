/*
 * Builds the header row of a comment list: a feed item rendered inside a container, a live comment
 * count, and height reports to the host. The delegate hands its shared count subject and callbacks
 * to each FeedHeaderVH it creates, and its onDestroy tears down that subject for all of them.
 */
package com.telvifen.features.comment

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.telvifen.R
import com.telvifen.arch.adapter.ItemDelegate
import com.telvifen.arch.adapter.UnbindableVH
import com.telvifen.features.world.FeedItemVH
import com.message.presentation.components.EventSubject
import com.message.presentation.model.response.FeedBean

import kotlinx.android.synthetic.main.item_comment_header.view.*

class CommentHeaderDelegate(
    private val context: Context,
    data: FeedBean,
    val countEvent: EventSubject<Int>,
    val clickCallBack: (pos: Int, feed: FeedBean) -> Unit,
    val viewCallback: (height: Int) -> Unit
) : ItemDelegate<FeedBean>(data) {

    override fun onDestroy() {
        countEvent.onDestroy()
    }

    override fun getLayoutRes(): Int {
        return R.layout.item_comment_header
    }

    override fun onCreateVH(parent: ViewGroup, layoutRes: Int): UnbindableVH<FeedBean> {
        return FeedHeaderVH(parent, layoutRes, countEvent, clickCallBack, viewCallback)
    }

    class FeedHeaderVH(
        parent: ViewGroup, @LayoutRes layoutId: Int,
        val countEvent: EventSubject<Int>,
        val clickCallBack: (pos: Int, feed: FeedBean) -> Unit,
        val viewCallback: (height: Int) -> Unit
    ) : UnbindableVH<FeedBean>(parent, layoutId) {

        override fun onBind(bean: FeedBean, position: Int, itemsCount: Int) {
            // Clearing first keeps a rebind from stacking a second feed view on top of the one
            // added by an earlier bind.
            itemView.flt_container.removeAllViews()
            FeedItemVH(
                itemView.flt_container, R.layout.item_feed,
                FeedItemVH.COMMENT_PAGE, clickCallBack
            ).addItemView(bean)

            // The count starts from the bean's commentNum and is then replaced by each value
            // countEvent emits, so an emitted 5 shows "共5条评论".
            itemView.tv_comment_count.text = "共${bean.commentNum}条评论"
            countEvent.observe {
                itemView.tv_comment_count.text = "共${it}条评论"
            }

            // Height goes to viewCallback as 0 on detach. On attach it is read inside post, so
            // layout has run before itemView.height is taken.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View?) {
                    viewCallback(0)
                }

                override fun onViewAttachedToWindow(v: View?) {
                    itemView.post {
                        viewCallback(itemView.height)
                    }
                }

            })
        }
    }
}
