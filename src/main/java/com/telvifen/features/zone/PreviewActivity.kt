/*
 * Previews the user's Live2d model as it cycles through the touch actions passed in the intent.
 * startInit reads the list, shows a loading overlay, binds the texture view through viewAction,
 * fills in the user's profile and builds one indicator per action, then starts a frame countdown.
 * The first action plays after six frame callbacks, and each later one plays when a Hulua 11001
 * message carries 1 in its third field. Each action shows its line, checks its indicator, plays
 * its motion, and queues a delayed fade-out of the text on the handler. onDestroy removes the
 * frame callback, the queued message and the listener, and releases the model and view.
 */
package com.telvifen.features.zone

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Choreographer
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.mivino.hulua.Hulua
import com.mivino.hulua.Message.HuluaMessage
import com.mivino.hulua.Message.MessageListener
import com.telvifen.R
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.Live2dViewManager
import com.telvifen.hulua.HuluaManager
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.response.LEngineResource
import com.message.presentation.base.BaseActivity
import com.message.presentation.components.UserSession
import com.message.presentation.model.response.LUserTouchValue
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.ViewAnimator
import com.message.presentation.view.LTextView

/**
 * 形象预览
 */
class PreviewActivity : BaseActivity() {

  companion object{
    /**
     * Intent extra key under which startInit expects a parcelable ArrayList of LUserTouchValue.
     */
    const val DATA_LIST = "data_list"
  }

  /**
   * 动作列表
   */
  private lateinit var dataList:ArrayList<LUserTouchValue>

  /**
   * Kept so onDestroy can unregister the same instance from HuluaManager.
   */
  private var msgListener:MessageListener? = null
  /**
   * 使用 Android 自带的帧回调
   */
  private var mFrameCallback : Choreographer.FrameCallback? = null

  /**
   * Counts frame callbacks before the first action; it stops at 6 because the callback is not
   * re-posted after playing.
   */
  private var playActionFlag = 0
  /**
   * Starts at -1 so the first playAction call moves it to index 0.
   */
  private var currPosition = -1
  private val defaultTime = 2000L
  private val indicatorList = ArrayList<CheckBox>()
  /**
   * Holds -1 until setModelId reports a model; onResume shows this id.
   */
  private var live2dViewModelId = -1

  var viewAction = object : Live2dViewAction {
    override fun isCurrentActivity(): Boolean {
      return UserSession.instance.currentActivity?.let {
        UserSession.instance.currentActivity!! is PreviewActivity
      }?:false
    }

    override fun requestEngineResource(resultFun: (engine: LEngineResource, config: String) -> Unit) {
      // The request is asynchronous, so the result is forwarded only if the preview page is still
      // the current activity when it returns.
      HomeManager.getInstance().getEngineResource(HomeManager.getInstance().getCurrentResId()){ engine,config->
        // 异步请求回调后，如果当前页面不是预览页面，下一步的操作都停止
        if (UserSession.instance.currentActivity != null
          && UserSession.instance.currentActivity!! is PreviewActivity){
          resultFun.invoke(engine,config)
        }
      }
    }

    // 返回当前模型 id
    override fun getCurrPosition(): Int {
      return live2dViewModelId
    }

    override fun setModelId(modelId: Int) {
      // A value of -1 is stored locally but not passed to HomeManager.
      live2dViewModelId = modelId
      if (modelId != -1){
        HomeManager.getInstance().setCurrentModelId(modelId)
      }
    }

    override fun getActivity(): Activity? {
      return this@PreviewActivity
    }
  }

  override fun getLayoutId() = R.layout.activity_preview

  override fun startInit() {

    setTvStatusBarHeight(findViewById(R.id.tv_status_bar))

    // 动作列表
    dataList = intent.getParcelableArrayListExtra<LUserTouchValue>(DATA_LIST)!!

    // 角色初始化
    Live2dViewManager.getInstance().observeTextureReady(findViewById(R.id.texture_loading),500)
    // The overlay is shown here, and observeTextureReady is handed the same view.
    findViewById<RelativeLayout>(R.id.texture_loading).visibility = View.VISIBLE
    findViewById<LottieAnimationView>(R.id.loading_anim).playAnimation()
    // The indicators must be built before any action plays, because playMotion indexes
    // indicatorList with currPosition.
    Live2dViewManager.getInstance().setupView(findViewById(R.id.user_texture),viewAction,true)
    setUserData()
    drawMotionIndicator()

    initFrameCallBack()
    /**
     * 添加监听器
     */
    initObserver()
  }

  /**
   * 定时 执行动作播放
   */
  private fun initFrameCallBack(){
    mFrameCallback = object : Choreographer.FrameCallback{
      override fun doFrame(frameTimeNanos: Long) {
        // Post-increment compares the old value, so calls with 0 to 4 re-post and the sixth call
        // plays the first action.
        if ( playActionFlag++ == 5){
          playAction()
          return
        }
        else{
          Choreographer.getInstance().postFrameCallback(mFrameCallback)
        }
      }
    }
    Choreographer.getInstance().postFrameCallback(mFrameCallback)
  }

  /**
   * 监听器
   */
  private fun initObserver() {
    // 返回
    findViewById<ImageView>(R.id.deco_back).setOnClickListener {
      finish()
    }
    // Registered on HuluaManager below; its callbacks return early unless the preview is the
    // current activity.
    msgListener = object : MessageListener{
      override fun onMessagesBegin() {

      }

      override fun onMessagesEnd() {

      }

      override fun onMessage(message: HuluaMessage?) {
        if (UserSession.instance.currentActivity == null
          || UserSession.instance.currentActivity !is PreviewActivity
        ){
          return
        }
        // 消息 11001：第三个字段为 1 时播放下一个动作
        if (message?.messageId == 11001){
          // Fields are popped in order, so the first int and the string are read only to reach the
          // third field.
          message.popInt32()
          message.popString()
          val isMid = message.popInt32()
          if (isMid == 1){
            playAction()
          }
        }
      }
    }
    HuluaManager.getInstance().addMessageListener(msgListener!!)
  }

  private fun playAction(){
    // With an empty list nothing is shown; this also avoids indexing an empty list.
    if (dataList.isEmpty()){
      return
    }
    // 下一个动作
    currPosition++
    if (currPosition == dataList.size){
      // Wraps to the start; with 3 actions the index runs 0, 1, 2, 0.
      currPosition = 0
    }
    playGreeting() // 显示台词
    playMotion() // 播放动作
  }

  /**
   * 显示台词
   */
  private fun playGreeting() {
    // 显示文字
    findViewById<TextView>(R.id.tv_lines).text = dataList[currPosition].text
    if (dataList[currPosition].text == null || dataList[currPosition].text.isNullOrEmpty()) {
      findViewById<TextView>(R.id.tv_lines).visibility = View.GONE
    }else{
      findViewById<TextView>(R.id.tv_lines).visibility = View.VISIBLE
      ViewAnimator.typeIn(findViewById(R.id.tv_lines))
    }
    // Cancels any fade-out queued by the previous action, so it cannot hide the new text early.
    handler.removeMessages(1)
    val msg = handler.obtainMessage()
    msg.what = 1
    // The delay is the motion's time, or 2000 ms when the motion or its time is null.
    handler.sendMessageDelayed(msg,dataList[currPosition].motion?.time?:defaultTime)
  }

  /**
   * 播放动作
   */
  private fun playMotion() {
    // Indicators map one-to-one to dataList, so only the current action's box stays checked.
    indicatorList.forEach {
      it.isChecked = false
    }
    indicatorList[currPosition].isChecked = true
    // The motion path is null when the action has no motion or no motionId; otherwise it is looked
    // up among downloaded resources.
    Hulua.getInstance().player.play(
      HomeManager.getInstance().getCurrentModelId(),
      dataList[currPosition].motion?.let {
        if (it.motionId == null){
          null
        }else{
          DownResManager.getInstance().findLocalResPath(it.motionId!!)
        }
      },
      3)
  }

  /**
   * Handles the delayed message from playGreeting: it types out the text, then hides it when the
   * animation ends. msg.what is not checked.
   */
  private val handler = object : Handler(Looper.getMainLooper()){
    override fun handleMessage(msg: Message) {
      ViewAnimator.typeOut(findViewById(R.id.tv_lines),object : ViewAnimator.AnimationEndListener{
        override fun animEnd() {
          findViewById<TextView>(R.id.tv_lines).visibility = View.GONE
        }
      })
    }
  }

  /**
   * 设置用户信息
   */
  private fun setUserData() {
    findViewById<TextView>(R.id.user_name).text =  UserSession.getUserInfo().name
    // Gender value 2 sets the name view to its selected state.
    findViewById<TextView>(R.id.user_name).isSelected = (UserSession.getUserInfo().gender ==2)

    findViewById<LTextView>(R.id.ltv_user_Id).text = "ID:" + UserSession.getUserInfo().userId

    findViewById<ImageView>(R.id.iv_gender).isSelected = UserSession.getUserInfo().userBean!!.isGirl

    val constellation = UserSession.getUserInfo().userBean!!.userConstellation
    findViewById<TextView>(R.id.tv_constellation).visibility = if (constellation == null) View.GONE else View.VISIBLE
    findViewById<TextView>(R.id.tv_constellation).text = constellation

    val age = UserSession.getUserInfo().userBean!!.userAge
    // A negative age hides the view, but its text is still set.
    findViewById<TextView>(R.id.tv_age).visibility = if (age < 0) View.GONE else View.VISIBLE
    findViewById<TextView>(R.id.tv_age).text = "${age}岁"
  }

  private fun drawMotionIndicator() {
    dataList.forEach {
      // One indicator is built per action, so an empty list creates none and the width division is
      // never reached.
      val indicatorItem = LayoutInflater.from(this).inflate(R.layout.item_motion_indicator,null)
      findViewById<LinearLayout>(R.id.indicator_llt).addView(indicatorItem)
      val layoutParams = indicatorItem.layoutParams as LinearLayout.LayoutParams
      val width = DensityUtils.screenWidth()-DensityUtils.dp2px(15f)
      // Each item has 2.5 dp margins on both sides, so 5 dp per item is taken from the width
      // before it is split. For example, 4 items remove 20 dp, then divide the rest by 4.
      val itemWidth = (width - DensityUtils.dp2px(dataList.size * 5f)) / dataList.size
      layoutParams.width = itemWidth
      layoutParams.height = DensityUtils.dp2px(2f)
      layoutParams.marginStart = DensityUtils.dp2px(2.5f)
      layoutParams.marginEnd = DensityUtils.dp2px(2.5f)
      indicatorItem.layoutParams = layoutParams
      indicatorList.add(indicatorItem as CheckBox)
    }
  }

  override fun onPause() {
    super.onPause()
    // Pauses rendering; onResume resumes the same texture view.
    Live2dViewManager.getInstance().pauseView()
  }
  override fun onStop() {
    super.onStop()
  }

  override fun onResume() {
    super.onResume()
    Live2dViewManager.getInstance().resumeView(findViewById<Live2dTextureView>(R.id.user_texture))
    // Re-shows the model remembered by setModelId, which is -1 if none was set yet.
    Live2dViewManager.getInstance().showModel(live2dViewModelId, true)
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops a countdown that may still be pending if the page closes within six frames.
    Choreographer.getInstance().removeFrameCallback(mFrameCallback)
    handler.removeMessages(1)
    msgListener?.let {
      HuluaManager.getInstance().removeMessageListener(it)
    }
    // Releases the model bound through viewAction before the view and the texture observer are
    // released.
    Live2dViewManager.getInstance().releaseModel(viewAction)
    Live2dViewManager.getInstance().releaseView(findViewById(R.id.user_texture))
    Live2dViewManager.getInstance().unObserveTextureReady(findViewById(R.id.texture_loading))
  }
}
