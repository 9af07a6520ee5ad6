package com.zalbetro.app.leveling.ui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.zalbetro.app.leveling.base.tools.ToastUtils;

/**
 * Screens call onCreateView(layout) from onCreate and fill in the steps they need; the steps run
 * in the order below, so later steps may use what earlier ones set.
 */
public class BaseActivity extends FragmentActivity {

    protected void onCreateView(int layoutId) {
        setContentView(layoutId);
        findWidgets();
        initHandler();
        initComponent();
        initListener();
        asyncRetrive();
        excuteOther();
    }

    protected void findWidgets() {}

    protected void initHandler() {}

    protected void initComponent() {}

    protected void initListener() {}

    protected void asyncRetrive() {}

    protected void excuteOther() {}

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) findViewById(id);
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
