/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, from whose annotations a Retrofit
 * instance generates an implementation that builds each request. Paths are relative and resolve
 * against that instance's base URL; downloadFile instead takes a full address at call time. Apart
 * from login, getLoginCode, getDownloadInfo and downloadFile, every method takes a token string
 * and sends it unchanged in the X-Authorization header. Most methods return a Call that the caller
 * runs with execute or enqueue, while getCall returns an RxJava Observable. Responses are
 * converted into the declared bean types by the converter registered on that Retrofit instance.
 */
package net.pl.zp_cloud.retrofit;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import net.pl.zp_cloud.bean.BaseBean;
import net.pl.zp_cloud.bean.CommentBean;
import net.pl.zp_cloud.bean.DownLoadBean;
import net.pl.zp_cloud.bean.EntrustmentBean;
import net.pl.zp_cloud.bean.FileBean;
import net.pl.zp_cloud.bean.FlowMsgBean;
import net.pl.zp_cloud.bean.GrgjBean;
import net.pl.zp_cloud.bean.LiveBean;
import net.pl.zp_cloud.bean.LiveImageTextBean;
import net.pl.zp_cloud.bean.LoginBean;
import net.pl.zp_cloud.bean.OrgBean;
import net.pl.zp_cloud.bean.OrgRootBean;
import net.pl.zp_cloud.bean.OrgUserBean;
import net.pl.zp_cloud.bean.OrgUserMsgBean;
import net.pl.zp_cloud.bean.PersonScBean;
import net.pl.zp_cloud.bean.PhotoBean;
import net.pl.zp_cloud.bean.PushSettingBean;
import net.pl.zp_cloud.bean.ReportMaterial;
import net.pl.zp_cloud.bean.ReviewReview;
import net.pl.zp_cloud.bean.SearchResultBean;
import net.pl.zp_cloud.bean.SimpleBean;
import net.pl.zp_cloud.bean.UserInforBean;
import net.pl.zp_cloud.bean.VideoAliToken;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Each method describes one request, and Retrofit reads its annotations when the method is
 * invoked. The wire name of every value comes from the annotation string, not from the Java
 * parameter name, so renaming a parameter changes nothing on the wire.
 */
public interface ApiService {
    /**
     * Sends the credentials in a form-encoded POST body rather than in the URL, and takes no
     * X-Authorization header, unlike the authenticated calls below.
     */
    @FormUrlEncoded
    @POST("api/app/auth/login")
    Call<BaseBean<LoginBean>> login(@Field("username") String username, @Field("password") String password);

    @GET("api/app/org/root")
    Call<BaseBean<List<OrgBean>>> getOrgRoot(@Header("X-Authorization") String token, @Query("userId") String userId);

    @GET("api/app/org/getOrgChildren")
    Call<BaseBean<List<OrgBean>>> getOrgChildren(@Header("X-Authorization") String token, @Query("orgId") String orgId);

    @GET("api/app/org/getOrgByUserId")
    Call<BaseBean<OrgRootBean>> getOrgByUserid(@Header("X-Authorization") String token, @Query("userId") String userId);

    /**
     * The LoginBean response is not wrapped in BaseBean, so the converter must find its fields at
     * the top level of the response body.
     */
    @GET("api/app/auth/refresh_token")
    Call<LoginBean> refreshToken(@Header("X-Authorization") String token);

    /**
     * Sends only the mobile number as a query value, with no token header.
     */
    @GET("vendor/getCode")
    Call<SimpleBean> getLoginCode(@Query("mobile") String mobile);

    @GET("api/app/content/flow/submit")
    Call<BaseBean<List<FlowMsgBean>>> submit(@Header("X-Authorization") String token, @Query("contentId") String contentId);

    /**
     * audit and reject add an int dataType query value that submit and send_audit do not send.
     * Retrofit writes it in decimal, so 2 is sent as dataType=2.
     */
    @GET("api/app/content/flow/audit")
    Call<BaseBean<List<FlowMsgBean>>> audit(@Header("X-Authorization") String token, @Query("contentId") String contentId, @Query("dataType") int dataType);

    @GET("api/app/content/flow/sendAudit")
    Call<BaseBean<List<FlowMsgBean>>> send_audit(@Header("X-Authorization") String token, @Query("contentId") String contentId);

    @GET("api/app/content/flow/reject")
    Call<BaseBean<List<FlowMsgBean>>> reject(@Header("X-Authorization") String token, @Query("contentId") String contentId, @Query("dataType") int dataType);

    /**
     * Sends userId together with contentId and dataType, and returns a SimpleBean rather than a
     * list of FlowMsgBean.
     */
    @GET("api/app/content/flow/forward")
    Call<SimpleBean> forward(@Header("X-Authorization") String token, @Query("contentId") String contentId, @Query("dataType") int dataType, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("api/app/content/flow/comment")
    Call<SimpleBean> comment(@Header("X-Authorization") String token, @Field("contentId") String contentId, @Field("comment") String comment);

    /**
     * page and limit are plain query integers, so page 1 of 20 is sent as page=1&limit=20. How the
     * server counts pages is not fixed here.
     */
    @GET("api/app/user/orgUserList")
    Call<BaseBean<List<OrgUserBean>>> getOrgUserList(@Header("X-Authorization") String token, @Query("orgId") String orgId, @Query("page") int page, @Query("limit") int limit);

    /**
     * Removal is a GET with userId in the query, while the matching add below sends userId in a
     * form body.
     */
    @GET("api/app/frequentuser/delete")
    Call<SimpleBean> getDeleteFrequentuser(@Header("X-Authorization") String token, @Query("userId") String userId);

    @FormUrlEncoded
    @POST("api/app/frequentuser/add")
    Call<SimpleBean> getAddFrequentuser(@Header("X-Authorization") String token, @Field("userId") String userId);

    @GET("api/app/frequentuser/list")
    Call<BaseBean<List<OrgUserBean>>> getFrequentuserList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit);

    /**
     * The work and app paths form two parallel lock/unlock pairs that differ only in the path
     * segment, and all four identify the item by the id query value.
     */
    @GET("api/app/content/work/unlock")
    Call<SimpleBean> unlockNews(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/content/work/lock")
    Call<SimpleBean> lockNews(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/content/app/unlock")
    Call<SimpleBean> unlockNewsApp(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/content/app/lock")
    Call<SimpleBean> lockNewsApp(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/content/work/get")
    Call<BaseBean<GrgjBean>> getNewsContentWork(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/content/app/get")
    Call<BaseBean<GrgjBean>> getNewsContentAPP(@Header("X-Authorization") String token, @Query("id") String id);

    @GET("api/app/paper/workFlow/get")
    Call<BaseBean<GrgjBean>> getPaperMedium(@Header("X-Authorization") String token, @Query("id") String id);

    /**
     * Declared with a raw BaseBean, so the type of its payload is left to the converter's default
     * handling.
     */
    @GET("api/app/content/flow/backUp")
    Call<BaseBean> getRecover(@Header("X-Authorization") String token, @Query("contentId") String contentId);

    /**
     * The same getMessageWork path serves getDoneList below. This variant sends systemId and
     * priority, that one sends status, and Retrofit omits any of these query values passed as
     * null.
     */
    @GET("api/app/content/message/getMessageWork")
    Call<BaseBean<List<GrgjBean>>> getReviewNewsList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("type") String type, @Query("systemId") String systemId, @Query("priority") String priority);

    @GET("api/app/user/userPage")
    Call<BaseBean<List<OrgUserBean>>> getSearchOrgList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("keyword") String keyword);

    @GET("api/app/user/getUser")
    Call<BaseBean<UserInforBean>> getUserInfor(@Header("X-Authorization") String token, @Query("username") String username);

    /**
     * Same path as getUserInfor, but it queries by userId instead of username and converts the
     * response into OrgUserMsgBean.
     */
    @GET("api/app/user/getUser")
    Call<BaseBean<OrgUserMsgBean>> getUserMsg(@Header("X-Authorization") String token, @Query("userId") String userId);

    //*********************************评论****************************************
    @GET("api/app/velnelin/getcomment")
    Call<BaseBean<List<CommentBean>>> getCommentList(@Header("X-Authorization") String token, @Query("type") int type, @Query("status") int status, @Query("page") int page, @Query("limit") int limit);

    /**
     * Returns ReviewReview directly, without BaseBean, and sends type as an int.
     */
    @GET("api/app/velnelin/newsCheckcomment")
    Call<ReviewReview> getReviewReview(@Header("X-Authorization") String token, @Query("type") int type, @Query("commentid") String commentid, @Query("status") int status);


    /**
     * Sends the String argument named category under the query name type. The path differs from
     * getReviewReview even though the response type is the same.
     */
    @GET("api/app/velnelin/checkcomment")
    Call<ReviewReview> getNewsReviewReview(@Header("X-Authorization") String token, @Query("type") String category, @Query("commentid") String commentid, @Query("status") int status);

    @GET("api/app/content/work/list-product")
    Call<BaseBean<List<GrgjBean>>> getPublicManuscript(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("mediaType") String mediaType, @Query("channelType") String channelType);

    @GET("api/app/content/work/list-person")
    Call<BaseBean<List<GrgjBean>>> getGrgjList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit);

    @GET("api/app/content/message/getMessageWork")
    Call<BaseBean<List<GrgjBean>>> getDoneList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("type") String type, @Query("status") String status);

    /**
     * Every map entry becomes one form field. Retrofit rejects a null key or value in a FieldMap
     * with an exception when the request is built.
     */
    @FormUrlEncoded
    @POST("api/app/user/delegate/saveDelegate")
    Call<SimpleBean> postDelegate(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @GET("api/app/user/delegate/list")
    Call<BaseBean<List<EntrustmentBean>>> getDelegateList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit);

    @GET("api/app/user/delegate/reSend")
    Call<SimpleBean> getDelegateResend(@Header("X-Authorization") String token, @Query("delegateId") String delegateId);

    /**
     * action is sent as a free string, so its accepted values are set by the server, not by this
     * interface.
     */
    @GET("api/app/user/delegate/process")
    Call<SimpleBean> getDelegateProcess(@Header("X-Authorization") String token, @Query("delegateId") String delegateId, @Query("action") String action);

    @GET("api/app/user/delegate/close")
    Call<SimpleBean> getDelegateClose(@Header("X-Authorization") String token, @Query("delegateId") String delegateId);

    @GET("api/app/content/work/getResourceIdByVideoId")
    Call<BaseBean<String>> getResourceIdByVideoId(@Header("X-Authorization") String token, @Query("userId") String userId, @Query("videoId") String videoId);

    @GET("api/app/content/work/contentResourceList")
    Call<BaseBean<List<PhotoBean>>> getPersonSckList(@Header("X-Authorization") String token, @Query("userId") String userId, @Query("folderId") String folderId, @Query("page") int page, @Query("limit") int limit, @Query("resType") String resType);

    /**
     * Mixes locations: page, limit and keyword go in the form body, while resType is appended to
     * the URL query.
     */
    @FormUrlEncoded
    @POST("api/app/content/work/searchResource")
    Call<BaseBean<List<PhotoBean>>> getSearchPersonSckList(@Header("X-Authorization") String token, @Field("page") int page, @Field("limit") int limit, @Field("keyword") String keyword, @Query("resType") String resType);

    @FormUrlEncoded
    @POST("api/app/search/searchResource")
    Call<BaseBean<List<SearchResultBean>>> getSearchResult(@Header("X-Authorization") String token, @Field("page") int page, @Field("limit") int limit, @Field("keywords") String keywords);

    /**
     * The argument named orgId is sent as parentId and the one named resType as category. Only the
     * annotation strings reach the server.
     */
    @GET("api/app/user/folder/categoryList")
    Call<BaseBean<List<PersonScBean>>> getPersonscku(@Header("X-Authorization") String token, @Query("userId") String userId, @Query("parentId") String orgId, @Query("category") String resType);

    /**
     * Sends fileName in the query and converts the response into a VideoAliToken.
     */
    @GET("api/app/video/authorization")
    Call<BaseBean<VideoAliToken>> getVideoUplodToken(@Header("X-Authorization") String token, @Query("fileName") String fileName);

    @GET("api/app/velnelin/dataBaoliao/findcount")
    Call<BaseBean<List<ReportMaterial>>> getReportMaterialList(@Header("X-Authorization") String token, @Query("page") int page, @Query("limit") int limit, @Query("status") String status);

    @GET("api/app/velnelin/dataBaoliao/check")
    Call<SimpleBean> getCheckReport(@Header("X-Authorization") String token, @Query("id") String id, @Query("status") String status);

    /**
     * startTime is sent as beginTime. appConfigs goes as one form field, so any structure inside
     * it must already be encoded into the string by the caller.
     */
    @FormUrlEncoded
    @POST("api/app/user/config/save")
    Call<SimpleBean> postPushSettings(@Header("X-Authorization") String token, @Field("userId") String userId, @Field("beginTime") String startTime, @Field("endTime") String endTime, @Field("appConfigs") String appConfigs);

    @GET("api/app/user/config/get")
    Call<BaseBean<List<PushSettingBean>>> getPushSettings(@Header("X-Authorization") String token, @Query("userId") String userId);

    /**
     * The three save methods post to the app content paths, and the three post methods below post
     * to the matching work paths. Each takes a FieldMap with the same null-entry rule as
     * postDelegate.
     */
    @FormUrlEncoded
    @POST("api/app/content/app/saveVideoContent")
    Call<SimpleBean> saveVideoNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/app/content/app/savePhotoContent")
    Call<SimpleBean> saveImageNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/app/content/app/saveDocContent")
    Call<SimpleBean> saveGeneralNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/app/content/work/savePhotoContent")
    Call<SimpleBean> postImageNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/app/content/work/saveDocContent")
    Call<SimpleBean> postGeneralNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("api/app/content/work/saveVideoContent")
    Call<SimpleBean> postVideoNews(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    /**
     * lan is sent as locationX and lon as locationY. The doubles are written with Java's default
     * toString, so 31.25 becomes locationX=31.25.
     */
    @FormUrlEncoded
    @POST("api/app/search/saveReporterInfo")
    Call<SimpleBean> postUploadLocation(@Header("X-Authorization") String token, @Field("id") String id, @Field("locationX") double lan, @Field("locationY") double lon, @Field("marker") String markers, @Field("bactive") String bool);

    /**
     * Sends the caller-built RequestBody unchanged, with no form encoding, so the content type and
     * encoding are whatever the caller chose. uploadFiles at the end works the same way.
     */
    @POST("api/app/live/save")
    Call<SimpleBean> postAddLive(@Header("X-Authorization") String token, @Body RequestBody baseBean);

    /**
     * Unlike the other save calls, the response carries a list of strings inside BaseBean.
     */
    @FormUrlEncoded
    @POST("api/app/live/liveContent/save")
    Call<BaseBean<List<String>>> postLiveContent(@Header("X-Authorization") String token, @FieldMap Map<String, String> map);

    /**
     * This list pages with size instead of limit, and state is an int query value.
     */
    @GET("api/app/live/list")
    Call<BaseBean<List<LiveBean>>> getLiveList(@Header("X-Authorization") String token, @Query("userId") String userId, @Query("state") int state, @Query("page") int page, @Query("size") int size);

    @GET("api/app/live/get")
    Call<BaseBean<LiveBean>> getLiveDetail(@Header("X-Authorization") String token, @Query("liveId") String liveId);

    /**
     * Every map entry becomes a query value, so the caller decides which paging and filter names
     * reach the server.
     */
    @GET("api/app/live/liveContent/page")
    Call<BaseBean<List<LiveImageTextBean>>> getListLiveImageText(@Header("X-Authorization") String token, @QueryMap Map<String, String> map);

    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String fileUrl);

    /**
     * lookType is sent as appType, with no token header.
     */
    @GET("mobile/interface/info")
    Call<BaseBean<List<DownLoadBean>>> getDownloadInfo(@Query("appType") String lookType);

    /**
     * Same endpoint as getListLiveImageText, but returned as an Observable. This works only if the
     * Retrofit instance has an RxJava 2 call adapter factory; without one, Retrofit fails when the
     * method is invoked.
     */
    @GET("api/app/live/liveContent/page")
    Observable<BaseBean<List<LiveImageTextBean>>> getCall(@Header("X-Authorization") String token, @QueryMap Map<String, String> param);

    /**
     * 上传文件资源
     */
    @POST("api/app/auth/fileLoad")
    Call<BaseBean<FileBean>> uploadFiles(@Header("X-Authorization") String token, @Body RequestBody body);
}
