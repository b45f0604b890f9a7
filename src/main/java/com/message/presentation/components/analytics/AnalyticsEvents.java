/*
 * Holds fixed analytics event-name strings as public static final String constants, plus seven
 * empty marker annotations. Nothing here has state or behaviour. Each field is a compile-time
 * constant, so its value is inlined into any class that reads it, and changing one means
 * recompiling those classes. Most values equal their field names exactly; the ones that differ are
 * noted where they appear.
 */
package com.message.presentation.components.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AnalyticsEvents {

    /**
     * Marker annotation with no elements. RetentionPolicy.SOURCE makes the compiler discard it, so
     * it is absent from class files and cannot be read by reflection at run time; any check it
     * supports can only happen during compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Category {
    }

    /**
     * The value matches the field name character for character, as for most constants in this
     * class. The string value, not the Java name, is what any report built from it carries.
     */
    public static final String newLiveMessage = "newLiveMessage";

    public static final String enterCamera = "enterCamera";

    public static final String takePhoto = "takePhoto";

    public static final String sharePhoto = "sharePhoto";

    public static final String nameChange = "nameChange";

    public static final String headChange = "headChange";

    public static final String newSign = "newSign";

    public static final String changeSign = "changeSign";

    public static final String enterProfile = "enterProfile";

    public static final String enterAddFriend = "enterAddFriend";

    public static final String enterFollowList = "enterFollowList";

    public static final String enterFansList = "enterFansList";

    public static final String enterVisitorList = "enterVisitorList";

    public static final String enterLikeList = "enterLikeList";

    public static final String enterOtherHome = "enterOtherHome";

    public static final String enterFriendList = "enterFriendList";

    public static final String newMessage = "newMessage";

    /**
     * Same source-only, element-free marker as Category; applying it changes nothing at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Scene {
    }

    /**
     * Only sendPic and sendEmoji have Live-suffixed counterparts further down (sendPicLive,
     * sendEmojiLive), and those are separate strings, so the plain and Live forms never collide.
     */
    public static final String sendPic = "sendPic";
    public static final String sendVoice = "sendVoice";
    public static final String sendEmoji = "sendEmoji";

    /**
     * Differs from newLiveMessage only in word order. Both are distinct strings, so using one in
     * place of the other splits counts across two event names.
     */
    public static final String newMessageLive = "newMessageLive";

    public static final String sendPicLive = "sendPicLive";

    public static final String clickNext = "clickNext";

    public static final String clickPause = "clickPause";

    public static final String closeMusic = "closeMusic";

    public static final String deleteMusic = "deleteMusic";

    /**
     * Page and the Source annotation below follow the same pattern: no elements, source retention
     * only, nothing kept at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Page {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Source {
    }

    public static final String uid = "uid";

    /**
     * Same element-free, source-only marker as the annotations above.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Trigger {
    }

    public static final String addMoney = "addMoney";

    public static final String enterHeadMaker = "enterHeadMaker";

    public static final String finishHeadMaker = "finishHeadMaker";

    public static final String savePic = "savePic";

    public static final String sendEmojiLive = "sendEmojiLive";

    public static final String enterCityList = "enterCityList";

    public static final String enterCityDetail = "enterCityDetail";

    public static final String joinGroup = "joinGroup";

    public static final String quitGroup = "quitGroup";

    public static final String addAdmin = "addAdmin";

    public static final String removeAdmin = "removeAdmin";

    public static final String changeAnnounce = "changeAnnounce";

    public static final String checkGroupDetail = "checkGroupDetail";

    public static final String muteGroupOn = "muteGroupOn";

    public static final String muteGroupOff = "muteGroupOff";

    public static final String changeGroupDetail = "changeGroupDetail";

    public static final String createGroup = "createGroup";

    /**
     * From here through buyItem the values are all lowercase while the field names are camel case.
     * Anything that matches these events by string must use the lowercase value, for example
     * "clickad", not "clickAd".
     */
    public static final String clickAd = "clickad";

    public static final String finishAd = "finishad";

    public static final String buyItem = "buyitem";

    public static final String startExam = "startExam";

    public static final String clickCertificate = "clickCertificate";

    public static final String clickPublic = "clickPublic";

    public static final String newPublic = "newPublic";

    public static final String publicSuccess = "publicSuccess";

    public static final String setPrivacy = "setPrivacy";

    public static final String importMusic = "importMusic";

    public static final String playMusic = "playMusic";

    public static final String pushReceive = "pushRecieve";

    public static final String pushClick = "pushClick";

    public static final String kickCall = "kickCall";

    public static final String choosePicLive = "choosePicLive";

    public static final String anoOn = "anoOn";

    public static final String anoOff = "anoOff";

    public static final String editAnnounce = "editAnnounce";

    public static final String clickAnnounce = "clickAnnounce";

    public static final String saveAnnounce = "saveAnnounce";

    public static final String checkFollowFeed = "checkFollowFeed";

    public static final String clickLottery = "clickLottery";

    public static final String startLottery = "startLottery";

    public static final String joinLottery = "joinLottery";

    public static final String winLottery = "winLottery";

    public static final String enterPackage = "enterPackage";

    public static final String clickItem = "clickItem";

    public static final String unlockItem = "unlockItem";

    public static final String enterFund = "enterFund";

    public static final String clickFund = "clickFund";

    public static final String fundSuccess = "fundSuccess";

    public static final String fundFail = "fundFail";

    public static final String enterPrayer = "enterPrayer";

    public static final String tryPrayer = "tryPrayer";

    public static final String try10Prayer = "try10Prayer";

    public static final String time     = "time";

    public static final String sendLikeFeed = "sendLikeFeed";

    public static final String clickComment = "clickComment";

    public static final String sendComment = "sendComment";

    public static final String enterHashtag = "enterHashtag";

    public static final String enterHashtagList = "enterHashtagList";

    public static final String clickWorld = "clickWorld";

    public static final String clickFollow = "clickFollow";

    public static final String clickWallpaper = "clickWallpaper";

    public static final String createRoom = "createRoom";
    public static final String joinRoom = "joinRoom";
    public static final String joinRoomSuccess = "joinRoomSuccess";

    public static final String clickClock = "clickClock";

    public static final String startClock = "startClock";

    public static final String finishClock = "finishClock";

    public static final String endClock = "endClock";

    public static final String clickGroupOn = "clickGroupOn";

    /**
     * The value ends in "Groupon" with a lowercase o, while clickGroupOn above keeps the capital
     * O. The three related values therefore do not share one casing, and string matches must use
     * each value exactly.
     */
    public static final String buyGroupOn = "buyGroupon";

    public static final String finishGroupOn = "finishGroupon";

    public static final String enterSuit = "enterSuit";

    public static final String enterSuitDetail = "enterSuitDetail";

    public static final String enterShareCode = "enterShareCode";

    public static final String shareCode = "shareCode";

    public static final String inviteWeChatFriend = "inviteWeChatFriend";

    public static final String inviteQQFriend = "inviteQQFriend";

    public static final String isReal = "isReal";

    public static final String enterLaunch = "enterLaunch";

    public static final String stayPage = "stayPage";

    public static final String clickNewModel = "clickNewModel";

    public static final String clickLogin = "clickLogin";

    public static final String loginSuccess = "loginSuccess";

    public static final String clickTab = "clickTab";

    public static final String newRoom = "newRoom";

    public static final String newRoomSuccess = "newRoomSuccess";

    public static final String enterRoom = "enterRoom";

    /**
     * The extra spaces before some equals signs here and below are only alignment; the values are
     * the plain quoted strings.
     */
    public static final String stayRoom   = "stayRoom";
    public static final String checkProfile = "checkProfile";
    public static final String newFollow = "newFollow";
    public static final String unFollow = "unFollow";

    public static final String applyOncall = "applyOncall";
    public static final String oncallSuccess = "oncallSuccess";
    public static final String sendMotion = "sendMotion";

    public static final String offcall    = "offcall";
    public static final String muteOn     = "muteOn";
    public static final String muteOff    = "muteOff";
    public static final String shareRoom  = "shareRoom";

    public static final String sendLike = "sendLike";

    public static final String enterDecorate = "enterDecorate";
    public static final String finishDecorate = "finishDecorate";

    /**
     * Channel and Action, below, are also element-free, source-retained markers that leave nothing
     * in the compiled class.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Channel {}

    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {}
}
