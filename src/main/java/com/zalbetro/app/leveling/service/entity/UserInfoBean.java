/*
 * Holds a user's profile: nickname, grade, account id, balance, two phone numbers, QQ, real name,
 * ID card number and several status flags, all as plain strings. It has only getters, setters and
 * toString, and does no checks or conversion. Unlike the two beans beside it, it does not
 * implement Parcelable, so it cannot be put into an Intent or Bundle as a Parcelable.
 */
package com.zalbetro.app.leveling.service.entity;

public class UserInfoBean {
    //用户代练昵称
    private String nickName;
    //用户代练等级
    private String beaterGrade;
    //用户ID
    private String userAccount;
    //用户余额
    private String userBalance;
    //用户手机号
    private String userPhone;
    //用户联系手机
    private String mobile;
    //用户联系QQ
    private String qq;
    //用户真实姓名
    private String userRealName;
    //用户身份证号
    private String userCard;
    //用户是否设置支付密码
    private String payPasswordFlag;
    //用户是否认证
    private String realFlag;
    //用户接单手机号是否认证
    private String userPhoneYzFlag;
    // 用户游戏账号是否完善
    private String accountSetFlag;
    // 用户是否被锁定
    private String lockAccountState;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getBeaterGrade() {
        return beaterGrade;
    }

    public void setBeaterGrade(String beaterGrade) {
        this.beaterGrade = beaterGrade;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(String userBalance) {
        this.userBalance = userBalance;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    /**
     * mobile is a contact number stored apart from userPhone; each has its own setter and nothing
     * here keeps the two in step.
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getUserRealName() {
        return userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserCard() {
        return userCard;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    /**
     * This and the other flags are strings, not booleans, and the class puts no rule on which
     * values they may hold, so callers must do any comparison themselves.
     */
    public String getPayPasswordFlag() {
        return payPasswordFlag;
    }

    public void setPayPasswordFlag(String payPasswordFlag) {
        this.payPasswordFlag = payPasswordFlag;
    }

    public String getRealFlag() {
        return realFlag;
    }

    public void setRealFlag(String realFlag) {
        this.realFlag = realFlag;
    }

    public String getUserPhoneYzFlag() {
        return userPhoneYzFlag;
    }

    public void setUserPhoneYzFlag(String userPhoneYzFlag) {
        this.userPhoneYzFlag = userPhoneYzFlag;
    }

    public String getAccountSetFlag() {
        return accountSetFlag;
    }

    public void setAccountSetFlag(String accountSetFlag) {
        this.accountSetFlag = accountSetFlag;
    }

    /**
     * lockAccountState is likewise an unchecked string, and the class attaches no meaning to its
     * values.
     */
    public String getLockAccountState() {
        return lockAccountState;
    }

    public void setLockAccountState(String lockAccountState) {
        this.lockAccountState = lockAccountState;
    }

    /**
     * Lists thirteen of the fourteen fields, leaving out nickName and placing beaterGrade last
     * rather than in its declared position. The real name, ID card number and phone fields appear
     * in full in the result.
     */
    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userAccount='" + userAccount + '\'' +
                ", userBalance='" + userBalance + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", mobile='" + mobile + '\'' +
                ", qq='" + qq + '\'' +
                ", userRealName='" + userRealName + '\'' +
                ", userCard='" + userCard + '\'' +
                ", payPasswordFlag='" + payPasswordFlag + '\'' +
                ", realFlag='" + realFlag + '\'' +
                ", userPhoneYzFlag='" + userPhoneYzFlag + '\'' +
                ", accountSetFlag='" + accountSetFlag + '\'' +
                ", lockAccountState='" + lockAccountState + '\'' +
                ", beaterGrade='" + beaterGrade + '\'' +
                '}';
    }
}
