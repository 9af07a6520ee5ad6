package com.zalbetro.app.leveling.service.entity;

// 帮助中心列表（getHelpCenterList 的结果，暂无页面读取）
public class HelperListBean {
}
