/*
 * Holds the base address and the relative endpoint paths the Retrofit service uses, one constant
 * per server call. Paths carry no leading slash, so Retrofit resolves them against BASE_PY_URL and
 * keeps its path. Most paths live under api/app, with a work variant and an app variant for
 * several actions, such as POST_GENERAL_NEWS beside SAVE_GENERAL_NEWS and LOCK_NEWS beside
 * LOCK_NEWS_APP, so callers must pick the one their screen targets. Get_User_Msg and
 * GET_USER_INFOR hold the same path, so changing one does not change the other.
 */
package net.pl.zp_cloud.retrofit;

/*
*   提供给retrofit调用的接口地址
* */
public class ApiConstant {

    /**
     * Not final, unlike every path constant, so code can reassign the base address at runtime; a
     * new value only reaches Retrofit instances built afterwards, since Retrofit fixes its base
     * URL when built, and Retrofit.Builder rejects a base URL whose path does not end in a slash.
     */
    public static String BASE_PY_URL = "https://zp.cloud.example/";

    //公用接口
    public static final String LOGIN = "api/app/auth/login";//用户登录

    /**
     * Shares the api/app/auth prefix with LOGIN and UPLOAD_FILE, so moving the auth routes on the
     * server means editing all three constants.
     */
    public static final String REFRESH_TOKEN = "api/app/auth/refresh_token";//用户登录重新获取token

    /**
     * Like every path here it is a plain relative string, so query parameters or multipart parts
     * are supplied by the Retrofit interface method, not by this constant.
     */
    public static final String UPLOAD_FILE = "api/app/auth/fileLoad";//文件上传

    /**
     * One of only two paths outside api/app, the other being Post_Download_Info under mobile; both
     * still resolve against BASE_PY_URL, so they share its host.
     */
    public static final String GET_LOGIN_CODE = "vendor/getCode";//获取登录的验证码

    //获取用户列表
    public static final String GET_ALL_USER_LIST = "api/app/user/userPage";

    //用稿记录
    public static final String GET_GRGJ_LIST = "api/app/content/work/list-person";
    //评论回采
    public static final String GET_COMMENT_LIST = "api/app/velnelin/getcomment";
    //留言回采
    public static final String GET_REVIEW_LIST = "api/app/content/message/getMessageWork";
    //获取爆料数量
    public static final String REPORT_MATERIAL = "api/app/velnelin/dataBaoliao/findcount";
    //上报爆料角标
    public static final String CHECK_REPORT_MATERIAL = "api/app/velnelin/dataBaoliao/check";
    //审核评论
    public static final String NEWS_REVIEW_REVIEW = "api/app/velnelin/checkcomment";
    //审核新闻评论
    public static final String REVIEW_REVIEW = "api/app/velnelin/newsCheckcomment";
    //我的直播
    public static final String GET_LIVE_LIST = "api/app/live/list";
    //新建直播
    public static final String POST_ADD_LIVE = "api/app/live/save";
    //直播详情
    public static final String GET_LIVE_DETAIL = "api/app/live/get";
    //图文直播列表
    public static final String GET_LIVE_IMAGE_TEXT_LIST = "api/app/live/liveContent/page";
    //保存直播图文
    public static final String POST_LIVE_CONTENT = "api/app/live/liveContent/save";
    //个人文件夹-获取稿件类别集合
    public static final String GET_PERSONAL_SCKU = "api/app/user/folder/categoryList";
    //公用稿件-机构稿件
    public static final String Get_Public_Manuscript = "api/app/content/work/list-product";

    //个人文件夹-资源列表
    public static final String GET_PERSONAL_RESOURCELIST = "api/app/content/work/contentResourceList";
    //回收站-恢复
    public static final String Get_Recover = "api/app/content/flow/backUp";
    //上传图文
    public static final String POST_IMAGE_NEWS = "api/app/content/work/savePhotoContent";
    //查询纸媒稿件汇总
    public static final String Get_Paper_Medium = "api/app/paper/workFlow/get";
    //获取根机构
    public static final String GET_ORG_ROOT = "api/app/org/root";
    //根据用户id获取机构用户层级
    public static final String GET_ORG_BY_USERID = "api/app/org/getOrgByUserId";
    //根据父id机构查询用户信息
    public static final String GET_ORG_USER_LIST = "api/app/user/orgUserList";
    //查询搜索资源列表
    public static final String GET_SEARCH_RESOURCELIST = "api/app/content/work/searchResource";
    //获取视频上传凭证
    public static final String GET_VIDEO_UPLOAD_TOKEN = "api/app/video/authorization";
    //根据视频稿件ID获取对应资源ID
    public static final String Get_ResourceId_ByVideoId = "api/app/content/work/getResourceIdByVideoId";
    //提交下载信息
    public static final String Post_Download_Info = "mobile/interface/info" ;
    //保存视频稿
    public static final String POST_VIDEO_NEWS = "api/app/content/work/saveVideoContent" ;
    //获取稿件详情
    public static final String GET_NEWS_CONTENT_WORK = "api/app/content/work/get" ;
    //获取稿件详情APP
    public static final String GET_NEWS_CONTENT_APP = "api/app/content/app/get" ;
    //文档稿数据保存
    public static final String POST_GENERAL_NEWS = "api/app/content/work/saveDocContent" ;
    //更新锁状态
    public static final String LOCK_NEWS = "api/app/content/work/lock" ;
    //更新解锁状态
    public static final String UNLOCK_NEWS = "api/app/content/work/unlock" ;
    //显示委托已下
    public static final String GET_DELEGATE_LIST = "api/app/user/delegate/list" ;
    //结束委托
    public static final String GET_DELEGATE_CLOSE = "api/app/user/delegate/close" ;
    //查看委托进度
    public static final String GET_DELEGATE_PROCESS = "api/app/user/delegate/process" ;
    //重新发送委托任务
    public static final String GET_DELEGATE_RESEND = "api/app/user/delegate/reSend" ;
    //发布委托任务
    public static final String POST_DELEGATE = "api/app/user/delegate/saveDelegate" ;
    //保存用户新增
    public static final String Get_Add_Frequentuser = "api/app/frequentuser/add" ;
    //删除常用人员
    public static final String Get_Delete_Frequentuser = "api/app/frequentuser/delete" ;
    //查询机构常用人员
    public static final String Get_Frequentuser_List = "api/app/frequentuser/list" ;
    //查看本人信息
    public static final String Get_User_Msg = "api/app/user/getUser" ;

    //提交
    public static final String SUBMIT = "api/app/content/flow/submit" ;
    //审核
    public static final String AUDIT = "api/app/content/flow/audit" ;
    //发审
    public static final String SEND_AUDIT = "api/app/content/flow/sendAudit" ;
    //转发
    public static final String FORWARD = "api/app/content/flow/forward" ;
    //退回
    public static final String REJECT = "api/app/content/flow/reject" ;
    //评论
    public static final String COMMENT = "api/app/content/flow/comment" ;

    //获取用户信息
    public static final String GET_USER_INFOR = "api/app/user/getUser" ;

    //提交上传坐标位置信息
    public static final String POST_UPLOAD_LOCATION = "api/app/search/saveReporterInfo";

    //提交全局搜索内容
    public static final String GET_SEARCH_RESULT = "api/app/search/searchResource";

    //文档稿数据保存
    public static final String SAVE_GENERAL_NEWS = "api/app/content/app/saveDocContent" ;

    //APP上传图文稿
    public static final String SAVE_IMAGE_NEWS = "api/app/content/app/savePhotoContent" ;

    //APP上传视频稿
    public static final String SAVE_VIDEO_NEWS = "api/app/content/app/saveVideoContent" ;

    //获取下级机构树
    public static final String GET_ORG_CHILDREN = "api/app/org/getOrgChildren" ;

    //获取推送设置
    public static final String GET_PUSH_SETTINGS = "api/app/user/config/get" ;

    //保存推送设置
    public static final String POST_PUSH_SETTINGS = "api/app/user/config/save" ;

    //更新APP锁状态
    public static final String LOCK_NEWS_APP = "api/app/content/app/lock" ;

    //更新APP解锁状态
    public static final String UNLOCK_NEWS_APP = "api/app/content/app/unlock" ;

}
