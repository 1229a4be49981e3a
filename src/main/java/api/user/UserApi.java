/*
 * Declares the Retrofit service for the user, profile, social, payment, wallet, notification and
 * reward endpoints, all sent as POST requests relative to the client's base URL. Each method
 * returns an RxJava Observable of CommonRsp wrapping the typed payload, and the request is only
 * sent when that Observable is subscribed. Methods with @Field parameters are @FormUrlEncoded, and
 * each field becomes one form entry. Methods without fields leave the annotation off, because
 * Retrofit rejects a form-encoded method that has no fields. Several paths are shared on purpose:
 * profile/edit and profile/edit_figure each get one single-field method per attribute, so a call
 * only sends the field it changes. sys_notify/list is paged three ways, by max_id, by min_id with
 * page_size, or by page with page_size. wallet/account and profile/remove_black are each declared
 * twice, and the pair for remove_black differs only in how the response body is typed.
 */
package api.user;

import com.evletra.http.model.CommonLoginData;
import com.evletra.http.rsp.CommonRsp;
import com.evletra.tanz.data.AdsResp;
import com.evletra.tanz.data.AllPayOptions;
import com.evletra.tanz.data.BatchPayOrders;
import com.evletra.tanz.data.CoinChargeData;
import com.evletra.tanz.data.CommonUserResp;
import com.evletra.tanz.data.ConfigRsp;
import com.evletra.tanz.data.ConfigsBannerResp;
import com.evletra.tanz.data.CouponResp;
import com.evletra.tanz.data.DiscoverData;
import com.evletra.tanz.data.DisturbResp;
import com.evletra.tanz.data.FollowResp;
import com.evletra.tanz.data.GiftsResp;
import com.evletra.tanz.data.GoldAwardResp;
import com.evletra.tanz.data.OperationalActivityVo;
import com.evletra.tanz.data.PayDetailResp;
import com.evletra.tanz.data.PayTipData;
import com.evletra.tanz.data.ProfileGift;
import com.evletra.tanz.data.ProfileRegion;
import com.evletra.tanz.data.QiNiuToken;
import com.evletra.tanz.data.RandomAvatars;
import com.evletra.tanz.data.RegionVO;
import com.evletra.tanz.data.RspRecordsBillParams;
import com.evletra.tanz.data.RspRecordsParams;
import com.evletra.tanz.data.StartupResp;
import com.evletra.tanz.data.SysNotifyLatestInfo;
import com.evletra.tanz.data.ThirdPayInfo;
import com.evletra.tanz.data.TicketResp;
import com.evletra.tanz.data.TransType;
import com.evletra.tanz.data.User;
import com.evletra.tanz.data.UserAccountList;
import com.evletra.tanz.data.UserAccountResp;
import com.evletra.tanz.data.UserAccountTrans;
import com.evletra.tanz.data.UserDiscoverResp;
import com.evletra.tanz.data.UserGuest;
import com.evletra.tanz.data.UserMediasResp;
import com.evletra.tanz.data.UserSysnotify;
import com.evletra.tanz.data.UserVisitor;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import io.reactivex.Observable;

/**
 * 用户相关API
 */
public interface UserApi {

    /**
     * 用户登录接口
     */
    @POST("login")
    @FormUrlEncoded
    Observable<CommonRsp<CommonLoginData>> login(@Field("mobile") String mobile,
                                                 @Field("password") String password,
                                                 @Field("client_info") String clientInfo);

    /**
     * 设备登录接口
     */
    @POST("login/device")
    @FormUrlEncoded
    Observable<CommonRsp<CommonLoginData>> loginByDevice(@Field("client_info") String clientInfo);

    /**
     * 第三方登录
     */
    @FormUrlEncoded
    @POST("login/sns")
    Observable<CommonRsp<CommonLoginData>> loginBySns(@Field("app_type") int platformType,
                                                      @Field("account_type") int accountType,
                                                      @Field("access_token") String accessToken,
                                                      @Field("client_info") String clientInfo);

    @POST("old_user_reward/check")
    Observable<CommonRsp<GoldAwardResp>> checkOldUserReward();

    /**
     * Like the check call, this sends no parameters. The server can only tell which user is asking
     * from whatever the shared HTTP client adds to every request. The result arrives as a
     * GoldAwardResp inside CommonRsp.
     */
    @POST("old_user_reward/get_reward")
    Observable<CommonRsp<GoldAwardResp>> getOldUserReward();

    /**
     * 忘记密码-更改密码
     */
    @FormUrlEncoded
    @POST("reset_pwd")
    Observable<CommonRsp> resetPassword(@Field("mobile") String phone,
                                        @Field("captcha") String captcha,
                                        @Field("password") String password,
                                        @Field("app_type") int appType);

    /**
     * 填充头像，昵称，生日，性别
     */
    @FormUrlEncoded
    @POST("user_info/fill")
    Observable<CommonRsp<CommonLoginData>> fillUserInfo(@Field("nick_name") String nickName,
                                                        @Field("gender") int gender,
                                                        @Field("birthday") String birthday,
                                                        @Field("avatar_id") long avatarId);

    /**
     * 编辑个人信息 - 图片视频
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp> editPicVideos(@Field("pic_videos") String picVideos);

    /**
     * 更新聊天价格
     */
    @FormUrlEncoded
    @POST("profile/update_chat_price")
    Observable<CommonRsp> updateChatPrice(@Field("chat_price") int price);

    /**
     * 图片视频列表
     */
    @POST("profile/pic_video_list")
    Observable<CommonRsp<UserMediasResp>> getPicVideoList();

    /**
     * 关注用户
     */
    @FormUrlEncoded
    @POST("follow/yes")
    Observable<CommonRsp<FollowResp>> follow(@Field("target_uid") long uid);

    /**
     * 取消关注用户
     */
    @FormUrlEncoded
    @POST("follow/no")
    Observable<CommonRsp<FollowResp>> unfollow(@Field("target_uid") long uid);

    /**
     * 粉丝列表
     */
    @FormUrlEncoded
    @POST("user_info/followers")
    Observable<CommonRsp<RspRecordsParams<User>>> listFollowers(@Field("uid") long uid,
                                                                @Field("page") int page,
                                                                @Field("page_size") int pageSize);

    /**
     * 关注列表
     */
    @FormUrlEncoded
    @POST("user_info/follows")
    Observable<CommonRsp<RspRecordsParams<User>>> listFollows(@Field("uid") long uid,
                                                              @Field("page") int page,
                                                              @Field("page_size") int pageSize);

    /**
     * 编辑个人信息 - 用户昵称
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<CommonUserResp>> editNickname(@Field("nick_name") String nickName);

    /**
     * 编辑个人信息 - 用户生日
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<CommonUserResp>> editBirthday(@Field("birthday") String birthday);

    /**
     * 编辑个人信息 - 用户体重
     */
    @FormUrlEncoded
    @POST("profile/edit_figure")
    Observable<CommonRsp<CommonUserResp>> editWeight(@Field("weight") int weight);

    /**
     * 编辑个人信息 - 用户身高
     */
    @FormUrlEncoded
    @POST("profile/edit_figure")
    Observable<CommonRsp<CommonUserResp>> editHeight(@Field("height") int height);

    /**
     * 编辑个人信息 - 个性签名
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<CommonUserResp>> editSignature(@Field("signature") String signature);

    /**
     * 编辑个人信息 - 更新性别
     */
    @FormUrlEncoded
    @POST("profile/update_gender")
    Observable<CommonRsp<CommonUserResp>> updateGender(@Field("gender") int gender);

    /**
     * 编辑个人信息 - 更新国家
     */
    @FormUrlEncoded
    @POST("profile/update_country")
    Observable<CommonRsp<CommonUserResp>> updateCountry(@Field("country_region_id") long regionId);

    /**
     * 编辑个人信息 - 更新录音
     */
    @FormUrlEncoded
    @POST("profile/edit")
    Observable<CommonRsp<CommonUserResp>> editVoice(@Field("voice_id") long voiceId);

    /**
     * 关注的主播列表
     */
    @FormUrlEncoded
    @POST("webcasters/like")
    Observable<CommonRsp<RspRecordsParams<User>>> listLikedWebcasters(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * 特定分类下的主播列表
     */
    @FormUrlEncoded
    @POST("webcasters/feature_users")
    Observable<CommonRsp<RspRecordsParams<User>>> listFeatureUsers(@Field("feature_id") Long featureId,
                                                                   @Field("page") int page, @Field("page_size") int pageSize);

    /**
     * 主播地区列表
     */
    @POST("webcasters/list_regions")
    Observable<CommonRsp<Map<String, List<RegionVO>>>> listRegions();

    /**
     * 给应用评分
     */
    @FormUrlEncoded
    @POST("profile/rate_app")
    Observable<CommonRsp> rateApp(@Field("score") Float score);

    /**
     * 获得随机用户头像列表
     */
    @POST("profile/random_avatars")
    Observable<CommonRsp<RandomAvatars>> getRandomAvatars();

    /**
     * 用户来访列表
     */
    @FormUrlEncoded
    @POST("profile/list_guest")
    Observable<CommonRsp<RspRecordsParams<UserVisitor>>> listVisitors(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * 来访提示
     */
    @POST("profile/guest_tip")
    Observable<CommonRsp<UserGuest>> getGuestTip();

    /**
     * 上报应用启动
     */
    @FormUrlEncoded
    @POST("common/stats_app_startup")
    Observable<CommonRsp<StartupResp>> reportAppStartup(@Field("app_id") Long appId, @Field("package_name") String packageName,
                                                        @Field("version") String version);

    /**
     * 获取配置信息
     */
    @FormUrlEncoded
    @POST("config")
    Observable<CommonRsp<ConfigRsp>> getConfig(@Field("client_info") String clientInfo);

    /**
     * 获取国家地区列表
     */
    @FormUrlEncoded
    @POST("profile/country_regions")
    Observable<CommonRsp<Map<String, List<ProfileRegion>>>> getCountryRegions(@Field("uid") long uid);

    /**
     * 获取用户礼物列表
     */
    @FormUrlEncoded
    @POST("profile/gifts")
    Observable<CommonRsp<Map<String, List<ProfileGift>>>> getProfileGifts(@Field("uid") long uid);

    /**
     * 获取直播间的礼物列表
     */
    @POST("live/gifts")
    Observable<CommonRsp<GiftsResp>> getLiveGifts();

    /**
     * 获取七牛上传文件token
     */
    @POST("qiniu_token")
    Observable<CommonRsp<QiNiuToken>> getQiniuToken();

    /**
     * 添加用户到黑名单
     */
    @FormUrlEncoded
    @POST("profile/to_black")
    Observable<CommonRsp<Map<String, Integer>>> addToBlacklist(@Field("target_uid") long uid);

    /**
     * 黑名单中移除用户
     */
    @FormUrlEncoded
    @POST("profile/remove_black")
    Observable<CommonRsp<Map<String, Integer>>> removeBlacklistStatus(@Field("target_uid") long uid);

    /**
     * 黑名单中移除用户
     */
    @FormUrlEncoded
    @POST("profile/remove_black")
    Observable<CommonRsp> removeBlacklist(@Field("target_uid") long uid);

    /**
     * 黑名单列表
     */
    @FormUrlEncoded
    @POST("profile/black_list")
    Observable<CommonRsp<RspRecordsParams<User>>> listBlacklist(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * 举报用户
     */
    @FormUrlEncoded
    @POST("report_spam")
    Observable<CommonRsp> reportSpam(@Field("target_uid") long uid,
                                     @Field("type") int type,
                                     @Field("reason") String reason);

    /**
     * 关闭当前账号
     */
    @POST("profile/close")
    Observable<CommonRsp> closeProfile();

    /**
     * 获取最新活动信息
     */
    @POST("activities/latest")
    Observable<CommonRsp<Map<String, String>>> getLatestActivities();

    /**
     * 运营活动列表
     */
    @POST("operational_activity/list")
    Observable<CommonRsp<Map<String, List<OperationalActivityVo>>>> listOperationalActivities();

    /**
     * 更新广告信息
     */
    @FormUrlEncoded
    @POST("profile/update_ad_info")
    Observable<CommonRsp> updateAdInfo(@Field("ad_info") String adInfo);

    /**
     * 获取发现页的主播列表
     */
    @FormUrlEncoded
    @POST("webcasters/explore")
    Observable<CommonRsp<RspRecordsParams<DiscoverData>>> exploreWebcasters(@Field("page") int page, @Field("page_size") int pageSize, @Field("regions") String regions);

    /**
     * 检查充值订单状态
     */
    @FormUrlEncoded
    @POST("pay/check")
    Observable<CommonRsp<Map<String, String>>> checkPayOrder(@Field("pay_mode") int paymentMode,
                                                             @Field("order_id") long orderId,
                                                             @Field("receipt_info") String receiptInfo);

    /**
     * 批量检查订单状态
     */
    @FormUrlEncoded
    @POST("pay/batch_check")
    Observable<CommonRsp<BatchPayOrders>> batchCheckPayOrders(@Field("orders") String ordersJson);

    /**
     * 确认已接收奖励/礼物
     */
    @FormUrlEncoded
    @POST("lottery/confirmUserWonItem")
    Observable<CommonRsp> confirmWonItem(@Field("activity_id") long activityId,
                                         @Field("won_result_id") long wonId);

    /**
     * 获取优惠券
     */
    @FormUrlEncoded
    @POST("profile/coupons")
    Observable<CommonRsp<CouponResp>> getCoupon(@Field("coupon_id") int couponId);

    /**
     * 领取优惠券
     */
    @FormUrlEncoded
    @POST("profile/receive_coupon")
    Observable<CommonRsp<CouponResp>> receiveCoupon(@Field("user_coupon_id") long userCouponId);

    /**
     * 输出系统通知的信息 包含新的信息
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> listSysNotifyByMaxId(@Field("max_id") long maxId);

    /**
     * 输出系统通知的信息 更早之前的信息
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> listSysNotifyByMinId(@Field("min_id") long minId, @Field("page_size") int pageSize);

    /**
     * 按页输出系统通知的信息
     */
    @FormUrlEncoded
    @POST("sys_notify/list")
    Observable<CommonRsp<RspRecordsParams<UserSysnotify>>> listSysNotify(@Field("page") int page, @Field("page_size") int pageSize);

    /**
     * 获取可用支付选项
     *
     * @param accountType 账户类型
     * @param platform    平台
     */
    @FormUrlEncoded
    @POST("pay/options")
    Observable<CommonRsp<Map<String, List<CoinChargeData>>>> getPayOptions(@Field("account_type") long accountType,
                                                                           @Field("platform") int platform);

    /**
     * 生成用户支付订单
     */
    @FormUrlEncoded
    @POST("pay/order")
    Observable<CommonRsp<Map<String, ThirdPayInfo>>> createPayOrder(@Field("pay_mode") int payMode,
                                                                    @Field("option_id") int optionID,
                                                                    @Field("extra") String extra);

    /**
     * 获取支付选项详情
     */
    @FormUrlEncoded
    @POST("pay/option_detail")
    Observable<CommonRsp<PayDetailResp>> getPayOptionDetail(@Field("option_id") int optionId);

    /**
     * 更新免打扰
     */
    @FormUrlEncoded
    @POST("profile/update_no_disturb")
    Observable<CommonRsp<DisturbResp>> updateNoDisturb(@Field("no_disturb") int noDisturb);

    /**
     * 获取全部支付方式
     */
    @POST("pay/all_options")
    Observable<CommonRsp<AllPayOptions>> getAllPayOptions();

    /**
     * 检查是否观看广告
     *
     * @param day      当前天
     * @param timeZone 时区
     */
    @FormUrlEncoded
    @POST("see_ad/check")
    Observable<CommonRsp<AdsResp>> checkAdReward(@Field("today") String day, @Field("time_zone") String timeZone);

    /**
     * 观看完广告后提交领取奖励
     *
     * @param day      当前天
     * @param timeZone 时区
     * @param token    领取凭证
     */
    @FormUrlEncoded
    @POST("see_ad/get_reward")
    Observable<CommonRsp<AdsResp>> getAdReward(@Field("today") String day, @Field("time_zone") String timeZone,
                                               @Field("token") String token);

    /**
     * 上传支付成功的订单凭证
     */
    @FormUrlEncoded
    @POST("pay/update_receipt")
    Observable<CommonRsp> updatePayReceipt(@Field("pay_mode") int payMode,
                                           @Field("order_id") long orderId,
                                           @Field("receipt_info") String receiptInfo);

    /**
     * 获取系统通知的最新信息
     */
    @POST("sys_notify/latest_info")
    Observable<CommonRsp<SysNotifyLatestInfo>> getLatestSysNotifyInfo();

    /**
     * 账户余额
     *
     * @param accountType 账户类型
     */
    @FormUrlEncoded
    @POST("wallet/account")
    Observable<CommonRsp<UserAccountResp>> getWalletAccount(@Field("type") int accountType);

    /**
     * 账户余额
     *
     * @param accountType 账户类型
     */
    @FormUrlEncoded
    @POST("wallet/account")
    Observable<CommonRsp<UserAccountResp>> fetchWalletAccount(@Field("type") int accountType);

    /**
     * 获取支付Tip
     */
    @POST("pay_extend/country_tip")
    Observable<CommonRsp<PayTipData>> getCountryPayTip();

    /**
     * 获取配置详情
     */
    @FormUrlEncoded
    @POST("configs/detail")
    Observable<CommonRsp<ConfigsBannerResp>> getConfigDetail(@Field("name") String name);

    /**
     * 获取账户账单详情
     *
     * @param accountType 账户类型
     * @param transType   交易类型
     * @param month       年月
     * @param maxId       最大id
     * @param count       数量
     */
    @FormUrlEncoded
    @POST("wallet/bill")
    Observable<CommonRsp<RspRecordsBillParams<UserAccountTrans, TransType>>> getBills(
            @Field("account_type") int accountType, @Field("trans_type") long transType,
            @Field("month") String month, @Field("max_id") long maxId, @Field("count") int count);

    /**
     * 钱包账户列表
     */
    @POST("wallet/accounts")
    Observable<CommonRsp<UserAccountList>> getWalletAccounts();

    /**
     * 获取Ticket
     */
    @FormUrlEncoded
    @POST("common/ticket")
    Observable<CommonRsp<TicketResp>> getTicket(@Field("package_name") String packageName,
                                                @Field("version") String version);

    /**
     * 账户收支记录
     *
     * @param accountType 账户类型
     * @param transType   交易类型
     * @param month       年月
     * @param maxId       用于分页的最大记录ID
     * @param count       数量
     */
    @FormUrlEncoded
    @POST("wallet/revenue")
    Observable<CommonRsp<RspRecordsBillParams<UserAccountTrans, TransType>>> getRevenueBills(
            @Field("account_type") int accountType, @Field("trans_type") long transType,
            @Field("month") String month, @Field("max_id") long maxId, @Field("count") int count);

    /**
     * 用户发现详情
     */
    @FormUrlEncoded
    @POST("user_skill/discover_detail")
    Observable<CommonRsp<UserDiscoverResp>> getUserDiscoverDetail(@Field("uid") long uid);

    /**
     * 获取聊天价格
     */
    @FormUrlEncoded
    @POST("profile/chat_prices")
    Observable<CommonRsp<Map<String, List<Integer>>>> getChatPrices(@Field("chat_type") long chatType);

    /**
     * 获取当前用户信息
     */
    @POST("user_info/get")
    Observable<CommonRsp<CommonLoginData>> getUserInfo();

    /**
     * 获取指定用户信息
     */
    @FormUrlEncoded
    @POST("user_info/get")
    Observable<CommonRsp<CommonLoginData>> getUserInfo(@Field("uid") long uid);
}
