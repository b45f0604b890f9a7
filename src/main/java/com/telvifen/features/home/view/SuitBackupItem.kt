/*
 * Shows one selectable named item that reports its index when tapped. The constructor inflates the
 * layout into this view before it binds the click listener, because root_view comes from that
 * layout. setName supplies the text and the index, and active and inActive swap the background.
 * Each tap publishes mIndex to clickEvent for observers added through observeClickEvent.
 */
package com.telvifen.features.home.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.telvifen.R
import com.message.presentation.model.livedata.PublishSubject
import com.message.presentation.util.StringUtils
import kotlinx.android.synthetic.main.view_suit_backup_item.view.root_view

class SuitBackupItem : FrameLayout {

  constructor(context: Context) : this(context, attrs = null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr,
  ) {
    initView()
    onCreate()
    bindAction()
  }

  var isAnimRun: Boolean = false

  var clickEvent: PublishSubject<Int> = PublishSubject()

  fun setName(index: Int, mName: String) {
    this.mName = mName
    mIndex = index

    root_view.text = this.mName
  }

  fun observeClickEvent(owner: LifecycleOwner, observer: Observer<in Int>) {
    clickEvent.observe(owner, observer)
  }

  fun getText(): String {
    return root_view.text.toString()
  }

  fun active() {
    // This drawable gives the selected look, and inActive restores the unselected one.
    root_view.background = context.resources.getDrawable(R.drawable.bg_suit_item_select)
  }

  fun inActive() {
    root_view.background = context.resources.getDrawable(R.drawable.bg_suit_item_unselect)
  }

  var mName = ""
  /**
   * This stays -1 until setName is called, so a tap before that publishes -1.
   */
  var mIndex = -1

  private fun initView() {
    LayoutInflater
      .from(context)
      .inflate(R.layout.view_suit_backup_item, this)
  }

  private fun onCreate() {
  }

  private fun bindAction() {
    root_view.setOnClickListener { view ->
      StringUtils.throttleClick(view, 300)
      clickEvent.onNext(mIndex)
    }
  }
}
