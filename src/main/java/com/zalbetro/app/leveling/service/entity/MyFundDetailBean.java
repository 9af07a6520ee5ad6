package com.zalbetro.app.leveling.service.entity;

// 资金明细详情（getMyFundDetail 的结果，暂无页面读取）
public class MyFundDetailBean {
}
