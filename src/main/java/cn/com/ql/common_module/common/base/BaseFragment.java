/*
 * Gives each page fragment a view that is built once and kept for the fragment's life, plus a
 * loading dialog tied to the host activity. onCreateView calls the four setup hooks only on the
 * first build, and the typed findViewById searches mRootView, so lookups work only once that view
 * exists.
 */
package cn.com.ql.common_module.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ql.common_module.common.dialog.LoadingDialog;

/**
 * Fragment base: the layout from setLayoutResouceId is inflated once, then loadViewLayout,
 * findViewById, setListener and init run in that order. A later onCreateView (the pager
 * re-attaching the fragment) hands back the same view without running them again.
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;

    protected View mRootView;

    private LoadingDialog loadingDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the host is an Activity; mActivity is later the context of the loading
        // dialog.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // attachToRoot is false because the pager's container adds the returned view itself.
            mRootView = inflater.inflate(setLayoutResouceId(), container, false);
            loadViewLayout();
            findViewById();
            setListener();
            init();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // A kept view is first detached from its old parent, because a view that still has a
        // parent cannot be added again.
        return mRootView;
    }

    protected abstract @LayoutRes int setLayoutResouceId();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void setListener();

    protected abstract void init();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findViewById(@IdRes int id) {
        // Works only after onCreateView has inflated mRootView; before that it throws
        // NullPointerException.
        return (T) mRootView.findViewById(id);
    }

    public void showLoadingDialog(String text) {
        dismissLoadingDialog();
        // Needs onAttach to have run, since the dialog is built on mActivity.
        loadingDialog = new LoadingDialog(mActivity, text);
        loadingDialog.show();
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
