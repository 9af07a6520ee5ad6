package com.zalbetro.app.leveling.service.entity;

// 支付完成（refreshPayFinish 的结果，暂无页面读取）
public class PaySuccessBean {
}
