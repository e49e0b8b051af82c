package cn.com.ql.common_module.common.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import cn.com.ql.common_module.common.dialog.LoadingDialog;
import cn.com.ql.common_module.common.event.CommonEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity base: onCreate runs loadViewLayout, findViewById, setListener and init in that order,
 * then registers the activity on EventBus (so sticky events find the views ready); events arrive
 * in onMessageEvent. Also the loading dialog and the runtime permission request.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected Context mContext;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        loadViewLayout();
        findViewById();
        setListener();
        init();
        EventBus.getDefault().register(this);
    }

    /**
     * setContentView and anything needed before the views are looked up.
     */
    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void init();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommonEvent event) {
    }

    public void showLoadingDialog() {
        showLoadingDialog(null);
    }

    /**
     * Any dialog already showing is dismissed first, so only one loading dialog is held. A null
     * text is passed on to LoadingDialog.
     */
    public void showLoadingDialog(String text) {
        dismissLoadingDialog();
        loadingDialog = new LoadingDialog(this, text);
        loadingDialog.show();
    }

    /**
     * Can be called when no dialog exists; the reference is cleared either way.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Asks for the permissions not yet granted; the answer comes to permissionSuccess (all granted,
     * at once if nothing had to be asked) or permissionFail, with the same requestCode.
     */
    protected void requestPermission(String[] permissions, int requestCode) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // When nothing has to be asked, success is reported synchronously and no system prompt
        // appears.
        if (denied.isEmpty()) {
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result counts as failure, and one denied permission fails the whole request.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            permissionSuccess(requestCode);
        } else {
            permissionFail(requestCode);
        }
    }

    /**
     * The empty default bodies let subclasses override only the outcome they need.
     */
    public void permissionSuccess(int requestCode) {
    }

    public void permissionFail(int requestCode) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its activity.
        dismissLoadingDialog();
        // Paired with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
    }
}
