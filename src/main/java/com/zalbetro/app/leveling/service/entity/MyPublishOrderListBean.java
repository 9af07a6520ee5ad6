package com.zalbetro.app.leveling.service.entity;

// 发单列表（getMyReleaseOrderList 的结果，暂无页面读取）
public class MyPublishOrderListBean {
}
