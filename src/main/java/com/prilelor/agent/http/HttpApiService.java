/*
 * Declares the app's server API as a Retrofit interface. Each method maps one HTTP endpoint: @Path
 * values fill the braces in its URL, @Query and @QueryMap add query parameters, @HeaderMap adds
 * headers, and @Body is sent as the request body. Every method returns an RxJava Observable, most
 * of them wrapping HttpResult with a typed data field; getUserCode, userLogin and
 * agentPoduct$listByDeviceStatus use other result types. RevenueFragment names category as a
 * string together with its parameter types, so such callers have to match the declaration here
 * exactly.
 */
package com.prilelor.agent.http;

import com.prilelor.agent.dto.AccountBind;
import com.prilelor.agent.dto.BiDto;
import com.prilelor.agent.dto.DeviceGraphsListDto;
import com.prilelor.agent.dto.DevicePackage;
import com.prilelor.agent.dto.DevicePlace;
import com.prilelor.agent.dto.DeviceRecord;
import com.prilelor.agent.dto.FAQBean;
import com.prilelor.agent.dto.FloorDto;
import com.prilelor.agent.dto.Incom;
import com.prilelor.agent.dto.IncomeDetail;
import com.prilelor.agent.dto.IncomeDto;
import com.prilelor.agent.dto.LaundryBean;
import com.prilelor.agent.dto.LoginBean;
import com.prilelor.agent.dto.MessageBean;
import com.prilelor.agent.dto.NumberDto;
import com.prilelor.agent.dto.OrderDto;
import com.prilelor.agent.dto.OrderFX;
import com.prilelor.agent.dto.OrderGraphsDto;
import com.prilelor.agent.dto.OrderGraphsListDto;
import com.prilelor.agent.dto.PackageDto;
import com.prilelor.agent.dto.PayDetail;
import com.prilelor.agent.dto.RefundCountDto;
import com.prilelor.agent.dto.RefundPower;
import com.prilelor.agent.dto.RefuseDto;
import com.prilelor.agent.dto.ResultDtos;
import com.prilelor.agent.dto.SchoolBuilDto;
import com.prilelor.agent.dto.SchoolDto;
import com.prilelor.agent.dto.TabDto;
import com.prilelor.agent.dto.ToralChannel;
import com.prilelor.agent.dto.TotalCoin;
import com.prilelor.agent.dto.UpgradeBeans;
import com.prilelor.agent.dto.UseCount;
import com.prilelor.agent.dto.UserBean;
import com.prilelor.agent.dto.UserLoginBean;
import com.prilelor.agent.dto.UserRegistBean;
import com.prilelor.agent.dto.UserResetBean;
import com.prilelor.agent.dto.WalletDto;
import com.prilelor.agent.dto.Withdraws;

import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.tormevel.base.http.HttpResult;
import org.tormevel.track.database.bean.UpgradeSendBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Three method names are overloaded and differ only in their parameters: getUserProfile,
 * agentPoduct$modify and agentRefund. agentPoduct$modify is a GET user count under one signature
 * and a POST device edit under the other. Some URLs are also declared twice.
 * payChannel/wallet/{agentId} returns a raw HttpResult in one method and WalletDto in another.
 * agentPoduct/productPackage returns DevicePackage or PackageDto lists.
 * agentPoduct/imei/{deviceCode} comes with and without userId. A RequestBody body is sent as built
 * by the caller, while bean bodies such as UserResetBean need a converter on the Retrofit
 * instance.
 */
public interface HttpApiService {

 /**
 * 用户注册接口
 */
@POST("agentUser/regist")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> regist(@Body RequestBody requestBody);

 /**
 * 忘记密码
 */
@POST("user/password/reset")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> userResetPwd(@Body UserResetBean user);

 /**
 * 账号退出
 */
@GET("user/logout")
Observable<HttpResult> userLogout(@Query("token") String token);


 /**
 * 检查token是否有效
 */
@GET("user/token/{token}")
Observable<HttpResult> userCheckToken(@Path("token") String token);

 /**
 * 获取推送列表
 */
@GET("user/notice")
Observable<HttpResult<List<MessageBean>>> userGetNotice(@Query("userId") String userId, @Query("type") String type, @Query("page") String page, @Query("size") String size, @Query("appType") String appType);

 /**
 * 获取验证码
 */
@GET("user/code")
Observable<UserRegistBean> getUserCode(@Query("m") String mobile, @Query("type") String type);

 /**
 * 获取个人信息
 */
@GET("user/profile")
Observable<HttpResult<UserBean>> getUserProfile(@Query("userId") String userId);

 /**
 * 获取个人信息
 */
@GET("user/profile")
Observable<HttpResult<UserBean>> getUserProfile(@HeaderMap HashMap<String, String> headers, @Query("userId") String userId);


 /**
 * 登录接口
 */
@POST("user/login")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<UserLoginBean> userLogin(@Body LoginBean user);

/**
 * 代理商注册(营收分成信息完善)
 */
@POST("agentUser/perfect")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult<UserBean>> perfect(@Body RequestBody requestBody);

 /**
 * 保存代理区域
 */
@POST("agentRegion/save")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult<UserBean>> agentRegion(@Body RequestBody requestBody);

 /**
 * 查询代理商绑定的账户
 */
@GET("agentUser/accountByAgentId")
Observable<HttpResult<AccountBind>> accountByAgentId(@Query("agentId") String agentId);


 /**
 * 首页洗衣设备状态统计
 */
@GET("agentPoduct/deviceStatus")
Observable<HttpResult<NumberDto>> agentPoduct$PdeviceStatus(@QueryMap HashMap<String, String> params);

 /**
 * 按设备状态查询设备
 */
@GET("agentPoduct/listByDeviceStatus")
Observable<ResultDtos<List<LaundryBean>>> agentPoduct$listByDeviceStatus(@QueryMap HashMap<String, String> params);

 /**
 * 洗衣设备详情
 */
@GET("agentPoduct/location")
Observable<HttpResult> agentPoduct$location(@QueryMap HashMap<String, String> params);

 /**
 * 获取设备位置
 */
@GET("agentPoduct/getDevicePlace")
Observable<HttpResult<DevicePlace>> DevicePlace(@Query("placeId") String placeId);

 /**
 * 当前使用人数
 */
@GET("agentCount/devUserCount/{agentId}/{schoolId}")
Observable<HttpResult<List<UseCount>>> agentPoduct$modify(@Path("agentId") String agentId, @Path("schoolId") String schoolId, @Query("deviceType") String deviceType);


 /**
 * 编辑（修改）洗衣设备
 */
@POST("agentPoduct/modify")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> agentPoduct$modify(@Body RequestBody modifyDeviceDto);

 /**
 * 当前设备在线情况
 */
@GET("agentPoduct/online")
Observable<HttpResult> agentPoduct$online(@QueryMap HashMap<String, String> params);


 /**
 * 获取学校
 */
@GET("agentPoduct/school")
Observable<HttpResult<List<SchoolDto>>> agentPoduct$school(@QueryMap HashMap<String, String> params);


 /**
 * 查询学校楼栋
 */
@GET("agentPoduct/selectBuilding")
Observable<HttpResult<List<SchoolBuilDto>>> selectBuilding(@Query("schoolId") String schoolId);

 /**
 * 售价
 */
@GET("agentPoduct/package")
Observable<HttpResult<List<PackageDto>>> agentPoduct$package(@QueryMap HashMap<String, String> params);


 /**
 * 搜索订单/设备
 */
@GET("agentPoduct/orderByDevice")
Observable<HttpResult<List<DeviceRecord>>> agentPoductOrderByDevice(@QueryMap HashMap<String, String> params);

 /**
 * 获取设备二级楼层
 */
@GET("agentPoduct/floorCard")
Observable<HttpResult<List<FloorDto>>> agentPoduct$floorCard(@QueryMap HashMap<String, String> params);

 /**
 * 获取设备三级楼层
 */
@GET("agentPoduct/floorLayer")
Observable<HttpResult<List<FloorDto>>> agentPoduct$floorLayer(@QueryMap HashMap<String, String> params);

 /**
 * 获取楼下设备
 */
@GET("agentPoduct/listByFloorCard")
Observable<HttpResult<List<LaundryBean>>> agentPoduct$listByFloorCard(@QueryMap HashMap<String, String> params);

 /**
 * 启动设备
 */
@GET("agentPoduct/startover")
Observable<HttpResult> agentPoductStartover(@Query("productId") String productId, @Query("patternId") String patternId, @Query("userId") String userId);

 /**
 * 生成设备密码
 */
@GET("agentPoduct/buildPassword/{id}")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> agentPoductBuildPassword(@Path("id") String id);

 /**
 * 获取产品套餐
 */
@GET("agentPoduct/productPackage")
Observable<HttpResult<List<DevicePackage>>> agentPoductProductPackage(@Query("productId") String productId);

 /**
 * 获取产品套餐
 */
@GET("agentPoduct/productPackage")
Observable<HttpResult<List<PackageDto>>> productPackage(@Query("productId") String productId);

 /**
 * 编辑套餐价格
 */
@POST("agentPoduct/editProductPackage")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> editProductPackage(@Body RequestBody requestBody);

 /**
 * 修改产品洗衣时间
 */
@POST("agentPoduct/updateDeviceCleanTime/{id}")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> updateDeviceCleanTime(@Path("id") String productId, @Body RequestBody requestBody);


 /**
 * 根据日期查询账单明细
 * @agentId           钱包id
 * @billingDate       账单日期
 * @deviceType        设备类型
 */
@GET("rptBilling/billingDetails/{agentId}/{billingDate}")
Observable<HttpResult<List<IncomeDetail>>> billingDetails(@Path("agentId") String agentId, @Path("billingDate") String billingDate, @Query("deviceType") String deviceType);

 /**
 * 根据日期查询每天收入及退款（带分页）
 * @agentId            钱包id
 * @deviceType         设备类型
 * @page               第几页
 * @size               一页多少条
 */
@GET("rptBilling/list/{agentId}")
Observable<HttpResult<List<IncomeDto>>> agentCount$incomeAndRefundEveDay(@Path("agentId") String agentId, @Query("deviceType") String deviceType, @Query("page") String page, @Query("size") String size);

 /**
 * 获取单日收支明细
 * @agentId         钱包id
 * @createTime      账单日期
 * @deviceType      设备类型
 * @page            第几页
 */
@GET("rptBilling/tradeDetails/{agentId}/{createTime}")
Observable<HttpResult<List<PayDetail>>> agentCount$dayDetails(@Path("agentId") String agentId, @Path("createTime") String createTime, @Query("deviceType") String deviceType, @Query("page") String page);

/**
 * 查询钱包对应的所有支付方式
 * @agentId          钱包id
 */
@GET("payChannel/list/{agentId}")
Observable<HttpResult<ToralChannel>> payChannel(@Path("agentId") String agentId);

 /**
 * 查询钱包对应的指定支付方式
 * @agentId             钱包id
 */
@GET("payChannel/wallet/{agentId}")
Observable<HttpResult> payChannelWallet(@Path("agentId") String agentId);

 /**
 * 提现
 */
@POST("payChannel/withdraws")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> payChannelWithdraws(@Body RequestBody requestBody);


 /**
 * 支付方式提现列表
 * @agentId             钱包id
 * @page             第几页
 */
@GET("payChannel/withdraws/list/{agentId}")
Observable<HttpResult<List<Withdraws>>> payChannelWithdrawsList(@Path("agentId") String agentId, @Query("page") String page);

 /**
 * 首页账户余额
 * @agentId           钱包id
 */
@GET("payChannel/wallet/{agentId}")
Observable<HttpResult<WalletDto>> payChannelallet(@Path("agentId") String agentId);

 /**
 * 校验账户验证码
 */
@GET("agentUser/checkout")
Observable<HttpResult> checkout(@Query("accountName") String accountName, @Query("authCode") String authCode);

 /**
 * 金额校验
 * @payAccount            支付账号
 * @payChannelType         支付渠道类型
 * @amount                   金额
 */
@GET("agentUser/checkAmount")
Observable<HttpResult> checkAmount(@Query("payAccount") String payAccount, @Query("payChannelType") String payChannelType, @Query("amount") String amount, @Query("agentId") String agentId);

 /**
 * 发送金额
 * @payAccount            支付账号
 * @payChannelType         支付渠道类型
 */
@GET("agentUser/sendAmount")
Observable<HttpResult> sendAmount(@Query("payAccount") String payAccount, @Query("payChannelType") String payChannelType, @Query("agentId") String agentId);


 /**
 * 查询当日币营收
 * @agentId            钱包id
 * @schoolId           学校id
 */
@GET("productCoin/coinsByDay/{schoolId}/{agentId}")
Observable<HttpResult<TotalCoin>> productCoinByDay(@Path("schoolId") String schoolId, @Path("agentId") String agentId);

 /**
 * 查询累计币营收
 * @agentId             钱包id
 * @schoolId            学校id
 * @page                第几页
 */
@GET("productCoin/coins/{schoolId}/{agentId}")
Observable<HttpResult<List<BiDto>>> productCoin(@Path("schoolId") String schoolId, @Path("agentId") String agentId, @Query("page") String page);

 /**
 * 查询设备币营收
 * @deviceId          设备id
 * @page              第几页
 */
@GET("productCoin/device/coins/{deviceId}")
Observable<HttpResult<List<BiDto>>> productDeviceCoin(@Path("deviceId") String deviceId,  @Query("page") String page);

 /**
 * 查询币营收总数
 * @agentId           钱包id
 * @schoolId           学校id
 */
@GET("productCoin/totalCoins/{schoolId}/{agentId}")
Observable<HttpResult<TotalCoin>> productTotalCoins(@Path("schoolId") String schoolId, @Path("agentId") String agentId);


 /**
 * 订单统计
 */
@GET("agentCount/order/{Userid}/{SchoolId}")
Observable<HttpResult<List<OrderGraphsDto>>> agent$order$(@Path("Userid") String Userid, @Path("SchoolId") String SchoolId);

 /**
 * 订单统计绘图
 */
@GET("agentCount/order/graphs/{Userid}/{SchoolId}")
Observable<HttpResult<OrderGraphsListDto>> agent$order$graphs(@Path("Userid") String Userid, @Path("SchoolId") String SchoolId);

 /**
 * 收入统计
 */
@GET("agentCount/income/{Userid}/{SchoolId}")
Observable<HttpResult<List<OrderFX>>> agentCount$income(@Path("Userid") String Userid, @Path("SchoolId") String SchoolId, @Query("deviceType") String deviceType);
 /**
 * 收入统计绘图
 */
@GET("agentCount/income/graphs/{Userid}/{SchoolId}")
Observable<HttpResult<List<OrderFX>>> agent$agentCount$income(@Path("Userid") String Userid, @Path("SchoolId") String SchoolId, @Query("deviceType") String deviceType);

 /**
 * 洗衣设备累计启动次数
 */
@GET("agentCount/device/{id}")
Observable<HttpResult<List<Incom>>> agentCount$device(@Path("id") String userId);

 /**
 * 洗衣设备累计启动次数绘图
 */
@GET("agentCount/device/graphs/{id}")
Observable<HttpResult<DeviceGraphsListDto>> device$graphs(@Path("id") String userId);

 /**
 * 获取学校营收种类
 */
@GET("agentPoduct/category")
Observable<HttpResult<List<TabDto>>> category(@Query("userId") String accountName);


 /**
 * 修改退款权限
 */
@POST("agentRefundPower/edit")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> agentRefundPowerEdit(@Body RequestBody requestBody);


 /**
 * 退款管理权限
 * @userId            收益人id
 */
@GET("agentRefundPower/refundPower")
Observable<HttpResult<RefundPower>> agentRefundPoweRefundPower(@Query("userId") String userId);

 /**
 * 退款计数
 * @userId            收益人id
 */
@GET("agentRefund/status")
Observable<HttpResult<RefundCountDto>> agentRefundCount(@Query("userId") String userId);

 /**
 * 退款管理列表
 */
@GET("agentRefund")
Observable<HttpResult<List<OrderDto>>> agentRefund(@QueryMap HashMap<String, String> params);
 /**
 * 退款详情
 */
@GET("agentRefund/{orderRefundId}")
Observable<HttpResult<OrderDto>> agentRefund(@Path("orderRefundId") String orderRefundId);
 /**
 * 退款拒绝
 */
@POST("agentRefund/refuse")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult> agentRefund$refuse(@Body RefuseDto refuseDto);

 /**
 * 同意退款
 */
@GET("agentRefund/agree")
Observable<HttpResult> agentRefund$agree(@QueryMap HashMap<String, String> params);

 /**
 * 版本更新
 */
@POST("app/upgrade")
@Headers({"Content-Type: application/json", "Accept: application/json"})
Observable<HttpResult<UpgradeBeans>> appUpgrade(@Body UpgradeSendBean appUpgradeRequestBean);


 /**
 * 获取app应用帮助内容
 */
@GET("app/question")
Observable<HttpResult<List<FAQBean>>> getAppQuestion(@Query("appkey") String appKey, @Query("appType") String appType);


 /**
 * 获取url中扫描的设备imei
 * @param imei 设备imei
 */
@GET("agentPoduct/imei/{deviceCode}")
    Observable<HttpResult<LaundryBean>> getDeviceImei(@Path("deviceCode") String imei,@Query("userId")String userId);

// 不带userId查询设备imei
@GET("agentPoduct/imei/{deviceCode}")
Observable<HttpResult<LaundryBean>> getDeviceImei2(@Path("deviceCode") String imei);

}
