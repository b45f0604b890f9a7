/*
 * Hosts a single or group chat screen. startInit pads the status bar, tracks keyboard-driven
 * resizes, and makes sure the chat SDK is logged in as the app's current user before adding the
 * chat fragment. When needed it logs in first, or creates the account and retries. Alongside this
 * it runs privacy checks for the target user: for single chats, follow state, honor count and the
 * remote privacy status can close the screen, and a privacy tip banner may appear. The intent
 * extras written by gotoChatActivity feed both the fragment's arguments and the chatType reads,
 * which default to 1 for a single chat.
 */
package com.telvifen.features.message

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.easeui.model.EaseContacterCache
import com.hyphenate.easeui.ui.EaseChatFragment
import com.hyphenate.exceptions.HyphenateException
import com.telvifen.R
import com.telvifen.features.setting.PrivicySettingActivity
import com.telvifen.upload.ActivityNavigator
import com.message.presentation.components.ApiManager
import com.message.presentation.features.IMNotifyManager
import com.message.presentation.base.BaseActivity
import com.message.presentation.model.apistore.ConfigStore
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.StatusBarUtils
import com.message.presentation.util.StringUtils
import com.message.presentation.view.toast.ToastUtils

class ChatActivity : BaseActivity() {

    private var chatFragment: EaseChatFragment? = null
    private var userBean:LUserBean?=null
    private var viewContent: View? = null
    private var usableHeightPrevious: Int = 0
    private var frameLayoutParams: ViewGroup.LayoutParams? = null
    private var configStore = ConfigStore.create()
    private val contacterCache: EaseContacterCache = EaseContacterCache.instance

    companion object{

        /**
         * The current user, target user and join flag are always sent. chatType is only added, as
         * 2, for group chats, so readers fall back to 1 for single chats.
         */
        fun gotoChatActivity(context:Context,toUserBean:LUserBean,isGroupChat:Boolean = false,isJustJoin:Boolean = false){
            val intent  = Intent(context,ChatActivity::class.java)
            intent.putExtra("user_bean",ApiManager.userSession.userStore().currentUser())
            intent.putExtra("to_user_bean",toUserBean)
            intent.putExtra("is_just_join",isJustJoin)
            if(isGroupChat){
                intent.putExtra("chatType",2)
            }
            ActivityNavigator.launchIntent(context, intent)
        }

        /**
         * Same entry point as gotoChatActivity, with identical defaults.
         */
        fun start(context: Context, toUserBean: LUserBean, isGroupChat: Boolean = false, isJustJoin: Boolean = false) =
            gotoChatActivity(context, toUserBean, isGroupChat, isJustJoin)
    }

    override fun startInit() {
        StatusBarUtils.setTranslucentStatusBar(this)
        findViewById<TextView>(R.id.tv_status_bar)
            .run {
                // Sizes the placeholder view to the status bar height so content starts below the
                // translucent bar.
                val params = layoutParams
                params.height = StatusBarUtils.getStatusBarHeight(this@ChatActivity)
                setLayoutParams(params)
            }
          viewContent = findViewById(android.R.id.content)
          if (viewContent != null) {
              // The global layout listener fires on every layout pass, including when the soft
              // keyboard shows or hides, and each pass rechecks the visible height.
              viewContent?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                  ViewTreeObserver.OnGlobalLayoutListener {
                  override fun onGlobalLayout() {
                      possiblyResizeChildOfContent()
                  }

              })
              // Keeps a reference to the content view's own params; possiblyResizeChildOfContent
              // changes their height in place.
              frameLayoutParams = viewContent?.layoutParams
          }

          // The fragment is shown at once only when a user exists, the SDK was logged in before,
          // and its current user equals that uid. Every other case goes through signIn.
          userBean = ApiManager.userSession.userStore().currentUser()
          when{
              userBean != null->{
                  when{
                      EMClient.getInstance().isLoggedInBefore->{
                          val currentUser = EMClient.getInstance().currentUser
                          when{
                              currentUser == userBean?.uid ->showChatFragment()
                              else -> signIn()
                          }
                      }
                      else->signIn()
                  }
              }
          else-> signIn()
          }
        StringUtils.showOpenNotifyDialog(this,getString(R.string.open_notify_title_follow_message))
        //是否有权限聊天
        val toUser = intent.getParcelableExtra<LUserBean>("to_user_bean")
        // A missing target or empty uid closes the screen; otherwise both non-null assertions
        // below are covered by this check.
        if(toUser==null || TextUtils.isEmpty(toUser.uid)){
            finish()
        }else{
            // The follow and honor check runs only for single chats. doCheckPrivacyView repeats
            // the chatType test itself.
            if (intent.getIntExtra("chatType", 1) == 1) checkPrivacyPermission(toUser.uid!!)
            doCheckPrivacyView(toUser.uid!!)
        }

    }

    private fun checkPrivacyPermission(toUid : String){
        // isFollow 2 is the only follow state that skips both the honor check and the privacy
        // banner path below.
        contacterCache.loadUserFollowInfo(toUid) { isSucc, it ->
           if(isSucc){
               if(it==null || it.isFollow != 2){
                   val t = ApiManager.userSession.userStore().currentUser()
                   // A loaded follow state other than 2 plus zero honor count shows a blocking
                   // dialog. Its confirm action finishes the activity, and the return skips the
                   // banner logic.
                   if(t!=null && t.honorCount==0){
                       DialogUtil.showConfirmDialog(this,"message",
                           "你尚未通过元音新人考试，还不能私聊用户",
                           {finish()},{})
                       return@loadUserFollowInfo
                   }
               }
           }

            // Reached when loading failed, or after passing the honor check. The banner is
            // considered only when the privacy setting fetch fails or has no chatSetting.
            if(!isSucc || it==null || it.isFollow != 2){
                ConfigStore.create().getUserPrivacySetting { isSucc, lPrivacySetting ->
                    if(!isSucc || lPrivacySetting?.chatSetting == null){
                        doPrivacyView()
                    }
                }
            }
        }
    }
    private fun doCheckPrivacyView(toUid:String){
        val chatType = intent.getIntExtra("chatType", 1)
        if (!TextUtils.isEmpty(toUid) && (chatType == 1)) {
            // Asks the server for the target's "#chat" privacy status; a negative answer closes
            // the chat and shows a toast.
            configStore.getPrivacyStatus(toUid, "#chat") { isOk, s ->
                if(!isOk){
                    finish()
                    ToastUtils.create("对方设置了隐私权限，还不能私聊哦").show()
                }
            }
        }
    }

    private fun doPrivacyView(){
        // Once the user has opened privacy settings from here, the banner never shows again.
        if(ApiManager.userSession.settingStore().isPrivacySettingOpened()){
            return
        }
        // The banner becomes visible only if not dismissed before, but click listeners are
        // attached either way.
        if(!configStore.isShowPrivacyTips){
            findViewById<FrameLayout>(R.id.flt_privacy).run {
                visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.tv_close).run {
            setOnClickListener {
                // Marks the tips as shown so later doPrivacyView calls leave the banner hidden.
                configStore.isShowPrivacyTips = true
                StringUtils.preventDoubleClick(this, 300)
                this@ChatActivity.findViewById<FrameLayout>(R.id.flt_privacy).run {
                    visibility = View.GONE
                }
            }
        }
        findViewById<TextView>(R.id.tv_privacy_btn).run {
            setOnClickListener {
                configStore.isShowPrivacyTips = true
                StringUtils.preventDoubleClick(this, 300)
                this@ChatActivity.findViewById<FrameLayout>(R.id.flt_privacy).run {
                    visibility = View.GONE
                }
                // Also records that the privacy setting was opened, making doPrivacyView return
                // early from then on.
                ApiManager.userSession.settingStore().setPrivacySettingOpened(true)
                PrivicySettingActivity.start(this@ChatActivity)
            }
        }
    }

    private fun showChatFragment(){
        // Reuses a fragment already in the container, such as one restored by the fragment
        // manager, so a second copy is never added.
        chatFragment = chatFragment ?: supportFragmentManager.findFragmentById(com.peltelor.live2d.R.id.container) as? EaseChatFragment
        if(chatFragment==null){
            chatFragment = EaseChatFragment()
            // The fragment receives all intent extras, including the target user and chatType.
            chatFragment?.arguments = intent.extras
            supportFragmentManager.beginTransaction().add(com.peltelor.live2d.R.id.container,chatFragment!!).commit()
        }
    }
    private fun signIn(){
        val instance = EMClient.getInstance()
        // Callbacks arrive off the main thread, so anything touching views is posted with
        // runOnUiThread.
        instance.login(userBean?.uid,"<im-password>",object : EMCallBack{
            override fun onSuccess() {
                IMNotifyManager.getInstance().onLoginSuccess()
                runOnUiThread { showChatFragment() }
            }

            override fun onError(code: Int, error: String) {
                when{
                    // Error 204 is treated as a missing account: signUp creates it and then calls
                    // signIn again.
                    code==204->signUp()
                    else->{
                        runOnUiThread(object : Runnable{
                            override fun run() {
                                // Any other error shows the code in a toast and closes the screen.
                                ToastUtils.makeText(this@ChatActivity, "打开失败 code:$code",0).show()
                                finish()
                            }

                        })
                        Log.e("LOGIN_LOG", "ml_sign_in_failed code: " + code + ", message:" + error);
                    }
                }
            }

            override fun onProgress(progress: Int, status: String) {
            }

        })
    }

    private fun signUp(){
        // createAccount blocks, so it runs on a new thread. On failure only the stack trace is
        // printed, and no fragment is shown.
        Thread(Runnable {
            try {
                // call method in SDK
                EMClient.getInstance().createAccount(userBean?.uid, "<im-password>")
                runOnUiThread { signIn() }
            } catch (e: HyphenateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }).start()
    }

    /**
     * Example: the visible frame bottom is 1920; the keyboard opens and it becomes 1100, so the
     * height is set to 1100 and layout is requested. The next pass sees 1100 equal to
     * usableHeightPrevious and stops, avoiding an endless relayout loop.
     */
    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        //获取当前界面可视部分
        viewContent?.getWindowVisibleDisplayFrame(r)
        val bottom = r.bottom
        if (bottom != usableHeightPrevious) {
            frameLayoutParams?.height = bottom
            //重新调整跟布局的高度
            viewContent?.requestLayout()
            usableHeightPrevious = bottom
        }
    }

    /**
     * Layout used by BaseActivity for this screen; startInit looks up tv_status_bar, flt_privacy,
     * tv_close and tv_privacy_btn in it.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_chat
    }
}
