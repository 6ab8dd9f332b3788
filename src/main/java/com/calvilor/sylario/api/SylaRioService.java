package com.calvilor.sylario.api;

import com.calvilor.sylario.bean.response.ActivityResponse;
import com.calvilor.sylario.bean.response.ActivityTestResultResponse;
import com.calvilor.sylario.bean.response.AdvertiseResponse;
import com.calvilor.sylario.bean.response.BaseResponse;
import com.calvilor.sylario.bean.response.HotMarerialResponse;
import com.calvilor.sylario.bean.response.HotTagListResponse;
import com.calvilor.sylario.bean.response.MaterialDetailResponse;
import com.calvilor.sylario.bean.response.ShareMaterialResponse;
import com.calvilor.sylario.bean.response.TagListResponse;
import com.calvilor.sylario.login.bean.AccessTokenResponse;
import com.calvilor.sylario.login.bean.UserInfoResponse;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 应用的全部接口。页码从 0 开始。
 */
public interface SylaRioService {

    //制作页推荐模板
    @GET("material/recommend")
    Observable<HotMarerialResponse> getMakeRecommendList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //热门模板
    @GET("material/hot")
    Observable<HotMarerialResponse> getMaterialHotList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //最新模板
    @GET("material/new")
    Observable<HotMarerialResponse> getMaterialNewList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //某标签下的模板
    @GET("material/tag")
    Observable<HotMarerialResponse> getMaterialListByTag(@Query("tagId") int tagId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //搜索模板
    @GET("material/search")
    Observable<HotMarerialResponse> getSearchMaterialResult(@Query("keyword") String keyword, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //模板详情和配字
    @GET("material/detail")
    Observable<MaterialDetailResponse> getItemDetail(@Query("id") int id);

    //广场分享的图片
    @GET("share/list")
    Observable<ShareMaterialResponse> getMaterialShareList(@Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //某标签下分享的图片
    @GET("share/tag")
    Observable<ShareMaterialResponse> getShareMaterialListByTag(@Query("tagId") int tagId, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //搜索分享的图片
    @GET("share/search")
    Observable<ShareMaterialResponse> getSearchMaterialShareResult(@Query("keyword") String keyword, @Query("pageNum") int pageNum, @Query("pageSize") int pageSize);

    //收藏数加一
    @FormUrlEncoded
    @POST("share/like")
    Observable<BaseResponse> increseLikeCount(@Field("id") int id);

    //分享数加一
    @FormUrlEncoded
    @POST("share/share")
    Observable<BaseResponse> increseShareCount(@Field("id") int id);

    //热门标签，size 为个数
    @GET("tag/hot")
    Observable<HotTagListResponse> getHotTagList(@Query("size") int size);

    //按分类分组的全部标签
    @GET("tag/all")
    Observable<TagListResponse> getAllTagList();

    //某分类的标签
    @GET("tag/type")
    Observable<HotTagListResponse> getTagByType(@Query("type") int type);

    //按广告位编码取广告
    @GET("ad")
    Observable<AdvertiseResponse> getAdvertise(@Query("code") String code);

    //下载文件
    @Streaming
    @GET
    Observable<ResponseBody> downFile(@Url String url);

    //意见反馈，extra 是设备和联系方式的 JSON
    @FormUrlEncoded
    @POST("suggest")
    Observable<BaseResponse> postSuggest(@Field("type") int type, @Field("content") String content, @Field("extra") String extra);

    //上传做好的图：uuid、itemId、word、uploadFile
    @POST("upload")
    Observable<BaseResponse> upload(@Body MultipartBody body);

    //活动列表
    @GET("activity/list")
    Observable<ActivityResponse> getActivityList();

    //活动测试：向活动的 actionUrl 上传 wxActionId、nickName、sex、uploadFile
    @POST
    Observable<ActivityTestResultResponse> getActivityImage(@Url String url, @Body MultipartBody body);

    //微信：用 code 换 access_token，app secret 只在服务端，不随请求发出
    @GET("sns/oauth2/access_token")
    Observable<AccessTokenResponse> getAccessToken(@Query("appid") String appId, @Query("code") String code, @Query("grant_type") String grantType);

    //微信：取用户信息
    @GET("sns/userinfo")
    Observable<UserInfoResponse> getUserInfo(@Query("access_token") String accessToken, @Query("openid") String openId);
}
