package com.zalbetro.app.leveling.service.entity;

// 在线支付接单（payTakeOrderByOnlinePay 的结果，暂无页面读取）
public class PayRechargeBean {
}
