package com.zalbetro.app.leveling.service.entity;

// 支付宝配置（getAlipayConfig 的结果，暂无页面读取）
public class AlipayConfigBean {
}
