/*
 * One page of recommended pair orders; PairsRecommandActivity hands getOrders to its list adapter.
 */
package com.zalbetro.app.leveling.service.entity;

import java.util.List;

public class PairsBean {
    //推荐的双排订单
    private List<PairsOrderBean> orders;

    public List<PairsOrderBean> getOrders() {
        return orders;
    }
}
