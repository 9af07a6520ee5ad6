/*
 * Holds the user's withdrawal accounts, each with an id, number, name and fee settings. The fee
 * rate, minimum and maximum arrive as strings, so callers parse them before arithmetic such as
 * MoneyUtils.computePoundage.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class MyPayAccountListBean {
    //提现账户
    private List<MyPayAccountBean> accounts;

    public List<MyPayAccountBean> getAccounts() {
        return accounts;
    }

    public static class MyPayAccountBean {
        //账户Id
        private String accountId;
        //账户号
        private String accountNo;
        //账户名称
        private String accountName;
        //手续费率
        private String fee;
        //最低手续费
        private String minFee;
        //最高手续费
        private String maxFee;

        public String getAccountId() {
            return accountId;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getFee() {
            return fee;
        }

        public String getMinFee() {
            return minFee;
        }

        public String getMaxFee() {
            return maxFee;
        }
    }
}
