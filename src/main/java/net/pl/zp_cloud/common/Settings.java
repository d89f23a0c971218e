/*
 * Constant holder shared across the app. It defines int codes for task states, source types, flow
 * statuses, document actions, entrustment states, time selection, live states and search types,
 * plus strings for directory names, the preference file and its keys, intent extra keys, request
 * codes, a page size and media type codes. Fields from `FILE_PATH` onward are public static but
 * not final, so they can be reassigned at runtime.
 */
package net.pl.zp_cloud.common;

public class Settings {
    /**
     * Task states numbered 0 to 5; these are plain ints, so nothing checks that a value lies in
     * this range.
     */
    public static final int NONE = 0; // 空
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    /**
     * Source-type codes 0 to 3 are separate from the flow-status codes below, which reuse some of
     * the same numbers.
     */
    public static final int Edit_Source_Type_Created = 0; // 新建稿件
    public static final int Edit_Source_Type_Grgj = 1; // 个人工作稿件
    public static final int Edit_Source_Type_DaiShen = 2; // 代审核
    public static final int Edit_Source_Type_DaiQian = 3; // 待签发

    // 状态区分 0驳回 1 草稿 2 已提交审批 3 待终审 4 已审批 5 已查稿 6 待签发 7 已签发 8 撤签
    public static final int FlowStatus_Reject = 0; // 驳回
    public static final int FlowStatus_CaoGao = 1; // 草稿
    public static final int FlowStatus_Submit = 2; // 已提交审批
    public static final int FlowStatus_ShenHe = 3; // 待终审
    public static final int FlowStatus_YiShen = 4; // 已审批
    public static final int FlowStatus_YiCheGao = 5; // 已查稿
    public static final int FlowStatus_DaiQian = 6; // 待签发
    public static final int FlowStatus_YiQian = 7; // 已签发
    public static final int FlowStatus_CheQian = 8; // 撤签

    // 稿件操作类型
    public static final int Doc_Type_Save = 0; //　保存草稿
    public static final int Doc_Type_Submit = 1; // 提交审批
    public static final int Doc_Type_Post = 2; // 保存并签发
    public static final int Doc_Type_Pass = 3; // 签批通过
    public static final int Doc_Type_Refuse = 4; // 签批不同意

    /**
     * 委托处理状态 0未处理，1已同意 2已拒绝 3已完成 4委托超时 5委托作废
     */
    public static final int Entrustment_NotDeal = 0;
    public static final int Entrustment_Agreed = 1;
    public static final int Entrustment_Refuse = 2;
    public static final int Entrustment_Finished = 3;
    public static final int Entrustment_OverTime = 4;
    public static final int Entrustment_Closed = 5;


    /**
     * 时间选择类型
     */
    public static final int Choose_Time_StartAndEnd = 0; // 选择起始和结束时间
    public static final int Choose_Time_Start = 1; // 选择开始时间
    public static final int Choose_Time_End = 2; // 选择结束时间

    /**
     * 直播状态
     */
    public static final int Live_State_NotStarted = 0;// 直播未开始
    public static final int Live_State_Started = 1;// 直播中
    public static final int Live_State_Finished = 3;// 直播结束
    public static final int Live_State_All = 99;// 全部直播

    /**
     * 检索类型
     */
    public static final int Search_Type_All = 0;// 全部
    public static final int Search_Type_Org = 1;// 机构
    public static final int Search_Type_Files = 2;// 文件

    public static String FILE_PATH = "yidongcaibian";
    public static String GRAFFITI_PATH = "Graffiti";
    public static String SCREENSHOT_PATH = "ScreenShots";
    public static String TEMP_PATH = "PhotoCache";
    public static String DOWNLOAD_PATH = "Download";
    public static String COMPRESS_VIDEO_PATH = "CompressVideo";

    /**
     * `LivePreferences`, `MessagePreference` and `Preferences` each open the file with this name
     * in their constructors, so reassigning it only affects wrappers created afterwards.
     */
    public static String PREFERENCE_NAME = "PREFERENCE_NAME";
    public static String PREFERENCE_SEARCH_HISTORY = "PREFERENCE_SEARCH_HISTORY";
    public static String PREFERENCE_SETTING_MAIN = "PREFERENCE_SETTING_MAIN";

    public static String PREFERENCE_TOKEN = "PREFERENCE_TOKEN";
    public static String PREFERENCE_REFRESH_TOKEN = "PREFERENCE_REFRESH_TOKEN";
    public static String PREFERENCE_USER_NAME = "PREFERENCE_USER_NAME";
    public static String PREFERENCE_USER_ID = "PREFERENCE_USER_ID";
    public static String PREFERENCE_SELECTED_SYSTEM = "PREFERENCE_SELECTED_SYSTEM";

    /**
     * `SETTING_MAIN_GRGJ` is the default `Preferences` returns for the main setting when nothing
     * was saved.
     */
    public static String SETTING_MAIN_GRGJ = "SETTING_MAIN_GRGJ";
    public static String SETTING_MAIN_DBSX = "SETTING_MAIN_DBSX";

    /**
     * Intent extras are matched by their string value, so sender and receiver must both reference
     * the same field.
     */
    public static String intent_photobean_back = "intent_photobean_back";
    public static String intent_org_bean = "intent_org_bean";
    public static String intent_org_detail = "intent_org_detail";
    public static String intent_org_choose = "intent_org_choose";
    public static String intent_search_type = "intent_search_type";
    public static String intent_search_flag = "intent_search_flag";
    public static String intent_search_keyword = "intent_search_keyword";
    public static String intent_choose_live_member = "intent_choose_live_member";
    /**
     * The string value differs from the field name but stays distinct from
     * `intent_choose_live_member`, so the two extras do not collide.
     */
    public static String intent_live_detail = "intent_choose_live_detail";
    public static String intent_receiver_loading = "intent_receiver_loading";
    public static String intent_receiver_uploadBean = "intent_receiver_uploadBean";
    public static String intent_refresh_data = "intent_refresh_data";
    public static String intent_shenorqian_type = "intent_shenorqian_type";
    public static String intent_webview_url = "intent_webview_url";
    public static String intent_receiver_liveId = "intent_receiver_liveId";

    /**
     * Request codes must be distinct so a result handler can tell which screen answered. The
     * current set is 102–109 plus 1010–1012, with no duplicates.
     */
    public static int intent_requestCode_txl_choose = 102;
    public static int intent_requestCode_addLiveMember = 103;
    public static int intent_requestCode_chooseTime = 104;
    public static int intent_requestCode_chooseTime_Start = 109;
    public static int intent_requestCode_chooseTime_End = 1010;
    public static int intent_requestCode_restart_entrustment = 105;
    public static int intent_requestCode_ToNewsDetail = 106;
    public static int intent_requestCode_PhotoResource = 107;
    public static int intent_requestCode_SaveLiveDetail = 108;
    public static int intent_requestCode_Location = 1011;
    public static int intent_requestCode_BaoliaoDetail = 1012;

    /**
     * Set to 10 but not final, so any caller can change it for every later reader.
     */
    public static int pageLimit = 10;

    /**
     * 消息更多类型
     */
    public static String NEWS_MEDIA_TYPE = "1"; //文字
    public static String NEWS_MEDIA_TYPE_IMAGE = "2";//图片
    public static String NEWS_MEDIA_TYPE_VIDEO = "3";//视频
    public static String NEWS_MEDIA_TYPE_LINK = "4";//连接

}
