package com.zalbetro.app.leveling.service.entity;

// 资金明细列表（getMyFundsListByCondition 的结果，暂无页面读取）
public class MyFundListBean {
}
