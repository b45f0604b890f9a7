/*
 * Holds one shared ConfigStore that caches server configuration in memory and wraps API calls,
 * reporting each result through a caller-supplied callback. Each network method builds an
 * LCoroutine with from { ...await() }, attaches succ and error handlers, and only then calls
 * execute(). requestChatConfig fills liveParams, theme, tags and loopTime, and getLiveParams,
 * getChatRoomTag and getChatRoomTheme read those fields, falling back to that request when they
 * are empty. Group mute flags are cached in groupUnNotifyList, and the invite code and live params
 * are also kept in UserSession.preference().
 */
package com.message.presentation.model.apistore

import com.message.presentation.components.EventSubject
import com.message.presentation.components.UserSession
import com.message.presentation.components.LCoroutine
import com.message.presentation.model.response.Honor
import com.message.presentation.model.response.LChatConfig
import com.message.presentation.model.response.LChatThemeBg
import com.message.presentation.model.response.LGlobalConfig
import com.message.presentation.model.response.LGroupNotifyStatus
import com.message.presentation.model.response.LHonorList
import com.message.presentation.model.response.LLiveTag
import com.message.presentation.model.response.LPrivacySetting
import com.message.presentation.model.response.LUploadUserRequest
import com.message.presentation.model.response.LUserBean
import com.message.presentation.util.DeviceUtils
import com.message.presentation.util.EncryptUtil
import com.message.presentation.util.GsonUtil
import com.message.presentation.util.StringUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class ConfigStore private constructor() {
    /**
     * Returned directly by requestChatConfig when non-null, which skips the network call.
     */
    private var chatConfig: LChatConfig? = null
    private var theme: List<LChatThemeBg>? = null

    /**
     * Written from live.loopTime when requestChatConfig succeeds; it is held in memory only.
     */
    private var loopTime: Int = 0

    var tabPosition: Int = 0

    private var honorList: List<Honor>? = null
    private var tags: List<LLiveTag>? = null
    private var liveParams: LGlobalConfig.LiveParam? = null

    /**
     * In-memory record of picture URLs passed to addSaveLocalPic. Duplicates are kept, and the
     * record is lost when the process ends.
     */
    private val savedLocalPicList: MutableList<String> = arrayListOf()
    /**
     * Set by hasUnLockDraw to the code of the first returned item when that item has isFirstGiving
     * == 1.
     */
    var unlockGoodsId: String? = null

    var unLockAllDrawEvent: EventSubject<Boolean> = EventSubject()

    fun addSaveLocalPic(picUrl: String) {
        savedLocalPicList.add(picUrl)
    }

    var isShowPrivacyTips: Boolean = false
    /**
     * Answers only from savedLocalPicList, so it does not check storage.
     */
    fun isExitLocaPic(picUrl: String): Boolean {
        return savedLocalPicList.contains(picUrl)
    }

    /**
     * On a cache miss it starts requestChatConfig but does not wait for it, and returns the copy
     * stored in preferences by an earlier successful config request.
     */
    fun getLiveParams(): LGlobalConfig.LiveParam {
        return liveParams ?: run {
            requestChatConfig()
            UserSession.preference().liveParams
        }
    }

    /**
     * 获取我的荣誉
     */
    fun getHonorList(
        callBack: (List<Honor>?) -> Unit = { }
    ) {
        // On a miss the result comes from the server. callBack is not invoked if the request fails
        // or returns no list.
        if (StringUtils.isEmpty(honorList)) {
            requestHonorList({ b, list ->
                if (b && list != null) {
                    honorList = list.list
                    callBack(honorList)
                }
            })
        } else {
            callBack(honorList)
        }
    }

    /**
     * 修改隐私设置
     */
    fun updatePrivacySetting(
        chatAllow: Int,
        chatHonorList: List<Honor>,
        feedAllow: Int,
        feedHonor: List<Honor>
    ) {
        // On success it broadcasts LModifyPrivacySettingEvent with the current uid on the default
        // EventSubject so other screens can refresh. No error handler is attached, so failures
        // reach neither the caller nor the bus.
        LCoroutine.from({
            UserSession.retrofit().apiService()
                .updatePrivacySetting(
                    UpdatePrivacySettingRequest.creat(
                        chatAllow,
                        chatHonorList,
                        feedAllow,
                        feedHonor
                    )
                ).await()
        }).succ {
            EventSubject.default()
                .onNext(EventMsg(LModifyPrivacySettingEvent(UserSession.uid)))
        }
            .execute()
    }

    /**
     * 获取当前的隐私设置接口
     */
    fun getUserPrivacySetting(
        callBack: (b: Boolean, LPrivacySetting: LPrivacySetting?) -> Unit
    ) {
        // Passes (true, resultContent) on success, where the content may be null, and (false,
        // null) on error.
        LCoroutine.from({
            UserSession.retrofit().apiService().getUserPrivacySetting().await()
        }).succ {
            callBack(true, it.resultContent)
        }
            .error { _, _ ->
                callBack(false, null)
            }
            .execute()
    }

    /**
     * When tags is null it runs requestChatConfig and then passes tags whatever the outcome, so a
     * failed request yields null.
     */
    fun getChatRoomTag(callBack: (List<LLiveTag>?) -> Unit = {}) {
        if (tags != null) {
            callBack(tags)
        } else {
            requestChatConfig { _, _ -> callBack(tags) }
        }
    }

    /**
     * Cache of per-group mute flags keyed by chat group id; status true means notifications are
     * muted.
     */
    var groupUnNotifyList: MutableList<LGroupNotifyStatus> = mutableListOf()
    /**
     * groupId (Int) goes to the server, while chatGroupId keys the local cache. The cache is
     * updated only after the server accepts, with isMute == 1 stored as true.
     */
    fun setGroupUnNotify(groupId: Int, chatGroupId: String, isMute: Int, callBack: (Boolean) -> Unit) {
        LCoroutine.from {
            UserSession.retrofit().apiService().setGroupUnNotify(groupId, isMute).await()
        }.succ {
            // Updates every existing entry for the group, or appends one when none exists, so
            // later isSetGroupUnNotify calls answer from memory.
            if (groupUnNotifyList.any {
                    it.groupId == chatGroupId
                }) {
                groupUnNotifyList.filter {
                    it.groupId == chatGroupId
                }.forEach {
                    it.status = isMute == 1
                }
            } else {
                groupUnNotifyList.add(LGroupNotifyStatus(chatGroupId, isMute == 1))
            }


            callBack(true)
        }.error { _, _ ->
            callBack(false)
        }.execute()
    }


    /**
     * If the cache holds any entry for groupId, it answers from the first one without a request.
     * Otherwise it loads the server's full list of muted groups.
     */
    fun isSetGroupUnNotify(groupId: String, callBack: (b: Boolean) -> Unit) {

        if (groupUnNotifyList.any {
                it.groupId == groupId
            }) {
            val groupdStatusList = groupUnNotifyList.filter {
                it.groupId == groupId
            }
            callBack(if (groupdStatusList.isNotEmpty()) groupdStatusList[0].status else false)

        } else {
            LCoroutine.from({
                UserSession.retrofit().apiService().isSetGroupUnNotify().await()
            })
                .succ {
                    val resultContent = it.resultContent

                    val groupUnNotify = resultContent?.groups
                    groupUnNotify?.filter {
                        // Every group the server returns is cached as muted, so the one request
                        // also serves later lookups of other groups.
                        groupUnNotifyList.add(LGroupNotifyStatus(it.chatGroupId, true))
                    }

                    // An entry for groupId is always appended, even if the loop above already
                    // added it. Example: the server returns A and B and the query is for B, so the
                    // list becomes A(true), B(true), B(true) and the answer is true.
                    if (StringUtils.isEmpty(groupUnNotify)) {
                        groupUnNotifyList.add(LGroupNotifyStatus(groupId, false))
                        callBack(false)

                    } else {
                        if (groupUnNotify?.any {

                                it.chatGroupId == groupId

                            } == true) {
                            groupUnNotifyList.add(LGroupNotifyStatus(groupId, true))
                            callBack(true)


                        } else {
                            groupUnNotifyList.add(LGroupNotifyStatus(groupId, false))
                            callBack(false)
                        }
                    }
                }
                .error { _, _ ->
                    groupUnNotifyList.add(LGroupNotifyStatus(groupId, false))
                    // The error branch also caches false, so later calls for this group answer
                    // false without retrying.
                    callBack(false)
                }
                .execute()

        }
    }


    /**
     * 获取聊天室的主题
     * @param callBack (List<LChatThemeBg>?) -> Unit
     */
    fun getChatRoomTheme(callBack: (List<LChatThemeBg>?) -> Unit = {}) {
        // Same cache-then-fetch pattern as getChatRoomTag; after a failed config request callBack
        // receives null.
        if (theme != null) {
            callBack(theme!!)
        } else {
            requestChatConfig { _, _ -> callBack(theme) }
        }
    }

    /**
     * Overwrites honorList only when the server returns a non-empty list. A success with an empty
     * list is reported as (false, null).
     */
    fun requestHonorList(
        callBack: (b: Boolean, mutableList: LHonorList?) -> Unit = { _, _ -> }
    ) {
        LCoroutine.from({
            UserSession.retrofit().apiService().requestHonorList().await()
        }).succ {
            if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent?.list)) {
                honorList = it.resultContent?.list
                callBack(true, it.resultContent)
            } else {
                callBack(false, null)
            }
        }.error { _, _ ->
            callBack(false, null)
        }.execute()
    }

    /**
     * 获取我的邀请码
     */
    fun getMyInviteCode(callBack: (String) -> Unit) {
        // A code already saved in preferences is returned without a request.
        if (!StringUtils.isEmpty(UserSession.preference().myInviteCode)) {
            callBack(UserSession.preference().myInviteCode!!)
        } else {
            requestMyInviteCode(callBack)
        }
    }

    /**
     * 请求我的邀请码
     */
    fun requestMyInviteCode(callBack: (String) -> Unit) {
        //没有登录, 或者已经有邀请码了, 就直接返回
        if (!StringUtils.isEmpty(UserSession.preference().myInviteCode) || !UserSession.isLogin()) {
            return
        }

        LCoroutine.from({
            UserSession.retrofit().apiService().myInviteCode().await()
        }).succ {
            // Saves the returned code even when it is absent, while the callback receives ""
            // instead of null.
            UserSession.preference().setMyInviteCode(it.resultContent?.code)
            callBack(it.resultContent?.code ?: "")
        }.error { _, _ ->
            callBack("")
        }.execute()
    }

    /**
     * Looks only at the first list element. true means that element has isFirstGiving == 1 and its
     * code was stored in unlockGoodsId; every other outcome, including errors, gives false.
     */
    fun hasUnLockDraw(callback:(Boolean)->Unit) {
        LCoroutine.from({
            UserSession.retrofit().apiService().hasUnLockDraw().await()
        }).succ {
            if (it.resultContent != null && !StringUtils.isEmpty(it.resultContent?.list)) {
                if(it.resultContent?.list!![0].isFirstGiving==1){
                    unlockGoodsId = it.resultContent?.list!![0].code
                    callback(true)
                }else{
                    callback(false)
                }

            }else{
                callback(false)
            }
        }.error { _, _ ->
            callback(false)
        }.execute()
    }


    /**
     * 接受其他用户的邀请码
     */
    fun acceptInviteFromOther(inviteCode: String, callBack: () -> Unit) {
        // callBack runs only on success; errors are swallowed and nothing is reported.
        LCoroutine.from({
            UserSession.retrofit().apiService().inviteCode(inviteCode).await()
        }).succ {
            callBack()
        }.error { _, _ -> }.execute()
    }

    /**
     * json配置
     * @param callBack Function2<Boolean, LChatConfig?, Unit>
     */
    fun requestChatConfig(
        callBack: (b: Boolean, result: LChatConfig?) -> Unit = { _, _ -> }
    ) {
        // A cached chatConfig answers at once; otherwise the config is fetched from zooApiService.
        if(chatConfig!=null){
            callBack(true,chatConfig)
        }else{
            LCoroutine.from({
                UserSession.retrofit().zooApiService().requestChatConfig().await()
            }).succ {
                if (it.resultContent == null) {
                    callBack(false, null)
                } else {
                    // Copies the live section into fields. liveParams and theme are also persisted
                    // to preferences so getLiveParams has a fallback, while tags and loopTime stay
                    // in memory.
                    liveParams = it.resultContent!!.live.iroom
                    UserSession.preference().setLiveParams(liveParams)
                    theme = it.resultContent!!.live.theme
                    UserSession.preference().setTheme(theme)
                    tags = it.resultContent!!.live.tags
                    loopTime = it.resultContent!!.live.loopTime
                    callBack(true, it.resultContent)
                }
            }.error { _, _ ->
                callBack(false, null)
            }.execute()

        }
    }

    /**
     * Maps null or empty input to "" and hashes anything else with MD5, so missing identifiers are
     * sent as empty strings.
     */
    private fun md5NoneEmpty(value: String?): String {
        return if (StringUtils.isEmpty(value)) "" else EncryptUtil.md5(value)
    }

    /**
     * 上传用户信息
     */
    fun registerDevice() {
        // The device fields are read inside the coroutine block, so nothing is read until
        // execute() runs.
        LCoroutine.from({
            val deviceToken = UserSession.preference().deviceToken()
            val imeis = DeviceUtils.getImeis()
            // Indexes 0 and 1 assume getImeis returns at least two entries.
            val imei1 = md5NoneEmpty(imeis[0])
            val imei2 = md5NoneEmpty(imeis[1])
            val androidId = DeviceUtils.getAndroidId()
            val uploadUserRequest = LUploadUserRequest(
                2,
                DeviceUtils.getDeviceId(),
                DeviceUtils.getDeviceBrandModel(),
                deviceToken,
                imei1,
                imei2,
                androidId,
                DeviceUtils.getMacAddress2()?.replace(":", "") ?: ""
            )
            // The request object is serialized with Gson and sent as a UTF-8 JSON body.
            val body: RequestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"),
                GsonUtil.toJson(uploadUserRequest)
            )
            // Success and error handlers are empty, so registration runs fire-and-forget with no
            // result reported.
            UserSession.retrofit().apiService().registerDevices(body).await()
        }).succ {
        }
            .error { _, _ ->
            }
            .execute()
    }


    /**
     * 验证对方是否允许聊天
     * @param uid String
     * @param callBack (fail:Boolean,msg:String) -> Unit
     *          fail -》true 可以聊天 反之
     */
    fun validTargetUidChatPrivacy(uid: String, callBack: (bool: Boolean, desc: String) -> Unit) {
        LCoroutine.from({
            UserSession.retrofit().apiService()
                .validTargetUidChatPrivacy(ValidChatOrFeedRequest.creat(uid)).await()
        })
            .succ {
                // The first argument is true when resultContent is null, and the server's desc (or
                // "") is passed along. A network error also yields true with "".
                callBack(it.resultContent == null, it.desc ?: "")
            }
            .error { _, _ ->
                callBack(true, "")
            }
            .execute()
    }

    /**
     * 验证是否可以匹对方是否可以查看动态
     * @param uid String
     * @param callBack Function2<Boolean, String, Unit>
     *        false -> 有权限可以聊天
     */
    fun validTargetUidFeedPrivacy(
        uid: String,
        callBack: (fail: Boolean, desc: String) -> Unit
    ) {
        LCoroutine.from({
            UserSession.retrofit().apiService()
                .validTargetUidFeedPrivacy(ValidChatOrFeedRequest.creat(uid)).await()
        })
            .succ {
                // Uses the same mapping as validTargetUidChatPrivacy: null content or an error
                // gives true.
                callBack(it.resultContent == null, it.desc ?: "")
            }
            .error { _, _ ->
                callBack(true, "")
            }
            .execute()
    }

    /**
     * The boolean depends on both the content and privacy. For "#chat", content present gives true
     * and null gives false; for any other value these are inverted. Errors give (false, "").
     */
    fun getPrivacyStatus(
        targetUid: String,
        privacy: String,
        callBack: (fail: Boolean, num: String) -> Unit
    ) {
        LCoroutine.from({
            UserSession.retrofit().apiService()
                .getPrivacyStatus( privacy,targetUid).await()
        })
            .succ {
                if (it.resultContent == null) {
                    //无权限可聊天或者无权限查看动态
                    if (StringUtils.equals("#chat", privacy)
                    ) {
                        // With null content, type.toString() on the null-safe call produces the
                        // text "null", not an empty string.
                        callBack(false, it.resultContent?.type.toString())
                    }else{
                        callBack(true, it.resultContent?.type.toString())
                    }

                } else {
                    //有权限可聊天或者有权限可查看动态
                    if (StringUtils.equals("#chat", privacy)) {
                        callBack(true, it.resultContent!!.type.toString())
                    }else{
                        callBack(false, it.resultContent!!.type.toString())
                    }
                }
            }
            .error { _, _ ->
                callBack(false, "")
            }
            .execute()


    }



    /**
     * 获取用户信息
     * @param callBack (Boolean,LUserBean?) -> Unit
     */
    fun loadUserInfo(
        userId: String,
        callBack: (Boolean, LUserBean?) -> Unit
    ) {
        // Passes (true, resultContent) on success, where the content may be null, and (false,
        // null) on error.
        LCoroutine.from({
            UserSession.retrofit().apiService().getUserInfo(userId).await()
        }).succ {
            callBack(true, it.resultContent)
        }.error { _, _ ->
            callBack(false, null)
        }.execute()
    }

    /**
     * The private constructor plus this eagerly created instance means every caller shares one
     * cache; create() returns that same object each time.
     */
    companion object {
        val configApiStore: ConfigStore =
            ConfigStore()

        fun create(): ConfigStore = configApiStore
    }
}
