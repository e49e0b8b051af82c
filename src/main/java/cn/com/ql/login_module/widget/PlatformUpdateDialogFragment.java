/*
 * Shows a full-screen dialog offering the app update described by the PlatformUpdateBean in its
 * arguments. A forced update (getIsCompelUpdate() == 1) turns the left button into "close app",
 * which stops UpdateService and finishes all activities. In that mode the back key is consumed and
 * taps outside the content do nothing. An optional update is dismissed by the left button, the
 * back key or a tap outside. The right button starts UpdateService with the APK name and download
 * URL; with no network it only shows a toast and closes.
 */
package cn.com.ql.login_module.widget;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.platform.PlatformUpdateBean;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.service.UpdateService;
import cn.com.ql.common_module.common.util.ToastUtils;
import cn.com.ql.login_module.R;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;

/**
 * 平台升级
 */
public class PlatformUpdateDialogFragment extends DialogFragment {
    public static final String PlatformUpdateTAG = "PlatformUpdateTAG";
    private boolean isForce;
    private PlatformUpdateBean platformUpdateBean;
    private TextView leftTextView;
    private TextView rightTextView;

    /**
     * The bean goes into the arguments Bundle, so the fragment can read it again after being
     * recreated.
     */
    public static PlatformUpdateDialogFragment newInstance(PlatformUpdateBean updateBean) {
        PlatformUpdateDialogFragment fragment = new PlatformUpdateDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(PlatformUpdateTAG, updateBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            platformUpdateBean = (PlatformUpdateBean) getArguments().getSerializable(PlatformUpdateTAG);
            // Only the value 1 means forced; any other value makes the update optional.
            isForce = platformUpdateBean.getIsCompelUpdate() == 1;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Window window = getDialog().getWindow();
        setCancelable(isForce);
        // Zero padding and MATCH_PARENT make the inflated root cover the whole screen, so a tap on
        // the root acts as a tap outside the content.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        View view = inflater.inflate(R.layout.module_login_platform_update_dialog_fragment, container, false);

        // This empty listener takes clicks on the content area, so they do not reach the root's
        // dismiss listener.
        view.findViewById(R.id.real_root_layout).setOnClickListener(v -> {
            //内容区域点击事件
        });
        if (!isForce) {
            view.setOnClickListener(v -> {
                dismissAllowingStateLoss();
            });
        }
        leftTextView = (TextView) view.findViewById(R.id.left_button);
        rightTextView = (TextView) view.findViewById(R.id.right_button);

        if (isForce) {
            leftTextView.setText(R.string.dialog_update_close_app);
        } else {
            leftTextView.setText(R.string.dialog_update_later);
        }
        leftTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                if (isForce) {
                    // The download service is stopped before every activity is finished, so
                    // closing the app also stops an update already under way.
                    requireActivity().stopService(new Intent(BaseAppApplication.getAppApplication(), UpdateService.class));
                    ActivityUtils.finishAllActivities();
                } else {
                    dismissAllowingStateLoss();
                }
            }
        });

        rightTextView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View view) {
                downLoadRequest();
            }
        });
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x11000000));
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Non-back keys fall through to false and keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (!isForce) {
                        dismissAllowingStateLoss();
                    }
                    // 强制更新时返回true，禁用返回键
                    return isForce;
                }
                return false;
            }
        });
        return view;
    }

    private void downLoadRequest() {
        // With no network the dialog closes in both modes, after a toast.
        if (!NetworkUtils.isConnected()) {
            ToastUtils.showText(BaseAppApplication.getAppApplication(), getString(R.string.no_net_work));
            dismissAllowingStateLoss();
            return;
        }
        ToastUtils.showText(BaseAppApplication.getAppApplication(), getString(R.string.start_down_load_new_version));
        // Example: client name "App" and version "2.1" give "App2.1.apk".
        String apk_name = platformUpdateBean.getClientName() + platformUpdateBean.getClientVer() + ".apk";
        Intent intent = new Intent(requireActivity(), UpdateService.class);
        intent.putExtra("apk_name", apk_name);
        // The bean's file URL is passed through HttpAPI's buildSchoolAPI before it goes to the
        // service.
        intent.putExtra("download_url", HttpAPI.getInstance().buildSchoolAPI(platformUpdateBean.getFileUrl()));
        requireActivity().startService(intent);
        // The dialog closes as soon as the service is started; the download itself is left to
        // UpdateService.
        dismissAllowingStateLoss();
    }
}
