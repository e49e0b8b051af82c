/*
 * Application entry point that registers the shared CommonLogic module. On create, it fills the
 * global ENV and HttpAPI configuration from BuildConfig and a fixed server URL, sets up logging
 * and starts crash reporting.
 */
package cn.com.ql.ebookcollegeassistant;

import cn.com.ql.common_module.common.CommonLogic;
import cn.com.ql.common_module.common.base.BaseAppApplication;
import cn.com.ql.common_module.common.config.ENV;
import cn.com.ql.common_module.common.config.HttpAPI;

import com.blankj.utilcode.util.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

public class AppApplication extends BaseAppApplication {

	@Override
	protected void initLogic() {
		registerApplicationLogic(CommonLogic.class);
	}



	@Override
	public void onCreate() {
		super.onCreate();
		initConfig();
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
	}

	private void initConfig() {
        HttpAPI.getInstance().setInternetUrl("http://college.example");
		ENV.projectCode = BuildConfig.PROJECTCODE;
		ENV.projectJavaCode = BuildConfig.PROJECTJAVACODE;
		ENV.isNeedFileLog = BuildConfig.ALLOWLOG;
		ENV.originURL = "http://college.example";
		// All three log outputs follow ALLOWLOG, so with the false value in BuildConfig, logging,
		// console output and file logging are all switched off.
		LogUtils.getConfig()
				.setGlobalTag("commonTag")
				.setLogSwitch(ENV.isNeedFileLog)
				.setConsoleSwitch(ENV.isNeedFileLog)
				.setLog2FileSwitch(ENV.isNeedFileLog);
		// backupURL is read back from HttpAPI after setInternetUrl above, so it takes whatever
		// base URL HttpAPI reports once configured.
		ENV.backupURL = HttpAPI.getInstance().getInternetUrl();
	}



	@Override
	public void mDNSUseful(String ip, int port) {

	}

	@Override
	public void mDNSUseless() {

	}
}
