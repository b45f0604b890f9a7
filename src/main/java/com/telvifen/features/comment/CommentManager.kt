/*
 * Holds one shared instance that drives a post's comment box: it shows the input area and
 * keyboard, caps typed text, toggles the send button and publishes the text through the feed API
 * store. sendComment shows a loading dialog. The nested result callback dismisses that dialog,
 * builds a local comment record from the returned id and passes it to the caller's callback. Each
 * call to setEditTextLimit adds another watcher to the given EditText.
 */
package com.telvifen.features.comment

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import com.telvifen.model.apimodels.FeedApiStore
import com.message.presentation.components.ApiManager
import com.message.presentation.model.response.LCommentBean
import com.message.presentation.util.DensityUtils
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils

class CommentManager private constructor() {
  private val feedApiStore = FeedApiStore.create()

  companion object {
    fun getInstance(): CommentManager {
      return SingleHolder.getHolder()
    }
  }

  /**
   * The instance is built when this holder object is first accessed, so getInstance always returns
   * the same one.
   */
  object SingleHolder {
    private val holder = CommentManager()

    fun getHolder(): CommentManager {
      return holder
    }
  }

  fun showInputView(parentView: View, editView: EditText) {
    parentView.visibility = View.VISIBLE
    editView.requestFocus()
    DensityUtils.showSoftInput(ApiManager.getUserSession().activity)
  }

  private val MAXLENGTH = 100
  /**
   * Longer text is cut back to its first 100 characters. Pasting 130 characters makes setText fire
   * this watcher again with 100, which passes the check. The send button is activated only while
   * there is text.
   */
  fun setEditTextLimit(editView: EditText, btnSend: ImageButton) {
    editView.addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(
              sequence: CharSequence?,
              i: Int,
              i1: Int,
              i2: Int
          ) {
          }

          override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
          override fun afterTextChanged(s: Editable) {
            if (s.toString().length > MAXLENGTH) {
              editView.setText(s.subSequence(0, MAXLENGTH).toString())
              ToastUtils.makeText("不能超过${MAXLENGTH}个字哦～").show()
            }
            btnSend.isActivated = !TextUtils.isEmpty(s)
          }
        })
  }

  fun sendComment(
      postId: String,
      editView: EditText,
      currReplyComment: LCommentBean?,
      callback: (Boolean, LCommentBean?) -> Unit
  ) {
    // Empty input fails through the callback straight away, before any dialog or network call.
    val isEmpty = TextUtils.isEmpty(editView.text.toString())
    if (isEmpty) {
      ToastUtils.makeText("内容不能为空").show()
      callback(false, null)
      return
    }

    val dialog = LoadingDialog(ApiManager.getUserSession().activity, "正在提交，请稍后")
    dialog.show()

    class PublishCallback() : Function2<Boolean, String?, Unit> {
      override fun invoke(isSucc: Boolean, commentId: String?) {
        onPublishResult(isSucc, commentId)
      }

      private fun onPublishResult(isSucc: Boolean, commentId: String?) {
        dialog.dismiss()
        // A success without a comment id counts as a failure. The content is read from the field
        // here, when the result arrives, and the field is cleared only after the record is built.
        if (isSucc && !TextUtils.isEmpty(commentId)) {
          val content = editView.text.toString()
          val bean = buildCommentData(content, postId, commentId!!, currReplyComment)
          editView.setText("")
          ToastUtils.makeText("发布成功").show()
          callback(true, bean)
        } else {
          ToastUtils.makeText("发布失败，请稍后再试！").show()
          callback(false, null)
        }
      }
    }
    feedApiStore.publishComment(
        postId, currReplyComment?.id, editView.text.toString(), PublishCallback())
  }

  private fun buildCommentData(
      content: String,
      postId: String,
      commentId: String,
      currReplyComment: LCommentBean?
  ): LCommentBean {
    // The record is credited to the logged-in user and stamped with the local time. The reply
    // author and reply id stay null for a top-level comment.
    return LCommentBean(
        ApiManager.getLoginUser().userId,
        content,
        System.currentTimeMillis(),
        commentId,
        postId,
        1,
        currReplyComment?.author,
        currReplyComment?.id).apply { author = ApiManager.getLoginUser().userBean }
  }
}
