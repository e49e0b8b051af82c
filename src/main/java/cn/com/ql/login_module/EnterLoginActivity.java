/*
 * Login entry screen that lets the user pick a school or reuse the cached one, then refreshes that
 * school from its own server's list before moving to the login-method screen. A picked school
 * comes back through onActivityResult. Entering fetches the list, replaces the held school with
 * the matching entry and points HttpAPI and ENV at its URL. It also saves the school's login
 * config and auth type in the boxinfo preferences. A privacy dialog appears with the layout until
 * a persisted flag hides it.
 */
package cn.com.ql.login_module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.ql.common_module.common.base.BaseActivity;
import cn.com.ql.common_module.common.base.NoDoubleClickListener;
import cn.com.ql.common_module.common.bean.LoginConfig;
import cn.com.ql.common_module.common.bean.SchoolItemBean;
import cn.com.ql.common_module.common.callback.QLListCallBack;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;
import cn.com.ql.common_module.common.dialog.CommonDialogBuilder;
import cn.com.ql.common_module.common.dialog.OneClickListener;
import com.dratavo.socketmodule.util.GsonUtils;
import cn.com.ql.login_module.dialog.ProtocolDialog;
import cn.com.ql.login_module.util.SchoolCacheFactory;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.ql.persitst.util.PersistUtil;

import java.util.List;

/**
 * 进入登录页
 */
@Route(path = "/login/EnterLoginActivity")
public class EnterLoginActivity extends BaseActivity {

	private TextView       tvQuestion;
	private TextView       tvSelectSchool;
	private TextView       tvEnterSchool;
	private SchoolItemBean schoolItemBean;

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.module_login_enter_login_activity);
		// Skipped once HIDE_PRIVACY is persisted as true.
		showProtocolDialog();
	}

	@Override
	protected void findViewById() {
		tvQuestion = findViewById(R.id.tv_question);
		tvEnterSchool = findViewById(R.id.enter_login);
		tvSelectSchool = findViewById(R.id.select_school);
	}

	@Override
	protected void setListener() {
		tvQuestion.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				initDialog();
			}
		});
		tvSelectSchool.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				// Uses request code 1; onActivityResult matches on result code 1.
				startActivityForResult(new Intent(EnterLoginActivity.this, SelectSchoolActivity.class), 1);
			}
		});
		tvEnterSchool.setOnClickListener(new NoDoubleClickListener() {
			@Override
			protected void onNoDoubleClick(View v) {
				showLoadingDialog();
				// This handler needs schoolItemBean to be non-null; the button is enabled in init
				// or onActivityResult only after a school is known.
				OkGo.<List<SchoolItemBean>>get(schoolItemBean.getUrl() + "/sysmanagement/school/selectList").tag(this).execute(new QLListCallBack<SchoolItemBean>(SchoolItemBean.class) {
					@Override
					public void onSuccess(Response<List<SchoolItemBean>> response) {
						dismissLoadingDialog();
						// loginConfig is cleared first, so it stays empty on error, with no
						// matching school, or when the config does not parse.
						SPUtils.getInstance("boxinfo").put("loginConfig", "");
						List<SchoolItemBean> list = response.body();
						SCHOOL:
						for (SchoolItemBean item : list) {
							// Schools are matched by id. The listed entry replaces the held one
							// but keeps the previously chosen URL, which is written back from
							// backUrl. The labeled break stops at the first match, and with no
							// match nothing is saved or opened.
							if (item.getId().equals(schoolItemBean.getId())) {
								String backUrl = schoolItemBean.getUrl();
								schoolItemBean = item;
								schoolItemBean.setUrl(backUrl);
								SchoolCacheFactory.getInstance().upDateCache(schoolItemBean);
								HttpAPI.getInstance().setInternetUrl(schoolItemBean.getUrl());
								ENV.backupURL = schoolItemBean.getUrl();
								// The config JSON is parsed and stored re-serialized only when
								// parsing yields an object.
								LoginConfig loginConfig = GsonUtils.jsonToBean(schoolItemBean.getLoginConfig(), LoginConfig.class);
								if (loginConfig != null) {
									SPUtils.getInstance("boxinfo").put("loginConfig", GsonUtils.toJson(loginConfig));
								}
								SPUtils.getInstance("boxinfo").put("appAuthType", schoolItemBean.getAppAuthType());
								ARouter.getInstance().build("/login/SelectLoginNewActivity").withSerializable("schoolItemBean", schoolItemBean).navigation();
								break SCHOOL;
							}
						}
					}

					@Override
					public void onError(Response<List<SchoolItemBean>> response) {
						super.onError(response);
						dismissLoadingDialog();
						SPUtils.getInstance("boxinfo").put("loginConfig", "");
					}
				});
			}
		});
	}

	private void initDialog() {
		new CommonDialogBuilder(this)
				.setBoldTitle(true)
				.setTopIcon(CommonDialogBuilder.ICONNONE)
				.setDialogButtonNumberType(CommonDialogBuilder.ONEBUTTONTYPE)
				.setTitleText(getString(R.string.not_find_school))
				.setContentText(getString(R.string.not_find_school_Tip))
				.setCenterButtonText(getString(R.string.i_know))
				.setListener(new OneClickListener() {// 监听器回调
					@Override
					public void click(View v) {
						// The dialog's only button also dismisses any loading dialog.
						dismissLoadingDialog();
					}
				})
				.build().show();
	}

	@Override
	protected void init() {
		// Restores the last cached school so a returning user can enter without choosing again.
		schoolItemBean = SchoolCacheFactory.getInstance().getLastCache();
		if (null != schoolItemBean) {
			tvEnterSchool.setEnabled(true);
			tvSelectSchool.setText(schoolItemBean.getName());
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code; a result with code 1 must carry a bundle
		// extra named bundle holding schoolItemBean.
		if (resultCode == 1) {
			if (data != null) {
				Bundle mBundle = data.getBundleExtra("bundle");
				schoolItemBean = (SchoolItemBean) mBundle.getSerializable("schoolItemBean");
				tvSelectSchool.setText(schoolItemBean.getName());
				if (null != tvSelectSchool.getText().toString()) {
					tvEnterSchool.setEnabled(true);
				}
			}
		}
	}

	private void showProtocolDialog() {
		if (!PersistUtil.getInstance().getBoolean("HIDE_PRIVACY", false)) {
			new ProtocolDialog(this, R.style.NormalDialog).show();
		}

	}
}
