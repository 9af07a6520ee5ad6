package com.zalbetro.app.leveling.service.entity;

// 支付渠道信息（getPaymentChannelInfo 的结果，暂无页面读取）
public class PaymentChannelInfoBean {
}
