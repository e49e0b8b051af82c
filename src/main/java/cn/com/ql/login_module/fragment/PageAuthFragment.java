/*
 * Page with a single button that opens AuthActivity. NoDoubleClickListener filters repeated taps,
 * and the other base-fragment hooks do nothing.
 */
package cn.com.ql.login_module.fragment;

import android.content.Intent;
import android.view.View;

import cn.com.ql.common_module.common.base.BaseFragment;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.login_module.AuthActivity;
import cn.com.ql.login_module.R;

/**
 * @fileName: PageAuthFragment.java
 */
public class PageAuthFragment extends BaseFragment {
    private View authButton;

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.module_login_page_auth;
    }


    @Override
    protected void findViewById() {
        // Looks up the view through the base class's mRootView, so that root must be inflated
        // before this runs.
        authButton = mRootView.findViewById(R.id.auth_page_login_text_view);
    }

    @Override
    protected void setListener() {
        authButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {

                startActivity(new Intent(requireActivity(), AuthActivity.class));
            }
        });
    }

    @Override
    protected void init() {

    }

}
