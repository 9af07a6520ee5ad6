/*
 * Declares the client's remote calls as one interface of void methods, each described by an
 * HttpRequest annotation. The annotation gives the result class to expect, the names of the call's
 * values, and a method name, as a string, under refreshMethod. Every method takes the calling
 * object first and then the request values. The annotation's arguments array lists one name per
 * value after that first parameter, in the same order. No method returns anything, so a result of
 * the declared class never reaches the caller as a return value, and most calls carry appId first.
 */
package com.zalbetro.app.leveling.service.http;

import com.zalbetro.app.leveling.service.entity.ActivityBean;
import com.zalbetro.app.leveling.service.entity.AlipayConfigBean;
import com.zalbetro.app.leveling.service.entity.AppealBean;
import com.zalbetro.app.leveling.service.entity.BankListBean;
import com.zalbetro.app.leveling.service.entity.FdPickerBean;
import com.zalbetro.app.leveling.service.entity.GameAreaListBean;
import com.zalbetro.app.leveling.service.entity.GameListBean;
import com.zalbetro.app.leveling.service.entity.GameServerListBean;
import com.zalbetro.app.leveling.service.entity.HelperListBean;
import com.zalbetro.app.leveling.service.entity.HomeBean;
import com.zalbetro.app.leveling.service.entity.HomeConfigBean;
import com.zalbetro.app.leveling.service.entity.LoginBean;
import com.zalbetro.app.leveling.service.entity.MyFundDetailBean;
import com.zalbetro.app.leveling.service.entity.MyFundListBean;
import com.zalbetro.app.leveling.service.entity.MyPayAccountListBean;
import com.zalbetro.app.leveling.service.entity.MyPublishOrderListBean;
import com.zalbetro.app.leveling.service.entity.MyTakeOrderDetailBean;
import com.zalbetro.app.leveling.service.entity.MyTakeOrderListBean;
import com.zalbetro.app.leveling.service.entity.NewsListBean;
import com.zalbetro.app.leveling.service.entity.NoticeDetailBean;
import com.zalbetro.app.leveling.service.entity.OperationBean;
import com.zalbetro.app.leveling.service.entity.OrderShareInfo;
import com.zalbetro.app.leveling.service.entity.PairsBean;
import com.zalbetro.app.leveling.service.entity.PairsContentTypeBean;
import com.zalbetro.app.leveling.service.entity.PayRechargeBean;
import com.zalbetro.app.leveling.service.entity.PaySuccessBean;
import com.zalbetro.app.leveling.service.entity.PaymentChannelInfoBean;
import com.zalbetro.app.leveling.service.entity.RechargeBean;
import com.zalbetro.app.leveling.service.entity.RegisterBean;
import com.zalbetro.app.leveling.service.entity.SubmitTakeOrderBean;
import com.zalbetro.app.leveling.service.entity.TakeOrderDetailBean;
import com.zalbetro.app.leveling.service.entity.TakeOrderListBean;
import com.zalbetro.app.leveling.service.entity.UserInfoBean;
import com.zalbetro.app.leveling.service.entity.VersionBean;
import com.zalbetro.app.leveling.service.entity.WithDrawBean;

import java.util.Map;

/**
 * Each method's signature and its annotation must change together, because the arrays work by
 * position: the first name belongs to the parameter right after requester, which never has an
 * entry of its own. Java does not keep parameter names at runtime by default, so these strings are
 * the names that reflection can read. Adding, removing or reordering a parameter without editing
 * its array leaves the names out of step with the values.
 */
public interface IHttpService {
    /**
     * appId here names the second parameter. The requester parameter is outside every arguments
     * array.
     */
    @HttpRequest(resultClass = HomeBean.class, arguments = {"appId"}, refreshMethod = "refreshGetHomePage")
    void getHomePage(Object requester, String appId);

    /**
     * The five names line up with appId, userAccount, pwd, timestamp and deviceToken. Array index
     * 0 describes parameter index 1, and array index 4 describes parameter index 5.
     */
    @HttpRequest(resultClass = LoginBean.class, arguments = {"appId", "userAccount", "pwd", "timestamp", "deviceToken"}, refreshMethod = "refreshLogin")
    void login(Object requester, String appId, String userAccount, String pwd, String timestamp, String deviceToken);

    /**
     * refreshMethod is not always "refresh" plus the method name. getGamesList points to
     * refreshGetGameList, so anything that looks the name up must use the string exactly as
     * written.
     */
    @HttpRequest(resultClass = GameListBean.class, arguments = {"appId"}, refreshMethod = "refreshGetGameList")
    void getGamesList(Object requester, String appId);

    @HttpRequest(resultClass = GameAreaListBean.class, arguments = {"appId", "gameId", "timestamp"}, refreshMethod = "refreshGetAreasListByGameId")
    void getAreasListByGameId(Object requester, String appId, String gameId, String timestamp);

    /**
     * pageIndex is a boxed Integer, so null compiles here. The int parameters of dlShareRecord and
     * autoOfferPrice cannot carry null. keyword and timestamp stay strings.
     */
    @HttpRequest(resultClass = GameServerListBean.class, arguments = {"appId", "gameId", "areaId", "keyword", "timestamp", "pageIndex"}, refreshMethod = "refreshGetServersListByAreaId")
    void getServersListByAreaId(Object requester, String appId, String gameId, String areaId, String keyword, String timestamp, Integer pageIndex);

    @HttpRequest(resultClass = NewsListBean.class, arguments = {"appId", "dlbToken", "pageIndex"}, refreshMethod = "refreshGetNoticeList")
    void getNoticeList(Object requester, String appId, String dlbToken, Integer pageIndex);

    /**
     * The expected result is NoticeDetailBean even though the method name speaks of an update. The
     * resultClass value, not the method name, states the type.
     */
    @HttpRequest(resultClass = NoticeDetailBean.class, arguments = {"appId", "rowId", "dlbToken"}, refreshMethod = "refreshUpdateNoticeState")
    void updateNoticeState(Object requester, String appId, String rowId, String dlbToken);

    @HttpRequest(resultClass = TakeOrderDetailBean.class, arguments = {"appId", "takeOrderId"}, refreshMethod = "refreshGetTakeOrderDetail")
    void getTakeOrderDetail(Object requester, String appId, String takeOrderId);

    @HttpRequest(resultClass = RegisterBean.class, arguments = {"appId", "userPhone", "pwd", "timestamp"}, refreshMethod = "refreshRegister")
    void register(Object requester, String appId, String userPhone, String pwd, String timestamp);

    /**
     * This is the only call with an empty arguments array, and it is also the only one with no
     * parameter besides requester. The two match.
     */
    @HttpRequest(resultClass = FdPickerBean.class, arguments = {}, refreshMethod = "refreshGetDlAppFdPickerList")
    void getDlAppFdPickerList(Object requester);

    /**
     * sendSmsCaptcha and verifyUserPhone share their first four names and declare the same result
     * class.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "sendType", "userPhone", "dlbToken", "timestamp"}, refreshMethod = "refreshSendSmsCaptcha")
    void sendSmsCaptcha(Object requester, String appId, String sendType, String userPhone, String dlbToken, String timestamp);

    /**
     * smsCaptcha is inserted before timestamp. It is the fifth name in the array and the fifth
     * value after requester, so both lists shift together.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "sendType", "userPhone", "dlbToken", "smsCaptcha", "timestamp"}, refreshMethod = "refreshVerifyUserPhone")
    void verifyUserPhone(Object requester, String appId, String sendType, String userPhone, String dlbToken, String smsCaptcha, String timestamp);

    @HttpRequest(resultClass = UserInfoBean.class, arguments = {"appId", "dlbToken", "timestamp"}, refreshMethod = "refreshGetUserInfo")
    void getUserInfo(Object requester, String appId, String dlbToken, String timestamp);

    /**
     * OperationBean is the result class for this and many later account and order actions.
     * Changing that class affects every call that names it.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "mobile", "qq", "timestamp"}, refreshMethod = "refreshSubmitUserBasicInfo")
    void submitUserBasicInfo(Object requester, String appId, String dlbToken, String mobile, String qq, String timestamp);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "userRealName", "userCard", "timestamp"}, refreshMethod = "refreshSubmitUserAuthentication")
    void submitUserAuthentication(Object requester, String appId, String dlbToken, String userRealName, String userCard, String timestamp);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "bankId", "bankNo", "timestamp"}, refreshMethod = "refreshSubmitUserAccountSet")
    void submitUserAccountSet(Object requester, String appId, String dlbToken, String bankId, String bankNo, String timestamp);

    /**
     * updatePayPassword takes oldPassword before newPassword, and its array keeps that order.
     * Swapping only one of them would pair each name with the other value.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "oldPassword", "newPassword", "timestamp"}, refreshMethod = "refreshUpdatePayPassword")
    void updatePayPassword(Object requester, String appId, String dlbToken, String oldPassword, String newPassword, String timestamp);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "payPassword", "timestamp"}, refreshMethod = "refreshSetPayPassword")
    void setPayPassword(Object requester, String appId, String dlbToken, String payPassword, String timestamp);

    /**
     * appType, verCode and channel are all kept as strings; getPaymentChannelInfo reuses appType
     * and channel.
     */
    @HttpRequest(resultClass = VersionBean.class, arguments = {"appId", "appType", "verCode", "channel"}, refreshMethod = "refreshCheckUpgrade")
    void checkUpgrade(Object requester, String appId, String appType, String verCode, String channel);

    @HttpRequest(resultClass = HelperListBean.class, arguments = {"appId"}, refreshMethod = "refreshGetHelpCenterList")
    void getHelpCenterList(Object requester, String appId);

    /**
     * orderFilter and pageIndex are Integer while versionFlag stays a String. The array still
     * lists all five in signature order.
     */
    @HttpRequest(resultClass = MyTakeOrderListBean.class,
            arguments = {"appId", "dlbToken", "versionFlag", "orderFilter", "pageIndex"}, refreshMethod = "refreshGetMyOrderListOrCondition")
    void getMyOrderListOrCondition(Object requester, String appId, String dlbToken, String versionFlag, Integer orderFilter, Integer pageIndex);

    /**
     * getMyOrderDetail and getMyReleaseOrderDetail both declare MyTakeOrderDetailBean. They share
     * one result type but have distinct refreshMethod names.
     */
    @HttpRequest(resultClass = MyTakeOrderDetailBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshGetMyOrderDetail")
    void getMyOrderDetail(Object requester, String appId, String dlbToken, String orderId);

    /**
     * orderId comes before dlbToken here, unlike most order calls. The array follows the same
     * order, so reordering one without the other would attach each name to the other value.
     */
    @HttpRequest(resultClass = AppealBean.class, arguments = {"appId", "orderId", "dlbToken", "userType"}, refreshMethod = "refreshAppComplaintBefore")
    void appComplaintBefore(Object requester, String appId, String orderId, String dlbToken, String userType);

    @HttpRequest(resultClass = PairsContentTypeBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshGetTrainingContentTypes")
    void getTrainingContentTypes(Object requester, String appId, String dlbToken, String orderId);

    /**
     * pageIndex is last and boxed, following orderId. This gives a paged list per order.
     */
    @HttpRequest(resultClass = PairsBean.class, arguments = {"appId", "dlbToken", "orderId", "pageIndex"}, refreshMethod = "refreshGetDoubleRecommendedOrderList")
    void getDoubleRecommendedOrderList(Object requester, String appId, String dlbToken, String orderId, Integer pageIndex);

    /**
     * This call has seven values after requester. The four double-condition values follow the same
     * start-type, end-type, start-score, end-score order in both places.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId", "dlDoubleStartType", "dlDoubleEndType", "dlDoubleStartScore", "dlDoubleEndScore"}, refreshMethod = "refreshSaveDoubleConditionByOrder")
    void saveDoubleConditionByOrder(Object requester, String appId, String dlbToken, String orderId, String dlDoubleStartType, String dlDoubleEndType, String dlDoubleStartScore, String dlDoubleEndScore);

    /**
     * This and the six methods below it share the same three names and OperationBean. They differ
     * only in method and refreshMethod names.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshCloseDoubleState")
    void closeDoubleState(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshAcceptOrder")
    void acceptOrder(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshFinishOrder")
    void finishOrder(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshCancelExceptionOrder")
    void cancelExceptionOrder(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshCancelFinishOrder")
    void cancelFinishOrder(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshWjCancelDlOrder")
    void wjCancelDlOrder(Object requester, String appId, String dlbToken, String orderId);

    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshGzsCancelOrder")
    void gzsCancelOrder(Object requester, String appId, String dlbToken, String orderId);

    /**
     * payTakeOrderByOnlinePay lists payType before payPassword and expects PayRechargeBean.
     */
    @HttpRequest(resultClass = PayRechargeBean.class, arguments = {"appId", "dlbToken", "orderId", "payType", "payPassword", "timestamp"}, refreshMethod = "refreshPayTakeOrderByOnlinePay")
    void payTakeOrderByOnlinePay(Object requester, String appId, String dlbToken, String orderId, String payType, String payPassword, String timestamp);

    /**
     * payTakeOrderByBalance lists payPassword before payType, the reverse of the online call. Each
     * array mirrors its own signature, so the two orders are not interchangeable.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "orderId", "payPassword", "payType", "timestamp"}, refreshMethod = "refreshPayTakeOrderByBalance")
    void payTakeOrderByBalance(Object requester, String appId, String dlbToken, String orderId, String payPassword, String payType, String timestamp);

    /**
     * This is the longest call, with fifteen names for fifteen values after requester. pageIndex
     * is the eleventh, as an Integer, and dlbToken, appType and the rank bounds follow it. A slip
     * in position anywhere before pageIndex shifts every later name.
     */
    @HttpRequest(resultClass = TakeOrderListBean.class, arguments = {"appId", "gameId", "areaId", "serverId", "keyword", "orderGrade", "sortCondition", "minPrice", "maxPrice", "dlDoubleScore", "pageIndex", "dlbToken", "appType", "startRank", "endRank"}, refreshMethod = "refreshGetAllTakeOrderListOrCondition")
    void getAllTakeOrderListOrCondition(Object requester, String appId, String gameId, String areaId, String serverId, String keyword, String orderGrade, String sortCondition, String minPrice, String maxPrice, String dlDoubleScore, Integer pageIndex, String dlbToken, String appType, String startRank, String endRank);

    /**
     * takeOrderId, orderPassword, mobile and qq follow dlbToken in this order. The result class is
     * SubmitTakeOrderBean, not OperationBean.
     */
    @HttpRequest(resultClass = SubmitTakeOrderBean.class, arguments = {"appId", "dlbToken", "takeOrderId", "orderPassword", "mobile", "qq"}, refreshMethod = "refreshSubmitTakeOrder")
    void submitTakeOrder(Object requester, String appId, String dlbToken, String takeOrderId, String orderPassword, String mobile, String qq);

    /**
     * This call has the same orderFilter and pageIndex pair as getMyOrderListOrCondition, both
     * Integer, but no versionFlag.
     */
    @HttpRequest(resultClass = MyPublishOrderListBean.class, arguments = {"appId", "dlbToken", "orderFilter", "pageIndex"}, refreshMethod = "refreshGetMyReleaseOrderList")
    void getMyReleaseOrderList(Object requester, String appId, String dlbToken, Integer orderFilter, Integer pageIndex);

    @HttpRequest(resultClass = MyTakeOrderDetailBean.class, arguments = {"appId", "dlbToken", "orderId"}, refreshMethod = "refreshGetMyReleaseOrderDetail")
    void getMyReleaseOrderDetail(Object requester, String appId, String dlbToken, String orderId);

    /**
     * The method and its refreshMethod string share the name refreshPayFinish.
     */
    @HttpRequest(resultClass = PaySuccessBean.class, arguments = {"appId", "dlbToken", "orderId", "timestamp"}, refreshMethod = "refreshPayFinish")
    void refreshPayFinish(Object requester, String appId, String dlbToken, String orderId, String timestamp);

    /**
     * The method name and refreshMethod string also coincide here. This call shares PaySuccessBean
     * and the same four names with refreshPayFinish.
     */
    @HttpRequest(resultClass = PaySuccessBean.class, arguments = {"appId", "dlbToken", "orderId", "timestamp"}, refreshMethod = "refreshPayFinishOnReleaseOrder")
    void refreshPayFinishOnReleaseOrder(Object requester, String appId, String dlbToken, String orderId, String timestamp);

    /**
     * The value is spelled rechargMoney in both the parameter and the array, and the two spellings
     * must stay identical.
     */
    @HttpRequest(resultClass = RechargeBean.class, arguments = {"appId", "dlbToken", "rechargMoney", "payType", "timestamp"}, refreshMethod = "refreshRechargeOnlinePay")
    void rechargeOnlinePay(Object requester, String appId, String dlbToken, String rechargMoney, String payType, String timestamp);

    @HttpRequest(resultClass = MyPayAccountListBean.class, arguments = {"appId", "dlbToken"}, refreshMethod = "refreshGetMyAccountInfo")
    void getMyAccountInfo(Object requester, String appId, String dlbToken);

    @HttpRequest(resultClass = BankListBean.class, arguments = {"appId"}, refreshMethod = "refreshGetBanksList")
    void getBanksList(Object requester, String appId);

    /**
     * accountId selects the pay account. The same name reappears in updateUserPayAccount and
     * withdrawalCash.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "accountId", "timestamp"}, refreshMethod = "refreshDeleteUserPayAccount")
    void deleteUserPayAccount(Object requester, String appId, String dlbToken, String accountId, String timestamp);

    /**
     * updateUserPayAccount takes bankId and bankNo in the same order as submitUserAccountSet, then
     * adds accountId before timestamp.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "bankId", "bankNo", "accountId", "timestamp"}, refreshMethod = "refreshUpdateUserPayAccount")
    void updateUserPayAccount(Object requester, String appId, String dlbToken, String bankId, String bankNo, String accountId, String timestamp);

    /**
     * The result is WithDrawBean. accountId, withdrawalMoney and payPassword follow dlbToken in
     * this order.
     */
    @HttpRequest(resultClass = WithDrawBean.class, arguments = {"appId", "dlbToken", "accountId", "withdrawalMoney", "payPassword", "timestamp"}, refreshMethod = "refreshWithdrawalCash")
    void withdrawalCash(Object requester, String appId, String dlbToken, String accountId, String withdrawalMoney, String payPassword, String timestamp);

    /**
     * tradeTypeId, beginTime and endTime are strings, and pageIndex is the only boxed Integer.
     */
    @HttpRequest(resultClass = MyFundListBean.class, arguments = {"appId", "dlbToken", "tradeTypeId", "beginTime", "endTime", "pageIndex"}, refreshMethod = "refreshGetMyFundsListByCondition")
    void getMyFundsListByCondition(Object requester, String appId, String dlbToken, String tradeTypeId, String beginTime, String endTime, Integer pageIndex);

    @HttpRequest(resultClass = MyFundDetailBean.class, arguments = {"appId", "dlbToken", "fundId"}, refreshMethod = "refreshGetMyFundDetail")
    void getMyFundDetail(Object requester, String appId, String dlbToken, String fundId);

    /**
     * refreshHomeConfig drops the Get prefix. getMyActivity and getInviteInfo do the same.
     */
    @HttpRequest(resultClass = HomeConfigBean.class, arguments = {"appId", "dlbToken"}, refreshMethod = "refreshHomeConfig")
    void getHomeConfig(Object requester, String appId, String dlbToken);

    /**
     * getShareInfo and dlShareRecord skip appId and begin with orderNo.
     */
    @HttpRequest(resultClass = OrderShareInfo.class, arguments = {"orderNo"}, refreshMethod = "refreshGetShareInfo")
    void getShareInfo(Object requester, String orderNo);

    /**
     * resultClass is Object.class, so no specific response type is declared. typeId is a primitive
     * int and cannot be null.
     */
    @HttpRequest(resultClass = Object.class, arguments = {"orderNo", "typeId", "dlbToken"}, refreshMethod = "refreshDlShareRecord")
    void dlShareRecord(Object requester, String orderNo, int typeId, String dlbToken);

    /**
     * The three activity calls share ActivityBean. This one's refreshMethod is refreshGetActivity,
     * with no List suffix.
     */
    @HttpRequest(resultClass = ActivityBean.class, arguments = {"appId", "dlbToken"}, refreshMethod = "refreshGetActivity")
    void getActivityList(Object requester, String appId, String dlbToken);

    @HttpRequest(resultClass = ActivityBean.class, arguments = {"appId", "dlbToken", "type"}, refreshMethod = "refreshMyActivity")
    void getMyActivity(Object requester, String appId, String dlbToken, String type);

    /**
     * activityId follows dlbToken. This is the only activity call whose third value is an
     * identifier rather than a type.
     */
    @HttpRequest(resultClass = ActivityBean.class, arguments = {"appId", "dlbToken", "activityId"}, refreshMethod = "refreshApplyActivity")
    void applyActivity(Object requester, String appId, String dlbToken, String activityId);

    /**
     * The two order ids come as requestedOrderId then responseOrderId, in that order in both
     * places.
     */
    @HttpRequest(resultClass = OperationBean.class, arguments = {"appId", "dlbToken", "requestedOrderId", "responseOrderId"}, refreshMethod = "refreshApplyDouble")
    void applyDouble(Object requester, String appId, String dlbToken, String requestedOrderId, String responseOrderId);

    /**
     * This call takes only dlbToken after requester and declares Object.class as its result.
     */
    @HttpRequest(resultClass = Object.class, arguments = {"dlbToken"}, refreshMethod = "refreshInviteInfo")
    void getInviteInfo(Object requester, String dlbToken);

    /**
     * appId is the only value, and the result is AlipayConfigBean.
     */
    @HttpRequest(resultClass = AlipayConfigBean.class, arguments = {"appId"}, refreshMethod = "refreshGetAlipayConfig")
    void getAlipayConfig(Object requester, String appId);

    /**
     * Device and build details are sent with Object.class as the result. crashNum is a String, not
     * a number type.
     */
    @HttpRequest(resultClass = Object.class, arguments = {"dlbToken", "phoneModel", "systemVersion", "crashNum", "channel", "verCode"}, refreshMethod = "refreshRecordAppCrash")
    void recordAppCrash(Object requester, String dlbToken, String phoneModel, String systemVersion, String crashNum, String channel, String verCode);

    /**
     * The result is the raw Map type, and all five values are primitive ints, so each must be
     * supplied. For example, 10, 2, 15, 0, 3 pairs dlLevelStart=10, startStar=2, dlLevelEnd=15,
     * endStar=0 and areaId=3. areaId is an int here but a String in other calls.
     */
    @HttpRequest(resultClass = Map.class, arguments = {"dlLevelStart", "startStar", "dlLevelEnd", "endStar", "areaId"}, refreshMethod = "refreshAutoOfferPrice")
    void autoOfferPrice(Object requester, int dlLevelStart, int startStar, int dlLevelEnd, int endStar, int areaId);

    /**
     * This is the last call. It takes appType and channel after appId, all strings, and expects
     * PaymentChannelInfoBean.
     */
    @HttpRequest(resultClass = PaymentChannelInfoBean.class, arguments = {"appId", "appType", "channel"}, refreshMethod = "refreshGetPaymentChannelInfo")
    void getPaymentChannelInfo(Object requester, String appId, String appType, String channel);
}
