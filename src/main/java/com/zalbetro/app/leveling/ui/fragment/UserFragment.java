/*
 * Shows either a logged-out face with a login button or the user's details with an exit button,
 * using child 0 and child 1 of a ViewSwitcher. The choice is made in onResume from
 * SessionUtils.isLogin, so it is checked again each time the tab comes back to the front. When the
 * user is logged in, it requests the user info. refreshGetUserInfo stores the fields in
 * SessionUtils through saveUserInfo and then fills the three text views. switchUnloginView is
 * public and flips back to child 0.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.DialogUtils;
import com.zalbetro.app.leveling.base.tools.IntentUtils;
import com.zalbetro.app.leveling.base.tools.ProxyUtils;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.base.tools.TimeUtils;
import com.zalbetro.app.leveling.service.entity.UserInfoBean;
import com.zalbetro.app.leveling.ui.activity.LoginActivity;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.FancyButton;

/**
 * "User" tab: a login button when logged out, the user's info and an exit button when logged in.
 */
public class UserFragment extends BaseFragment implements View.OnClickListener {

    private ViewSwitcher mSwitchView;
    private FancyButton mLoginBtn;
    private FancyButton mExitBtn;
    private TextView mNickNameTxt;
    private TextView mAccountTxt;
    private TextView mBalanceTxt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_user, container, false));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionUtils.isLogin()) {
            // The logged-in face is shown before the reply arrives, so until then it keeps
            // whatever text its views last held.
            mSwitchView.setDisplayedChild(1);
            // The current time from TimeUtils is sent along with the literal and the session.
            ProxyUtils.getHttpProxy().getUserInfo(this, "3yx045", SessionUtils.getSession(), TimeUtils.getCurrentTime());
        } else {
            switchUnloginView();
        }
    }

    @Override
    protected void findWidgets() {
        mSwitchView = findView(R.id.vs_user_switcher);
        mLoginBtn = findView(R.id.fancybtn_user_login);
        mExitBtn = findView(R.id.fancybtn_user_exit);
        mNickNameTxt = findView(R.id.tv_user_nickname);
        mAccountTxt = findView(R.id.tv_user_account);
        mBalanceTxt = findView(R.id.tv_user_balance);
    }

    @Override
    protected void initListener() {
        mLoginBtn.setOnClickListener(this);
        mExitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by view id.
        switch (v.getId()) {
            case R.id.fancybtn_user_login:
                IntentUtils.startAty(getActivity(), LoginActivity.class);
                break;
            case R.id.fancybtn_user_exit:
                // Exiting goes through a dialog that is handed this fragment rather than the
                // activity.
                DialogUtils.showExit(this);
                break;
        }
    }

    /**
     * Saves to the session first, then updates the views. The account and balance are shown after
     * fixed labels.
     */
    protected void refreshGetUserInfo(UserInfoBean bean) {
        saveUserInfo(bean);
        mNickNameTxt.setText(bean.getNickName());
        mAccountTxt.setText("账号：" + bean.getUserAccount());
        mBalanceTxt.setText("余额：" + bean.getUserBalance());
    }

    public void switchUnloginView() {
        mSwitchView.setDisplayedChild(0);
    }

    /**
     * Stores the fields that the exit dialog clears; LoginActivity stores them through here too.
     */
    public static void saveUserInfo(UserInfoBean bean) {
        // Static and reading only the bean, so it needs no fragment instance. Each field is copied
        // straight from the bean into SessionUtils with no checks.
        SessionUtils.putUserAccount(bean.getUserAccount());
        SessionUtils.putUserAccountBalance(bean.getUserBalance());
        SessionUtils.putUserPhone(bean.getUserPhone());
        SessionUtils.putMobile(bean.getMobile());
        SessionUtils.putQq(bean.getQq());
        SessionUtils.putUserRealName(bean.getUserRealName());
        SessionUtils.putUserCard(bean.getUserCard());
        SessionUtils.putPayPasswordFlag(bean.getPayPasswordFlag());
        SessionUtils.putRealFlag(bean.getRealFlag());
        SessionUtils.putAccountSetFlag(bean.getAccountSetFlag());
        SessionUtils.putUserPhoneYzFlag(bean.getUserPhoneYzFlag());
        SessionUtils.putLockAccountState(bean.getLockAccountState());
        SessionUtils.putBeaterGrade(bean.getBeaterGrade());
    }
}
