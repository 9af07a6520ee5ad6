/*
 * Holds the home-page reply: carousel entries and order rows. getFocusPics turns each carousel
 * entry into a clickable ImageView filled with a solid gray. Tapping one opens WebViewActivity
 * with the entry's link and title as the URL and title extras. Order rows reuse the hall-order
 * fields through an empty subclass.
 */
package com.zalbetro.app.leveling.service.entity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ParamUtils;
import com.zalbetro.app.leveling.ui.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeBean {
    //轮播图
    private List<FocusPicBean> focusPics;
    //首页订单
    private List<HomeTakeOrdersBean> takeOrders;

    /**
     * 每张轮播图一个占位图片，点击在 WebViewActivity 中打开它的链接
     */
    public List<View> getFocusPics(final Context context) {
        List<View> views = new ArrayList<View>();
        // focusPics must be non-null; an empty list gives an empty view list.
        for (int i = 0; i < focusPics.size(); i++) {
            // Declared final so the click listener can capture this entry.
            final FocusPicBean pic = focusPics.get(i);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Colors alternate by position so neighbouring pages differ: 0 gets LTGRAY, 1 gets
            // GRAY, 2 gets LTGRAY.
            imageView.setImageDrawable(new ColorDrawable(i % 2 == 0 ? Color.LTGRAY : Color.GRAY));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.startAty(context, WebViewActivity.class,
                            ParamUtils.build().put("URL", pic.link).put("title", pic.title).create());
                }
            });
            views.add(imageView);
        }
        return views;
    }

    public List<HomeTakeOrdersBean> getTakeOrders() {
        return takeOrders;
    }

    /**
     * Has no getters, because the enclosing HomeBean reads the private fields directly.
     */
    public static class FocusPicBean {
        //标题
        private String title;
        //点击打开的链接
        private String link;
    }

    /** A home-page order row: the same fields as a hall order. */
    public static class HomeTakeOrdersBean extends TakeOrderListBean.TakeOrderBean {
    }
}
