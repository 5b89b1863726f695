package com.galvitro.zxread.net.client;

import com.galvitro.zxread.net.request.MineSTResponse;
import com.galvitro.zxread.net.response.ArtVideoDetailInfoResponse;
import com.galvitro.zxread.net.response.ArtVideoListResponse;
import com.galvitro.zxread.net.response.ArticleVideoTypeResponse;
import com.galvitro.zxread.net.response.BaseResponse;
import com.galvitro.zxread.net.response.BottomMenuDataResponse;
import com.galvitro.zxread.net.response.ExitDialogResponse;
import com.galvitro.zxread.net.response.HuDongAdResponse;
import com.galvitro.zxread.net.response.LoginMBResponse;
import com.galvitro.zxread.net.response.MineInfoResponse;
import com.galvitro.zxread.net.response.OtherArtShareInfoResponse;
import com.galvitro.zxread.net.response.ScreenAdResponse;
import com.galvitro.zxread.net.response.ShareInfoResponse;
import com.galvitro.zxread.net.response.SharePkgWxIdResponse;
import com.galvitro.zxread.net.response.UserSignShareResponse;
import com.galvitro.zxread.net.response.UserSignSucResponse;

import io.reactivex.Observable;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 服务器接口: 表单字段 opttype (操作) 和 jdata (BaseRequest 的 json); 都发往 AppUrl.APP_URL
 */
public interface ApiService {

    @FormUrlEncoded
    @POST(".")
    Observable<ArtVideoListResponse> getArticleListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ArtVideoListResponse> getVideoListsData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ArticleVideoTypeResponse> getArticleVideoTitleTypeData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<MineInfoResponse> getMineInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<MineSTResponse> getMineSTInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @Headers("Content-Type: application/json")
    @POST(".")
    Observable<ShareInfoResponse> getShareInfoData(@Body String json);

    @Headers("Content-Type: application/json")
    @POST(".")
    Observable<SharePkgWxIdResponse> getSharePkgWxIdData(@Body String json);

    @FormUrlEncoded
    @POST(".")
    Observable<BottomMenuDataResponse> getBottomMenuData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<UserSignSucResponse> userSignShareJifeiData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ExitDialogResponse> getExitDialogData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<HuDongAdResponse> getHuDongRewardData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<OtherArtShareInfoResponse> getOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<BaseResponse> saveOtherArtShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ArtVideoDetailInfoResponse> getArtVideoDetailData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ArtVideoListResponse> getCollectListData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<LoginMBResponse> loginByMB(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<LoginMBResponse> loginByWX(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<LoginMBResponse> bindMobile(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<ScreenAdResponse> getSplashADData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<UserSignShareResponse> userSignShareData(@Field("opttype") String opttype, @Field("jdata") String jdata);

    @FormUrlEncoded
    @POST(".")
    Observable<BaseResponse> uploadDevInfoData(@Field("opttype") String opttype, @Field("jdata") String jdata);
}
