package com.zalbetro.app.leveling.service.entity;

// 银行列表（getBanksList 的结果，暂无页面读取）
public class BankListBean {
}
