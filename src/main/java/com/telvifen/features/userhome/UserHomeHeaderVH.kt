/*
 * Renders the header of a user's house page inside a RecyclerView: name, ID, gender, portrait,
 * age, constellation, greeting line and a Live2D model drawn into a texture view. The first bind
 * sets up the views, click handlers and event observers, builds a Live2dViewAction, and only then
 * hands the texture view to Live2dViewManager, because that setup needs the action. Comparing the
 * shown uid with the session's current uid decides between editable own data from the user manager
 * and read-only data from the LZoneResult. Page lifecycle events arrive through one session event
 * subject and show, hide or release the model. Greeting edits come back through a second subject
 * and are saved with HomeStore.
 */
package com.telvifen.features.userhome

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.telvifen.R
import com.telvifen.features.home.manager.DownResManager
import com.telvifen.features.home.manager.HomeManager
import com.telvifen.features.home.manager.Live2dViewAction
import com.telvifen.features.home.manager.Live2dViewManager
import com.telvifen.hulua.Live2dTextureView
import com.telvifen.model.apimodels.HomeStore
import com.telvifen.model.response.LEngineResource
import com.message.presentation.components.ApiManager
import com.message.presentation.components.LCoroutine
import com.message.presentation.features.preview.MultiPhotoPreviewActivity
import com.message.presentation.model.beans.XImageBean
import com.message.presentation.model.response.BaseResponse
import com.message.presentation.model.response.Birthday
import com.message.presentation.model.response.LUserTouch
import com.message.presentation.model.response.LUserUpdateInfo
import com.message.presentation.model.response.LZoneResult
import com.message.presentation.util.DateUtil
import com.message.presentation.util.DensityUtils
import com.message.presentation.util.DialogUtil
import com.message.presentation.util.FrescoImageBuilder
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import com.message.presentation.view.LTextView
import com.message.presentation.view.dialog.LoadingDialog
import com.message.presentation.view.toast.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import java.text.SimpleDateFormat
import java.util.Date

/**
 * The holder inflates its own header layout and keeps the Context, which must be an Activity
 * because several paths cast it to one.
 */
class UserHomeHeaderVH(var context: Context, parent: ViewGroup) :
    RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(
            R.layout.item_user_home_head, parent, false
        )
    ) {

    /**
     * Created once by loadData. It is required non-null by initTextureView and released in
     * onDestroy.
     */
    private var viewAction: Live2dViewAction? = null

    private var datePickerDialog: DatePickerDialog? = null

    /**
     * Besides holding the zone data, a non-null value marks that this holder has already been set
     * up, so later binds skip initialisation.
     */
    private var zoneResult: LZoneResult? = null

    /**
     * Cached own greeting. When it is null, a save creates a greeting; otherwise the first entry
     * is updated by its id.
     */
    private var mineGreetingInfo: LUserTouch? = null

    /**
     * Uid of the house owner. Comparing it with the session uid switches between owner and visitor
     * behaviour throughout the class.
     */
    private var uid = ""

    /**
     * Stays -1 until onModelLoaded reports a model. While it is -1, the show and hide calls are
     * skipped.
     */
    private var live2dViewModelId = -1

    /**
     * The uid is refreshed on every bind, but views, observers and the Live2D action are set up
     * only while zoneResult is still null. If the item returns a null zone result, setup repeats
     * on the next bind.
     */
    fun bind(item: BaseUserHomeItem, position: Int, holder: UserHomeHeaderVH) {
        uid = item.getViewModelId()
        // The order is significant: initTextureView uses viewAction!!, so loadData has to run
        // before it.
        if (zoneResult == null) {
            zoneResult = item.getZoneResult()
            initView(item.getViewModelId())
            bindAction()
            loadData()
            initTextureView()
        }
    }

    private fun initTextureView() {
        // The loading animation plays until onModelLoaded hides it.
        itemView.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.VISIBLE
        itemView.findViewById<LottieAnimationView>(R.id.loading_anim).playAnimation()
        // A non-opaque texture lets the layout behind the model show through.
        itemView.findViewById<Live2dTextureView>(R.id.user_texture).isOpaque = false
        Live2dViewManager.getInstance().setupView(
            itemView.findViewById(R.id.user_texture),
            viewAction!!, true,
            false
        )
    }

    /**
     * The model is hidden rather than released, so onResume can show it again with the same id.
     */
    fun onPause() {
        if (live2dViewModelId != -1) {
            Live2dViewManager.getInstance().showModel(live2dViewModelId, false)
        }
    }

    fun onResume() {
        // The view is resumed even when no model has loaded yet. Only the show call depends on a
        // known model id.
        Live2dViewManager.getInstance().resumeView(itemView.findViewById(R.id.user_texture))
        if (live2dViewModelId != -1) {
            Live2dViewManager.getInstance().showModel(live2dViewModelId, true)
        }
    }

    /**
     * Called from avatarObserver on the page's destroy event. It unregisters both observers first,
     * so no later events reach this holder, and then releases the model and the view.
     */
    fun onDestroy() {
        ApiManager.userSession.eventSubject("key_destroy_user_house").removeObserver(avatarObserver)
        ApiManager.userSession.eventSubject("key_edit_txt").removeObserver(greetObserver)
        viewAction?.let { Live2dViewManager.getInstance().releaseModel(it) }
        if (live2dViewModelId != -1) {
            Live2dViewManager.getInstance().showModel(live2dViewModelId, false)
        }
        Live2dViewManager.getInstance().releaseView(itemView.findViewById(R.id.user_texture))
    }

    private fun bindAction() {
        // Removing the observer before adding it keeps a repeated setup from registering the same
        // lambda twice. The same pattern is used for the greeting subject below.
        ApiManager.userSession.eventSubject("key_destroy_user_house").removeObserver(avatarObserver)
        ApiManager.userSession.eventSubject("key_destroy_user_house").observe(avatarObserver)
        itemView.findViewById<TextView>(R.id.tv_age).setOnClickListener {
            // Each clickable view is throttled to 300 ms before acting, so a double tap opens only
            // one picker or screen.
            StringUtils.preventRepeatedClick(it, 300)
            showCalendar()
        }
        itemView.findViewById<TextView>(R.id.tv_birthday).setOnClickListener {
            StringUtils.preventRepeatedClick(it, 300)
            showCalendar()
        }
        itemView.findViewById<LTextView>(R.id.zoom_up).setOnClickListener {
            StringUtils.preventRepeatedClick(it, 300)
            // Passes the zone's Live2D resource together with the owner uid. For the own house,
            // zoneResult may still hold that data from the first bind.
            PreviewAvatarActivity.go(context, uid, zoneResult?.res)
        }
        itemView.findViewById<SimpleDraweeView>(R.id.user_head_sdv).setOnClickListener {
            StringUtils.preventRepeatedClick(it, 300)
            editorSelfUserInfo()
        }
        itemView.findViewById<ImageView>(R.id.editor_arrow).setOnClickListener {
            StringUtils.preventRepeatedClick(it, 300)
            editorSelfUserInfo()
        }
        // The greeting observer is registered for visitors as well. It ignores events whose first
        // value does not match this activity's class name.
        ApiManager.userSession.eventSubject("key_edit_txt").removeObserver(greetObserver)
        ApiManager.userSession.eventSubject("key_edit_txt").observe(greetObserver)
        itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).setOnClickListener {
            StringUtils.preventRepeatedClick(it, 300)
            editSelfIntroInfo()
        }
    }

    // Forwards the lifecycle events of the house page to this holder.
    private val avatarObserver: (Any) -> Unit = { event ->
        when (event as String) {
            "onResume" -> onResume()
            "onPause" -> onPause()
            "onDestroy" -> onDestroy()
        }
    }

    // Receives (activity name, text) from the line editor and saves the greeting.
    private val greetObserver: (Any) -> Unit = { event ->
        val ret = event as Pair<*, *>
        if (ret.first == (context as Activity).localClassName) {
            if (mineGreetingInfo == null) {
                // With no cached greeting, a new one is added. After a success the greeting is
                // reloaded, so the next edit has an id to update.
                HomeStore.create().addGreeting(ret.second as String) { isSucc: Boolean ->
                    if (!isSucc) {
                        ToastUtils.makeText("更新失败，请检查网络状态").show()
                    } else {
                        itemView.findViewById<LTextView>(R.id.tv_self_info).text = ret.second as CharSequence
                        HomeStore.create().loadMyGreeting { info -> if (info != null) mineGreetingInfo = info }
                    }
                }
            } else {
                // An existing greeting is edited by the id of its first entry. On success the text
                // view shows the new text at once, and the cache is refreshed in the background.
                HomeStore.create().updateGreeting(mineGreetingInfo!!.value!![0].id.toString(), ret.second as String) { isSucc: Boolean ->
                    if (!isSucc) {
                        ToastUtils.makeText("更新失败，请检查网络状态").show()
                    } else {
                        itemView.findViewById<LTextView>(R.id.tv_self_info).text = ret.second as CharSequence
                        HomeStore.create().loadMyGreeting { info -> if (info != null) mineGreetingInfo = info }
                    }
                }
            }
        }
    }

    /**
     * Visitors get a full-screen preview of the owner's portrait at 80 dp. The owner opens the
     * profile editor instead.
     */
    private fun editorSelfUserInfo() {
        if (uid != ApiManager.userSession.currentUid()) {
            val photos = arrayListOf<XImageBean>()
            photos.add(
                XImageBean(
                    zoneResult?.user?.portrait, DensityUtils.dp2px(80f), DensityUtils.dp2px(80f)
                )
            )
            MultiPhotoPreviewActivity.start(
                context, photos, itemView.findViewById(R.id.user_head_sdv), 0
            )
        } else {
            ProfileSettingEditorActivity.go(context, object : ProfileSettingEditorActivity.Callback {
                override fun onResult(isUpdate: Boolean) {
                    // The header is redrawn whenever the editor reports back, whether or not
                    // isUpdate is true.
                    refreshMineData()
                }
            })
        }
    }

    private fun editSelfIntroInfo() {
        // Only the owner can edit the greeting. The trimmed current text is sent to the editor as
        // the starting value.
        if (uid != ApiManager.userSession.currentUid()) return
        val text = itemView.findViewById<LTextView>(R.id.tv_self_info).text.toString().trim()
        LineEditorActivity.start(context as Activity, text, 28, (context as Activity).localClassName)
    }

    private fun initView(uid: String) {
        // Owner-only controls are shown and the greeting row is made clickable for the owner. For
        // visitors they are hidden and the row is inert.
        if (ApiManager.userSession.currentUid() == uid) {
            itemView.findViewById<View>(R.id.line).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.btn_edit).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.editor_arrow).visibility = View.VISIBLE
            itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).isClickable = true
        } else {
            itemView.findViewById<View>(R.id.line).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.btn_edit).visibility = View.GONE
            itemView.findViewById<ImageView>(R.id.editor_arrow).visibility = View.GONE
            itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).isClickable = false
        }
        if (uid == ApiManager.userSession.currentUid()) {
            refreshMineData()
        } else {
            refreshOtherUserData()
        }
    }

    // Supplies the Live2D resources shown in the header's texture view.
    private fun loadData() {
        if (viewAction != null) return
        viewAction = object : Live2dViewAction {
            override fun getActivity(): Activity = context as Activity

            override fun hasActivity(): Boolean = ApiManager.userSession.activityStack().topActivity() != null

            override fun loadResource(resultFun: (LEngineResource, String) -> Unit) {
                // For a visitor, the model comes from the zone's resource at its currentIndex
                // suit. For example, with 3 suits, indexes 0 to 2 load; an index of 3, or any
                // index when suits is null, returns without calling resultFun.
                if (uid != ApiManager.userSession.currentUid()) {
                    zoneResult?.let {
                        if (it.res.currentIndex >= (it.res.suits?.size ?: 0)) return
                        val engineResource = LEngineResource(it.res, it.res.suits?.get(it.res.currentIndex),
                            HomeManager.getInstance().getMotionsByAvatar(it.res.avatarId ?: ""),
                            it.res.faceComponents
                        )
                        // The callback runs after the resources are prepared. It delivers only if
                        // an OtherUserHouseActivity is still on top, so a stale load does not
                        // reach another screen.
                        DownResManager.getInstance().initDownloadForShowLive2dView(
                            it.res,
                            HomeManager.getInstance().getMotionsByAvatar(it.res.avatarId ?: ""),
                            it.res.suits?.get(it.res.currentIndex)?.collection,
                            it.res.faceComponents, false
                        ) {
                            if (ApiManager.userSession.activityStack().topActivity() is OtherUserHouseActivity) {
                                resultFun(engineResource, engineResource.toConfigString())
                            }
                        }
                    }
                } else {
                    // The owner's model is built from HomeManager's current config and delivered
                    // only while MyHouseActivity is on top.
                    HomeManager.getInstance().loadEngineResource(HomeManager.getInstance().getCurrentConfig()) { engineResource, resString ->
                        if (ApiManager.userSession.activityStack().topActivity() is MyHouseActivity) {
                            resultFun(engineResource, resString)
                        }
                    }
                }
            }

            override fun getModelId(): Int = live2dViewModelId

            // The id is stored for the lifecycle calls. For the owner, a real id is also reported
            // to HomeManager. The loading animation is hidden 300 ms later, whether or not loading
            // gave a model.
            override fun onModelLoaded(i: Int) {
                live2dViewModelId = i
                if (i != -1 && uid == ApiManager.userSession.currentUid()) {
                    HomeManager.getInstance().setCurrentModelId(i)
                }
                itemView.postDelayed({
                    itemView.findViewById<LottieAnimationView>(R.id.loading_anim).visibility = View.GONE
                    itemView.findViewById<LottieAnimationView>(R.id.loading_anim).cancelAnimation()
                }, 300)
            }
        }
    }

    private fun refreshMineData() {
        itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).visibility = View.VISIBLE
        // The cached greeting is used when present. Otherwise it is loaded, and the first entry's
        // text is shown once it arrives.
        if (mineGreetingInfo == null) {
            HomeStore.create().loadMyGreeting { ret ->
                if (ret != null) {
                    mineGreetingInfo = ret
                    itemView.findViewById<LTextView>(R.id.tv_self_info).text = ret.value!![0].text
                }
            }
        } else {
            itemView.findViewById<LTextView>(R.id.tv_self_info).text = mineGreetingInfo!!.value!![0].text
        }
        itemView.findViewById<LTextView>(R.id.user_id).text =
            "ID:${ApiManager.userSession.userManager().identityCode()}"
        itemView.findViewById<LTextView>(R.id.user_name).text = ApiManager.userSession.userManager().currentUser()?.userName
        // Gender is drawn through the selected state of the icon. Selected means isGirl is true.
        itemView.findViewById<ImageView>(R.id.iv_gender).isSelected =
            ApiManager.userSession.userManager().currentUser()!!.isGirl
        DensityUtils.setRoundRadius(itemView.findViewById(R.id.user_head_sdv), 40f)
        FrescoImageBuilder.create().setUri(ApiManager.userSession.userManager().currentUser()?.portrait)
            .setView(itemView.findViewById(R.id.user_head_sdv)).bind()

        // Age, constellation and the birthday prompt are decided separately, from the stored
        // birthday.
        setBirthdayData()
    }

    private fun refreshOtherUserData() {
        zoneResult?.let {
            itemView.findViewById<LTextView>(R.id.user_name).text = it.user.userName
            itemView.findViewById<LTextView>(R.id.user_id).text = "ID:${it.user.identityCode}"
            itemView.findViewById<ImageView>(R.id.iv_gender).isSelected = it.user.isGirl
            var constellation: String? = it.user.userConstellation
            // The constellation is hidden when absent. Age is hidden when negative, so an age of
            // -1 shows nothing while 0 is still shown.
            itemView.findViewById<TextView>(R.id.tv_constellation).visibility =
                if (constellation == null) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_constellation).text = constellation
            itemView.findViewById<TextView>(R.id.tv_age).visibility =
                if (it.user.userAge < 0) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_age).text = "${it.user.userAge}岁"
            val greetingValues = it.greeting?.value
            // The greeting row is shown only when the list has a first entry with non-empty text.
            // Otherwise the whole row is hidden.
            if (it.greeting != null && !StringUtils.isEmpty(greetingValues) &&
                !StringUtils.isEmpty(greetingValues!![0].text)
            ) {
                itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).visibility = View.VISIBLE
                itemView.findViewById<LTextView>(R.id.tv_self_info).text = greetingValues[0].text
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rl_edit_self_info).visibility = View.GONE
            }
            DensityUtils.setRoundRadius(itemView.findViewById(R.id.user_head_sdv), 40f)
            FrescoImageBuilder.create().setUri(it.user.portrait)
                .setView(itemView.findViewById(R.id.user_head_sdv)).bind()
        }
    }

    private fun setBirthdayData() {
        // With a stored birthday, the constellation and age of the cached user are shown instead
        // of the birthday prompt.
        if (ApiManager.userSession.userManager().currentUser()?.birthday != null &&
            ApiManager.userSession.userManager().currentUser()?.birthday ?: false != false) {
            itemView.findViewById<TextView>(R.id.tv_birthday).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_constellation).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_age).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_constellation).text =
                ApiManager.userSession.userManager().currentUser()!!.constellation
            itemView.findViewById<TextView>(R.id.tv_age).text =
                "${ApiManager.userSession.userManager().currentUser()!!.age}岁"
        } else {
            // Without a birthday, the prompt is shown only to the owner, since showCalendar
            // returns early for visitors anyway.
            itemView.findViewById<TextView>(R.id.tv_birthday).visibility =
                if (uid != ApiManager.userSession.currentUid()) View.GONE else View.VISIBLE
            itemView.findViewById<TextView>(R.id.tv_constellation).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tv_age).visibility = View.GONE
        }
    }

    @SuppressLint("SetTextI18n")
    fun showCalendar() {
        if (uid != ApiManager.userSession.currentUid()) return
        // Missing birthday parts default to 0. Below, that 0 makes the picker open on today's
        // date.
        val year = ApiManager.userSession.userManager().birthday()?.year ?: 0
        var month = ApiManager.userSession.userManager().birthday()?.month ?: 0
        val day = ApiManager.userSession.userManager().birthday()?.day ?: 0

        val onDateSetListener = DatePickerDialog.OnDateSetListener { _, pickYear, pickMonth, pickDay ->
            val birthday = ApiManager.userSession.userManager().currentUser()!!.birthday ?: Birthday()
            birthday.year = pickYear
            // DatePicker months are zero-based while the stored month is one-based. Picking
            // December gives 11, which is stored as 12. The constructor below applies the reverse
            // mapping, so a stored month of 3 opens at index 2.
            birthday.month = pickMonth + 1
            birthday.day = pickDay
            onUpdateUserInfoAction(birthday)
        }
        datePickerDialog = DatePickerDialog(
            context, 3, onDateSetListener,
            if (year <= 0) DateUtil.getCurrentYearInt() else year,
            if (month > 0) month - 1 else DateUtil.getCurrentMonthInt(),
            if (day <= 0) DateUtil.getCurrentDayInt() else day
        )
        val minDate = SimpleDateFormat("yyyy-mm-dd").parse("1901-01-01")
        // The picker's range is bounded below by the parsed start date and above by the current
        // moment, so future birthdays cannot be picked.
        datePickerDialog?.datePicker?.minDate = minDate.time
        datePickerDialog?.datePicker?.maxDate = Date().time
        datePickerDialog?.show()
    }

    private fun onUpdateUserInfoAction(newBirthday: Birthday?) {
        // A loading dialog blocks the screen during the request and is dismissed on both the
        // success path and the error path.
        val loadingDialog = LoadingDialog(context, "")
        DialogUtil.show(loadingDialog)
        LCoroutine.from {
            // The JSON body carries only the birthday field of LUserUpdateInfo.
            val body = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(LUserUpdateInfo(birthday = newBirthday))
            )
            ApiManager.userSession.apiProvider().userApi().updateUserInfo(body).await()
        }.succ {
            ToastUtils.makeText("更新生日信息成功", 0).show()
            // On success, the cached user gets the new birthday and recomputed age and
            // constellation, is saved, and the header is redrawn from it.
            if (newBirthday != null) {
                ApiManager.userSession.userManager().currentUser()!!.birthday = newBirthday
                ApiManager.userSession.userManager().currentUser()!!.refreshAgeAndConstellation()
            }
            ApiManager.userSession.userManager().saveUser()
            refreshMineData()
            DialogUtil.dismiss(loadingDialog)
        }.error { _, _ ->
            ToastUtils.makeText("更新失败", 2).show()
            DialogUtil.dismiss(loadingDialog)
        }.execute()
    }
}
