/*
 * Keeps the app's persisted user and UI state in one PreferenceHelper opened on the default
 * preferences file: account and token strings, profile fields, four suit slots, feature toggles
 * and one-time guide flags. Each getter and setter pair reads and writes one fixed key, and each
 * getter supplies its own default for a key that was never written. Structured values (suits, live
 * parameters, chat room themes) are stored as Gson JSON strings and decoded on read, with
 * fallbacks when decoding fails. Several methods only forward to another accessor and so share its
 * key and default.
 */
package com.message.presentation.components;

import android.content.Context;

import androidx.annotation.Nullable;

import com.message.presentation.model.response.LChatThemeBg;
import com.message.presentation.model.response.LGlobalConfig;
import com.message.presentation.model.response.Suit;
import com.message.presentation.util.GsonUtil;

import java.util.List;

public class AppSettingsComponent extends AppComponent {
    /**
     * These strings are the on-disk key names; renaming one leaves values saved under the old name
     * unreadable.
     */
    public static final String OAUTH_ACCOUNT_KEY = "oauthAccount";
    public static final String PUSH_TOKEN_KEY = "push_token";
    public static final String BG_MUSIC_ENABLE_KEY = "key_bg_music_enable";
    public static final String HOT_DESKTOP_ENABLE_KEY = "key_hot_desktop_enable";
    public static final String OPEN_BTN_MUSIC_KEY = "key_open_btn_music";
    public static final String SELF_POSTURE_KEY = "key_self_posture";
    private static final String EXPIRES_TIME_KEY = "expires_time";
    private static final String REFRESH_TOKEN_KEY = "refresh_token";
    private static final String UID_KEY = "uid";
    private static final String MY_INVITE_CODE_KEY = "key_my_invite_code";
    private static final String USER_NAME_KEY = "key_user_name";
    private static final String USER_PORTRAIT_KEY = "key_user_portrait";
    private static final String USER_BIRTHDAY_KEY = "key_user_birthday";
    private static final String IDENTITY_CODE_KEY = "key_identity_code";
    /**
     * Stored as an int flag, not a boolean, with 0 when unset.
     */
    private static final String HAS_SUIT_KEY = "key_has_suit";
    private static final String SUIT_INDEX_KEY = "key_suit_index";
    /**
     * The four suit slots chosen by index 0 to 3 in setSuit, getSuit and the two clear methods.
     */
    private static final String SUIT_0_KEY = "key_suit_0";
    private static final String SUIT_1_KEY = "key_suit_1";
    private static final String SUIT_2_KEY = "key_suit_2";
    private static final String SUIT_3_KEY = "key_suit_3";
    private static final String FACE_INFO_KEY = "key_face_info";
    private static final String SHOWED_NEW_SELF_TOUCH_KEY = "key_showed_new_self_touch_event";
    private static final String LIVE_PARAMS_KEY = "key_live_params";
    private static final String CHAT_ROOM_THEME_KEY = "key_chat_room_theme";
    private static final String MIC_VOLUME_PROGRESS_KEY = "key_mic_volume_progress";
    private static final String COMPLETE_INIT_SETTING_KEY = "key_complete_init_setting";
    private static final String CHAT_HOME_TITLE_KEY = "key_chat_home_title";
    private static final String SUIT_CONFIG_RES_KEY = "key_user_config_res";


    /**
     * The public keys can also be used by code outside this class; the typed accessors below still
     * fix each key's type and default.
     */
    public static final String LAST_NOTIFY_TIME_KEY = "key_last_notify_time"; // 上次通知显示时间
    public static final String PRIVACY_TIPS_KEY = "key_privacy_tips"; // 隐私协议提示
    public static final String CHAT_ROOM_ANNOUNCEMENT_KEY = "key_chat_room_announcement"; // 直播间公告

    public static final String FORCE_RELEASE_KEY = "key_force_release";
    public static final String CHAT_PLAY_BACKGROUND_KEY = "key_chat_play_background"; // 游聊后台播放
    public static final String CHAT_SPEAK_BACKGROUND_KEY = "key_chat_speak_background"; // 发言后台播放
    public static final String SHOW_CHAT_PLAY_BG_NOTIFY_KEY = "key_if_show_chat_play_bg_notify";
    public static final String SHOW_CHAT_SPEAK_BG_NOTIFY_KEY = "key_if_show_chat_speak_bg_notify";
    public static final String CHAT_ROOM_TAGS_KEY = "key_chat_room_tags"; // 直播间标签Tag
    public static final String FIRST_RECEIVE_BUBBLE_KEY = "key_first_receive_bubble"; // 是否曾收到送的气泡
    public static final String PUBLISH_ET_INFO_KEY = "key_publish_et_info"; // 存储暂未发布的信息
    public static final String SHOW_INIT_SETTING_GUIDE_KEY = "key_if_show_init_setting_guide"; // 是否显示初始化设置Guide
    public static final String SHOW_HOME_GUIDE_KEY = "key_if_show_home_guide"; // 是否显示首页Guide
    public static final String SHOW_WALLPAPER_GUIDE_KEY = "key_if_show_wallpaper_guide"; // 是否显示首页更换背景Guide
    public static final String FIRST_DOWNLOAD_KEY = "key_if_first_download"; // 是否首次下载
    public static final String WALLPAPER_NEW_KEY = "key_wallpaper_new"; // 首页壁纸入口的新标记
    public static final String ENVIRONMENT_KEY = "key_environment"; // 服务端环境：1 线上，0 测试
    public static final String PRIVACY_SETTING_OPENED_KEY = "key_privacy_setting_opened"; // 是否打开过隐私设置

    private static final String BLANK_KEY = "";
    private static final String BLANK_KEY_ALT = "";

    /**
     * Built when the field is initialised, so PresentationApp's application must exist when this
     * component is constructed, before onCreate runs.
     */
    private PreferenceHelper prefs = new PreferenceHelper();
    private Context context;

    public static AppSettingsComponent create() {
        return new AppSettingsComponent();
    }

    @Override
    public void onCreate(Context context) {
        this.context = context;
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Its default is the BLANK_KEY constant used as a value, not as a key.
     */
    public String getPublishEtInfo() {
        return prefs.getString(PUBLISH_ET_INFO_KEY, BLANK_KEY);
    }

    public void setPublishEtInfo(String saveInfo) {
        prefs.putString(PUBLISH_ET_INFO_KEY, saveInfo);
    }

    public void setOauthAccount(String value) {
        prefs.putString(OAUTH_ACCOUNT_KEY, value);
    }

    public void setUserConfigRes(String json) {
        prefs.putString(SUIT_CONFIG_RES_KEY, json);
    }

    public String getUserConfigRes() {
        // getDefaultString returns an empty string when the key was never written.
        return prefs.getDefaultString(SUIT_CONFIG_RES_KEY);
    }

    public void setBlankValue(String value) {
        prefs.putString(BLANK_KEY, value);
    }

    public String getBlankValue() {
        return prefs.getDefaultString(BLANK_KEY);
    }

    public void setChatRoomTags(String attrJson) {
        prefs.putString(CHAT_ROOM_TAGS_KEY, attrJson);
    }

    public String getChatRoomTags() {
        return prefs.getDefaultString(CHAT_ROOM_TAGS_KEY);
    }

    public void setBlankIntValue(int value) {
        prefs.putInt(BLANK_KEY, value);
    }

    /**
     * Returns -1 when nothing was stored; defaultGender forwards this value.
     */
    public int getBlankIntValue() {
        return prefs.getInt(BLANK_KEY, -1);
    }

    public void setHasSuit(int value) {
        prefs.putInt(HAS_SUIT_KEY, value);
    }

    public int getHasSuit() {
        return prefs.getInt(HAS_SUIT_KEY, 0);
    }

    public void setForceRelease(int value) {
        prefs.putInt(FORCE_RELEASE_KEY, value);
    }

    public int getForceRelease() {
        return prefs.getInt(FORCE_RELEASE_KEY, 0);
    }

    /**
     * Always writes 1; nothing in this class resets it, so the getter returns 0 until first marked
     * and 1 after.
     */
    public void markShowedNewSelfTouchEvent() {
        prefs.putInt(SHOWED_NEW_SELF_TOUCH_KEY, 1);
    }

    public int getShowedNewSelfTouchEvent() {
        return prefs.getInt(SHOWED_NEW_SELF_TOUCH_KEY, 0);
    }

    public void setSuitIndex(int value) {
        prefs.putInt(SUIT_INDEX_KEY, value);
    }

    public int getSuitIndex() {
        return prefs.getInt(SUIT_INDEX_KEY, 0);
    }

    /**
     * These profile getters pass "" as the default, so an unset field reads the same as a stored
     * empty string.
     */
    public String getUid() {
        return prefs.getString(UID_KEY, "");
    }

    public void setUid(String uid) {
        prefs.putString(UID_KEY, uid);
    }

    public String getMyInviteCode() {
        return prefs.getString(MY_INVITE_CODE_KEY, "");
    }

    public void setMyInviteCode(String myInviteCode) {
        prefs.putString(MY_INVITE_CODE_KEY, myInviteCode);
    }

    public String getUserName() {
        return prefs.getString(USER_NAME_KEY, "");
    }

    public void setUserName(String userName) {
        prefs.putString(USER_NAME_KEY, userName);
    }

    public String getChatRoomAnnouncement() {
        return prefs.getString(CHAT_ROOM_ANNOUNCEMENT_KEY, "");
    }

    public void setChatRoomAnnouncement(String announcement) {
        prefs.putString(CHAT_ROOM_ANNOUNCEMENT_KEY, announcement);
    }

    public String getChatHomeTitle() {
        return prefs.getString(CHAT_HOME_TITLE_KEY, "");
    }

    public void setChatHomeTitle(String announcement) {
        prefs.putString(CHAT_HOME_TITLE_KEY, announcement);
    }

    /**
     * Index 0 to 3 picks the slot and the suit is saved as Gson JSON; any other index writes
     * nothing, e.g. setSuit(s, 4) is silently ignored.
     */
    public void setSuit(Suit suit, int index) {
        if (index == 0) {
            prefs.putString(SUIT_0_KEY, GsonUtil.toJson(suit));
        } else if (index == 1) {
            prefs.putString(SUIT_1_KEY, GsonUtil.toJson(suit));
        } else if (index == 2) {
            prefs.putString(SUIT_2_KEY, GsonUtil.toJson(suit));
        } else if (index == 3) {
            prefs.putString(SUIT_3_KEY, GsonUtil.toJson(suit));
        }
    }

    /**
     * Returns the raw JSON, not a Suit; an unset slot and an index outside 0 to 3 both return an
     * empty string, so callers can't tell them apart.
     */
    public String getSuit(int index) {
        if (index == 0) {
            return prefs.getDefaultString(SUIT_0_KEY);
        } else if (index == 1) {
            return prefs.getDefaultString(SUIT_1_KEY);
        } else if (index == 2) {
            return prefs.getDefaultString(SUIT_2_KEY);
        } else if (index == 3) {
            return prefs.getDefaultString(SUIT_3_KEY);
        }
        return "";
    }

    public void setFaceInfo(String faceInfoJson) {
        prefs.putString(FACE_INFO_KEY, faceInfoJson);
    }

    public String getFaceInfo() {
        return prefs.getDefaultString(FACE_INFO_KEY);
    }

    public String getUserPortrait() {
        return prefs.getString(USER_PORTRAIT_KEY, "");
    }

    public void setUserPortrait(String userPortrait) {
        prefs.putString(USER_PORTRAIT_KEY, userPortrait);
    }

    public String getUserBirthday() {
        return prefs.getString(USER_BIRTHDAY_KEY, "");
    }

    public void setUserBirthday(String birthday) {
        prefs.putString(USER_BIRTHDAY_KEY, birthday);
    }

    public String getIdentityCode() {
        return prefs.getString(IDENTITY_CODE_KEY, "");
    }

    public void setIdentityCode(String identity) {
        prefs.putString(IDENTITY_CODE_KEY, identity);
    }

    public String getOauthAccount() {
        return prefs.getDefaultString(OAUTH_ACCOUNT_KEY);
    }

    /**
     * Read back with a default of 0L when never set.
     */
    public void setExpiresTime(long value) {
        prefs.putLong(EXPIRES_TIME_KEY, value);
    }

    public long getExpiresTime() {
        return prefs.getLong(EXPIRES_TIME_KEY, 0L);
    }

    public void setPushToken(String value) {
        prefs.putString(PUSH_TOKEN_KEY, value);
    }

    public String getPushToken() {
        return prefs.getDefaultString(PUSH_TOKEN_KEY);
    }

    /**
     * Both this and deviceToken forward to getPushToken and share PUSH_TOKEN_KEY.
     */
    public String getDeviceToken() {
        return getPushToken();
    }

    public String deviceToken() {
        return getPushToken();
    }

    public void setRefreshToken(String value) {
        prefs.putString(REFRESH_TOKEN_KEY, value);
    }

    public String getRefreshToken() {
        return prefs.getDefaultString(REFRESH_TOKEN_KEY);
    }

    /**
     * Returns the stored boolean, not whether the key exists: a key never written reads false, the
     * same as a stored false.
     */
    public boolean hasKey(String key) {
        return prefs.getBoolean(key);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    /**
     * getBoolean and putBoolean forward to hasKey and setBoolean, so all four use the same key the
     * caller passes.
     */
    public boolean getBoolean(String key) {
        return hasKey(key);
    }

    public void putBoolean(String key, boolean value) {
        setBoolean(key, value);
    }

    /**
     * Reads the int stored by setBlankIntValue, so it is -1 until one is saved.
     */
    public int defaultGender() {
        return getBlankIntValue();
    }

    public void savePortrait(String userPortrait) {
        setUserPortrait(userPortrait);
    }


    /**
     * Defaults to true, so background music counts as on until it is set to false.
     */
    public boolean isBgMusicEnabled() {
        return prefs.getBooleanOrDefault(BG_MUSIC_ENABLE_KEY, true);
    }

    public void setHotDesktopEnabled(boolean value) {
        prefs.putBoolean(HOT_DESKTOP_ENABLE_KEY, value);
    }

    /**
     * True until setFirstDownload(false) is called; isFirstLaunch and setFirstLaunch read and
     * write the same key.
     */
    public boolean isFirstDownload() {
        return prefs.getBooleanOrDefault(FIRST_DOWNLOAD_KEY, true);
    }

    public void setFirstDownload(boolean isFirst) {
        prefs.putBoolean(FIRST_DOWNLOAD_KEY, isFirst);
    }

    public boolean isFirstLaunch() {
        return isFirstDownload();
    }

    public void setFirstLaunch(boolean isFirst) {
        setFirstDownload(isFirst);
    }

    /** The home screen marks the wallpaper entry as new until the first wallpaper is set up. */
    public boolean isWallpaperNew() {
        return prefs.getBooleanOrDefault(WALLPAPER_NEW_KEY, true);
    }

    public void setWallpaperNew(boolean isNew) {
        prefs.putBoolean(WALLPAPER_NEW_KEY, isNew);
    }

    /**
     * False until setPrivacySettingOpened(true) is called.
     */
    public boolean isPrivacySettingOpened() {
        return prefs.getBooleanOrDefault(PRIVACY_SETTING_OPENED_KEY, false);
    }

    public void setPrivacySettingOpened(boolean opened) {
        prefs.putBoolean(PRIVACY_SETTING_OPENED_KEY, opened);
    }

    /** The backend the debug tools chose: 1 online (the default), 0 test. */
    public int getEnvironment() {
        return prefs.getInt(ENVIRONMENT_KEY, 1);
    }

    public void setEnvironment(int environment) {
        prefs.putInt(ENVIRONMENT_KEY, environment);
    }

    public boolean isHotDesktopEnabled() {
        // Defaults to true when never set, like isBgMusicEnabled and isOpenBtnMusic.
        return prefs.getBooleanOrDefault(HOT_DESKTOP_ENABLE_KEY, true);
    }

    public void setBgMusicEnabled(boolean value) {
        prefs.putBoolean(BG_MUSIC_ENABLE_KEY, value);
    }

    public boolean isOpenBtnMusic() {
        return prefs.getBooleanOrDefault(OPEN_BTN_MUSIC_KEY, true);
    }

    public void setOpenBtnMusic(boolean value) {
        prefs.putBoolean(OPEN_BTN_MUSIC_KEY, value);
    }

    /**
     * False until markFirstReceiveBubble runs; no method here sets it back.
     */
    public boolean isFirstReceiveBubble() {
        return prefs.getBooleanOrDefault(FIRST_RECEIVE_BUBBLE_KEY, false);
    }

    public void markFirstReceiveBubble() {
        prefs.putBoolean(FIRST_RECEIVE_BUBBLE_KEY, true);
    }

    /**
     * Playing in the background defaults to on, while speaking in the background
     * (isChatSpeakBackground) defaults to off.
     */
    public boolean isChatPlayBackground() {
        return prefs.getBooleanOrDefault(CHAT_PLAY_BACKGROUND_KEY, true);
    }

    public void setChatPlayBackground(boolean value) {
        prefs.putBoolean(CHAT_PLAY_BACKGROUND_KEY, value);
    }

    public boolean isChatSpeakBackground() {
        return prefs.getBooleanOrDefault(CHAT_SPEAK_BACKGROUND_KEY, false);
    }

    public void setChatSpeakBackground(boolean value) {
        prefs.putBoolean(CHAT_SPEAK_BACKGROUND_KEY, value);
    }

    /**
     * The notify and guide flags below all default to false when never written.
     */
    public boolean isShowChatPlayBgNotify() {
        return prefs.getBooleanOrDefault(SHOW_CHAT_PLAY_BG_NOTIFY_KEY, false);
    }

    public void setShowChatPlayBgNotify(boolean flag) {
        prefs.putBoolean(SHOW_CHAT_PLAY_BG_NOTIFY_KEY, flag);
    }

    public boolean isShowChatSpeakBgNotify() {
        return prefs.getBooleanOrDefault(SHOW_CHAT_SPEAK_BG_NOTIFY_KEY, false);
    }

    public void setShowChatSpeakBgNotify(boolean flag) {
        prefs.putBoolean(SHOW_CHAT_SPEAK_BG_NOTIFY_KEY, flag);
    }

    public boolean isShowInitSettingGuide() {
        return prefs.getBooleanOrDefault(SHOW_INIT_SETTING_GUIDE_KEY, false);
    }

    public void setShowInitSettingGuide(boolean flag) {
        prefs.putBoolean(SHOW_INIT_SETTING_GUIDE_KEY, flag);
    }

    public boolean isShowHomeGuide() {
        return prefs.getBooleanOrDefault(SHOW_HOME_GUIDE_KEY, false);
    }

    public void setShowHomeGuide(boolean flag) {
        prefs.putBoolean(SHOW_HOME_GUIDE_KEY, flag);
    }

    /**
     * isHomeGuideShown and setHomeGuideShown forward to the SHOW_HOME_GUIDE_KEY accessors, so both
     * pairs see the same value.
     */
    public boolean isHomeGuideShown() {
        return isShowHomeGuide();
    }

    public void setHomeGuideShown(boolean flag) {
        setShowHomeGuide(flag);
    }

    public boolean isShowWallpaperGuide() {
        return prefs.getBooleanOrDefault(SHOW_WALLPAPER_GUIDE_KEY, false);
    }

    public void setShowWallpaperGuide(boolean flag) {
        prefs.putBoolean(SHOW_WALLPAPER_GUIDE_KEY, flag);
    }

    /**
     * Shares SHOW_WALLPAPER_GUIDE_KEY with isShowWallpaperGuide.
     */
    public boolean isWallpaperTipShown() {
        return isShowWallpaperGuide();
    }

    public void setWallpaperTipShown(boolean flag) {
        setShowWallpaperGuide(flag);
    }

    public String getSelfPosture() {
        return prefs.getDefaultString(SELF_POSTURE_KEY);
    }

    public void setSelfPosture(String selfPosture) {
        prefs.putString(SELF_POSTURE_KEY, selfPosture);
    }

    /**
     * Int flag with 0 when unset.
     */
    public int getCompleteInitSetting() {
        return prefs.getInt(COMPLETE_INIT_SETTING_KEY, 0);
    }

    public void setCompleteInitSetting(int flag) {
        prefs.putInt(COMPLETE_INIT_SETTING_KEY, flag);
    }

    /**
     * Defaults to 50; setMicVolumeProgress stores any int without a range check.
     */
    public int getMicVolumeProgress() {
        return prefs.getInt(MIC_VOLUME_PROGRESS_KEY, 50);
    }

    public void setMicVolumeProgress(int progress) {
        prefs.putInt(MIC_VOLUME_PROGRESS_KEY, progress);
    }

    /**
     * Defaults to 0 when no notification time was saved.
     */
    public long getLastNotifyTime() {
        return prefs.getLong(LAST_NOTIFY_TIME_KEY, 0);
    }

    public void setLastNotifyTime(long time) {
        prefs.putLong(LAST_NOTIFY_TIME_KEY, time);
    }

    public boolean isPrivacyTipsShown() {
        return prefs.getBooleanOrDefault(PRIVACY_TIPS_KEY, false);
    }

    public void setPrivacyTips(boolean value) {
        prefs.putBoolean(PRIVACY_TIPS_KEY, value);
    }

    /**
     * Never returns null: a null parse result or any Throwable while parsing gives a fresh default
     * LiveParam, so unreadable stored JSON reads as defaults.
     */
    public LGlobalConfig.LiveParam getLiveParams() {
        String json = prefs.getDefaultString(LIVE_PARAMS_KEY);
        try {
            LGlobalConfig.LiveParam param = GsonUtil.fromJson(json, LGlobalConfig.LiveParam.class);
            return param == null ? new LGlobalConfig.LiveParam() : param;
        } catch (Throwable t) {
            return new LGlobalConfig.LiveParam();
        }
    }

    /**
     * A null argument returns early and keeps the stored value, so this method cannot clear it.
     */
    public void setLiveParams(@Nullable LGlobalConfig.LiveParam param) {
        if (param == null) {
            return;
        }
        prefs.putString(LIVE_PARAMS_KEY, GsonUtil.toJson(param));
    }

    /**
     * The list is wrapped in a Theme before serializing, so the stored JSON is that wrapper
     * object; getChatRoomTheme decodes the same wrapper. A null list leaves the stored value
     * unchanged.
     */
    public void setChatRoomTheme(@Nullable List<LChatThemeBg> list) {
        if (list == null) {
            return;
        }
        LGlobalConfig.Theme theme = new LGlobalConfig.Theme(list);
        prefs.putString(CHAT_ROOM_THEME_KEY, GsonUtil.toJson(theme));
    }

    public void setTheme(@Nullable List<LChatThemeBg> list) {
        setChatRoomTheme(list);
    }

    /**
     * Unlike getLiveParams, this returns null when parsing gives null or throws, so callers must
     * handle null.
     */
    public List<LChatThemeBg> getChatRoomTheme() {
        String json = prefs.getDefaultString(CHAT_ROOM_THEME_KEY);
        try {
            LGlobalConfig.Theme theme = GsonUtil.fromJson(json, LGlobalConfig.Theme.class);
            if (theme == null) {
                return null;
            }
            return theme.getTheme();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Removes the suit slots and face info but keeps the suit index and SUIT_CONFIG_RES_KEY;
     * clearAllUserConfig also removes those two.
     */
    public void clearSuitsAndFaceInfo() {
        prefs.remove(SUIT_0_KEY);
        prefs.remove(SUIT_1_KEY);
        prefs.remove(SUIT_2_KEY);
        prefs.remove(SUIT_3_KEY);
        prefs.remove(FACE_INFO_KEY);
    }

    /**
     * Each remove is applied separately, so the group of removals is not atomic.
     */
    public void clearAllUserConfig() {
        prefs.remove(SUIT_0_KEY);
        prefs.remove(SUIT_1_KEY);
        prefs.remove(SUIT_2_KEY);
        prefs.remove(SUIT_3_KEY);
        prefs.remove(FACE_INFO_KEY);
        prefs.remove(SUIT_INDEX_KEY);
        prefs.remove(SUIT_CONFIG_RES_KEY);
    }
}
