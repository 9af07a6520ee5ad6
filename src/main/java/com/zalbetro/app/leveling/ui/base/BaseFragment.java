package com.zalbetro.app.leveling.ui.base;

import android.support.v4.app.Fragment;
import android.view.View;

import com.zalbetro.app.leveling.base.tools.ToastUtils;

/**
 * Fragments return createView(inflated root) from onCreateView; the steps run in the same order
 * as in BaseActivity.
 */
public class BaseFragment extends Fragment {

    private View rootView;

    protected View createView(View root) {
        rootView = root;
        findWidgets();
        initHandler();
        initComponent();
        initListener();
        asyncRetrive();
        excuteOther();
        return root;
    }

    protected void findWidgets() {}

    protected void initHandler() {}

    protected void initComponent() {}

    protected void initListener() {}

    protected void asyncRetrive() {}

    protected void excuteOther() {}

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * HttpResponseHandler calls this by reflection when the server answers with an error.
     */
    protected void showErrorMessage(Integer code, String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Called by reflection from the retry button of DialogUtils' error dialog.
     */
    protected void retryRetrive() {
        asyncRetrive();
    }
}
