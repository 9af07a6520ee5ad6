/*
 * Hosts a web view that loads one fixed page with the app id and the current session token as
 * query parameters. asyncRetrive and refreshFromParent build the same address, so a containing
 * screen can reload the page when it chooses.
 */
package com.zalbetro.app.leveling.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalbetro.app.leveling.R;
import com.zalbetro.app.leveling.base.tools.SessionUtils;
import com.zalbetro.app.leveling.ui.base.BaseFragment;
import com.zalbetro.app.leveling.ui.widget.XWebView;

public class PublishOhterFragment extends BaseFragment {

    private XWebView mXWebView;

    public PublishOhterFragment() {
    }

    public static final PublishOhterFragment newInstance () {
        PublishOhterFragment publishOhterFragment = new PublishOhterFragment();
        // The arguments bundle is attached but left empty; the fragment needs no arguments.
        Bundle arguments = new Bundle(1);
        publishOhterFragment.setArguments(arguments);
        return publishOhterFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.createView(inflater.inflate(R.layout.fragment_webview, container, false));
    }

    @Override
    protected void findWidgets() {
        mXWebView = findView(R.id.wv_common_webview_fragment);
    }

    @Override
    protected void asyncRetrive() {
        // The session is read on every call, so a reload picks up the current login token.
        mXWebView.showWebPage("https://api.example:8319/view/dl/dl_fd.html?appId=YOUR_APP_ID&dlbToken="+ SessionUtils.getSession());
    }

    public void refreshFromParent() {
        mXWebView.showWebPage("https://api.example:8319/view/dl/dl_fd.html?appId=YOUR_APP_ID&dlbToken="+ SessionUtils.getSession());
    }

}
