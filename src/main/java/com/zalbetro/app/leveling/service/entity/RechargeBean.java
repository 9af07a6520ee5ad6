package com.zalbetro.app.leveling.service.entity;

// 在线充值（rechargeOnlinePay 的结果，暂无页面读取）
public class RechargeBean {
}
