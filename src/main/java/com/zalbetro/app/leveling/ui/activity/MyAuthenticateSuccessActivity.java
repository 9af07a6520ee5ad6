/*
 * A read-only screen: findWidgets binds the two text views, and initComponent fills them from
 * SessionUtils.
 */
package com.zalbetro.app.leveling.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.base.BaseActivity;

/**
 * Shows the masked name and card number that MyAuthenticateSetActivity stored in SessionUtils.
 */
public class MyAuthenticateSuccessActivity extends BaseActivity{

    private TextView tvUerRealname;
    private TextView tvUserCard;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.onCreateView(R.layout.activity_my_info_authenticate_result);
    }

    @Override
    protected void findWidgets() {
        tvUerRealname = findView(R.id.tv_my_realname);
        tvUserCard = findView(R.id.tv_my_card);
    }

    /**
     * Shows the masked values SessionUtils holds at this point; nothing here reads them again
     * later.
     */
    @Override
    protected void initComponent() {
        tvUerRealname.setText(SessionUtils.getUserRealName());
        tvUserCard.setText(SessionUtils.getUserCard());
    }

}
