/*
 * Keeps the signed-in user's profile, payment settings, current order, search history and push
 * token as named entries in the PreferUtils store, each through a static put/get pair that reads
 * back a fixed default when nothing is stored. Flag getters turn the stored "0"/"1" strings into
 * booleans, and login state comes from whether the session string is empty, so writing an empty
 * session is what makes isLogin false. Search history is one "~"-joined string that
 * putSearchHistory prepends to and getSearchHistory splits, dedupes and caps. Push alias
 * registration runs on its own thread.
 */
package com.zalbetro.app.leveling.base.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Static-only holder; the private constructor blocks instantiation.
 */
public class SessionUtils {
    private SessionUtils() {
    }

    //①用户账号
    public static void putUserAccount(final String userAccount) {
        PreferUtils.put("userAccount", userAccount);
    }

    public static String getUserAccount() {
        return PreferUtils.getString("userAccount", "");
    }

    //②用户账户余额
    public static void putUserAccountBalance(final String userAccountBalance) {
        PreferUtils.put("userAccountBalance", userAccountBalance);
    }

    public static String getUserAccountBalance() {
        return PreferUtils.getString("userAccountBalance", "");
    }

    //③用户绑定手机号
    public static void putUserPhone(final String userPhone) {
        PreferUtils.put("userPhone", userPhone);
    }

    public static String getUserPhone() {
        return PreferUtils.getString("userPhone", "");
    }

    //④唤醒客服的手机号
    public static void putMobile(final String mobile) {
        PreferUtils.put("mobile", mobile);
    }

    public static String getMobile() {
        return PreferUtils.getString("mobile", "");
    }

    //⑤唤醒客服的QQ号
    public static void putQq(final String qq) {
        PreferUtils.put("qq", qq);
    }

    public static String getQq() {
        return PreferUtils.getString("qq", "");
    }

    //⑥用户真实姓名
    public static void putUserRealName(final String userRealName) {
        PreferUtils.put("userRealName", userRealName);
    }

    public static String getUserRealName() {
        return PreferUtils.getString("userRealName", "");
    }

    //⑦用户绑定银行卡号
    public static void putUserCard(final String userCard) {
        PreferUtils.put("userCard", userCard);
    }

    public static String getUserCard() {
        return PreferUtils.getString("userCard", "");
    }

    /**
     * ⑧是否设置支付密码
     *
     * @param payPasswordFlag
     *      0是没有 1是已有
     */
    public static void putPayPasswordFlag(final String payPasswordFlag) {
        PreferUtils.put("payPasswordFlag", payPasswordFlag);
    }

    /**
     * Returns true for any stored value other than exactly "0", so an unset key, read as the
     * default "", also gives true: "1" gives true, "" gives true, "0" gives false.
     */
    public static boolean isPayPasswordFlag() {
        return !TextUtils.equals(PreferUtils.getString("payPasswordFlag", ""), "0");
    }

    /**
     * ⑨是否实名认证
     *
     * @param realFlag
     *      0是没有 1是已有
     */
    public static void putRealFlag(final String realFlag) {
        PreferUtils.put("realFlag", realFlag);
    }

    /**
     * Same rule as isPayPasswordFlag: only a stored "0" yields false.
     */
    public static boolean isRealFlag() {
        return !TextUtils.equals(PreferUtils.getString("realFlag", ""), "0");
    }

    /**
     * ⑩是否设置账户设置
     *
     * @param accountSetFlag
     *      0是没有 1是已有
     */
    public static void putAccountSetFlag(final String accountSetFlag) {
        PreferUtils.put("accountSetFlag", accountSetFlag);
    }

    /**
     * Same rule: only a stored "0" yields false, and an unset key reads as true.
     */
    public static boolean isAccountSetFlag() {
        return !TextUtils.equals(PreferUtils.getString("accountSetFlag", ""), "0");
    }

    /**
     * ⑪用户绑定手机号验证
     *
     * @param userPhoneYzFlag
     *      0是未验证 1是验证
     */
    public static void putUserPhoneYzFlag(final String userPhoneYzFlag) {
        PreferUtils.put("userPhoneYzFlag", userPhoneYzFlag);
    }

    /**
     * Same rule: only a stored "0" (unverified, per the setter's doc) yields false.
     */
    public static boolean isUserPhoneYzFlag() {
        return !TextUtils.equals(PreferUtils.getString("userPhoneYzFlag", ""), "0");
    }

    /**
     * ⑫锁定用户账号状态
     *
     * @param lockAccountState
     *      0是未冻结 1是冻结
     */
    public static void putLockAccountState(final String lockAccountState) {
        PreferUtils.put("lockAccountState", lockAccountState);
    }

    /**
     * Only a stored "0" (unfrozen, per the setter's doc) returns false; an empty or absent value
     * returns true.
     */
    public static boolean isLockAccountState() {
        return !TextUtils.equals(PreferUtils.getString("lockAccountState", ""), "0");
    }

    /**
     * 存入session
     */
    public static void putSession(final String session) {
        PreferUtils.put("session", session);
    }

    /**
     * 获取session
     */
    public static String getSession() {
        return PreferUtils.getString("session", "");
    }

    /**
     * 阿里的支付宝账户数据
     */
    public static void putAliPartner(final String aliPartner) {
        PreferUtils.put("aliPartner", aliPartner);
    }


    public static void putAliPayAccount(final String alipayAccount) {
        PreferUtils.put("aliPayAccount", alipayAccount);
    }

    public static String getAlipayAccount() {
        return PreferUtils.getString("aliPayAccount", "");

    }

    public static void putAlipayName(final String alipayName) {
        PreferUtils.put("alipayName", alipayName);
    }

    public static String getAlipayName() {
        return PreferUtils.getString("alipayName", "");

    }

    public static void putAlipayRate(final String alipayRate) {
        PreferUtils.put("alipayRate", alipayRate);
    }

    /**
     * Unlike the other Alipay getters, falls back to "1" rather than empty when no rate has been
     * stored.
     */
    public static String getAlipayRate() {
        return PreferUtils.getString("alipayRate", "1");

    }

    public static String getAliPartner() {
        return PreferUtils.getString("aliPartner", "");
    }

    public static void putAliSeller(final String aliSeller) {
        PreferUtils.put("aliSeller", aliSeller);
    }

    public static String getAliSeller() {
        return PreferUtils.getString("aliSeller", "");
    }

    public static void putAliRsaPrivate(final String aliRsaPrivate) {
        PreferUtils.put("aliRsaPrivate", aliRsaPrivate);
    }

    public static String getAliRsaPrivate() {
        return PreferUtils.getString("aliRsaPrivate", "");
    }

    public static void putAliPaySwitch(final String aliPaySwitch) {
        PreferUtils.put("aliPaySwitch", aliPaySwitch);
    }

    public static String getAliPaySwitch() {
        // Falls back to "0" when no switch value has been stored.
        return PreferUtils.getString("aliPaySwitch", "0");
    }

    public static void putWXPaySwitch(final String wxPaySwitch) {
        PreferUtils.put("wxPaySwitch", wxPaySwitch);
    }

    public static String getWXPaySwitch() {
        // Falls back to "0" when no switch value has been stored, matching the Alipay switch.
        return PreferUtils.getString("wxPaySwitch", "0");
    }

    public static void putWXAppid(final String wxappid) {
        PreferUtils.put("wxappid", wxappid);
    }

    public static String getWXAppid() {
        return PreferUtils.getString("wxappid", "");
    }

    public static void putWXMchid(final String wxMchid) {
        PreferUtils.put("wxMchid", wxMchid);
    }

    public static String getWXMchid() {
        return PreferUtils.getString("wxMchid", "");
    }

    /**
     * 微信支付提交的字段数据
     */
    public static void putWeixinPayType(final String weixinPayType) {
        PreferUtils.put("weixinPayType", weixinPayType);
    }

    public static String getWeixinPayType() {
        return PreferUtils.getString("weixinPayType", "");
    }

    public static void putWeixinRechargeMoney(final String weixinRechargeMoney) {
        PreferUtils.put("weixinRechargeMoney", weixinRechargeMoney);
    }

    public static String getWeixinRechargeMoney() {
        return PreferUtils.getString("weixinRechargeMoney", "");
    }

    /**
     * 判断是否第一次进入app
     */
    public static void putIsOrNotFirstLogin(boolean isOrNot) {
        PreferUtils.put("isOrNotFirstLogin", isOrNot);
    }

    public static boolean getIsOrNotFirstLogin() {
        // Defaults to true, so a fresh install counts as a first entry until false is stored
        // through putIsOrNotFirstLogin.
        return PreferUtils.getBoolean("isOrNotFirstLogin", true);
    }

    /**
     * 存入订单id   如果orderID为""，代表没有订单，反之就有订单
     */
    public static void putCurrentOrderId(final String orderId) {
        PreferUtils.put("orderId", orderId);
    }

    /**
     * Returns "" when nothing is stored, which the setter's doc treats as having no order.
     */
    public static String getCurrentOrderId() {
        return PreferUtils.getString("orderId", "");
    }

    public static void putCurrentOrderPayType(final String payType) {
        PreferUtils.put("payType", payType);
    }

    public static String getCurrentOrderPayType() {
        return PreferUtils.getString("payType", "");
    }

    /**
     * 存入等级id
     */
    public static void putBeaterGrade(final String beaterGrade) {
        PreferUtils.put("beaterGrade", beaterGrade);
    }

    /**
     * 存入推送的设备ID
     */
    public static void putDeviceToken(final String registrationId) {
        PreferUtils.put("deviceToken", registrationId);
    }

    public static String getDeviceToken() {
        return PreferUtils.getString("deviceToken", "");
    }

    /**
     * 存入一个指定用户是否第一次显示规则弹窗的key
     */
    public static void putIsFirstShowRuleDialog() {
        // Takes no argument and only ever stores true; nothing in this class sets it back to
        // false.
        PreferUtils.put("isFirstShowRuleDialog", true);
    }

    public static boolean getIsFirstShowRuleDialog() {
        // Reads false until putIsFirstShowRuleDialog has run once.
        return PreferUtils.getBoolean("isFirstShowRuleDialog", false);
    }

    /**
     * 存入搜索关键字
     */
    public static void putSearchHistory(final String search) {
        //先获取之前的数据
        String string = PreferUtils.getString("searchHistory", "");
        // Prepends the new keyword plus a "~" terminator, so the newest entry comes first: with
        // "b~a~" stored, putting "a" gives "a~b~a~". Duplicates stay in the stored string and are
        // only removed when read.
        StringBuilder sb = new StringBuilder(string);
        sb.insert(0, search + "~");
        //再把输入框输入的内容进行存入本地
        PreferUtils.put("searchHistory", sb.toString());
    }

    /**
     * 获取搜索历史数据（最多10个数据）
     */
    public static List<String> getSearchHistory() {
        List<String> histories = new ArrayList<>();
        String string = PreferUtils.getString("searchHistory", "");
        // An empty store returns an empty list without splitting.
        if (!StringUtils.equals(string, "")) {
            // String.split drops the empty piece after the final "~"; a keyword that itself
            // contains "~" comes back as separate entries.
            String[] data = string.split("~");
            for (int i = 0; i < data.length; i++) {
                // Stops once 10 distinct keywords are collected; older ones are left out of the
                // list but remain in the stored string.
                if (histories.size() < 10) {
                    // Keeps only the first, i.e. newest, occurrence of each keyword; continuing
                    // the example, "a~b~a~" yields [a, b].
                    if (histories.indexOf(data[i]) == -1) {
                        histories.add(data[i]);
                    }
                } else {
                    break;
                }
            }
        }
        return histories;
    }

    /**
     * 清除搜索历史数据
     */
    public static void clearHistory() {
        // Writes an empty string, which getSearchHistory treats as no history.
        PreferUtils.put("searchHistory", "");

    }

    /**
     * 获取等级id
     */
    public static String getBeaterGrade() {
        return PreferUtils.getString("beaterGrade", "");
    }

    /**
     * 清除注销登录cookie数据
     */
    public static void clearSession() {
        // Writes an empty session rather than removing the key; isLogin tests for exactly "", so
        // this is what turns it false.
        PreferUtils.put("session", "");
    }

    /**
     * 用户是否登录
     */
    public static boolean isLogin() {
        // Any non-empty session string counts as logged in; its content is not checked.
        return !TextUtils.equals(getSession(), "");
    }

    /**
     * Registers the alias on a new background thread so the caller returns at once; a null or
     * empty alias skips registration. The result is only logged, and any exception is printed, not
     * passed back.
     */
    public static void addUmengPushAliasAndTags(final Context context, final String alia) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!TextUtils.isEmpty(alia)) {
                        PushAgent.getInstance(context).addAlias(alia, "3yx", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean success, String message) {
                                // The log tag is "s" followed by true or false, so successes and
                                // failures appear under different tags.
                                Log.e("s" + success, message);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }).start();
    }


}
