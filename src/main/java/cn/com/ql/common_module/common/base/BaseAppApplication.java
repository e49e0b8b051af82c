/*
 * Sets up process-wide services when the app starts and offers two shared facilities to the rest
 * of the program. onCreate stores the instance for getAppApplication, prunes the tracked-activity
 * list as activities are destroyed, configures the OkGo HTTP client, ARouter and FileDownloader,
 * then asks the subclass for its ApplicationLogic classes and creates and runs each one. Because
 * the logics run last, they can rely on those libraries being set up. createMDNS and destroyMDNS
 * bracket an NSD discovery whose results reach the subclass through mDNSUseful and mDNSUseless,
 * with mDiscoveryListener marking whether a search is running.
 */
package cn.com.ql.common_module.common.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Bundle;

import cn.com.ql.common_module.common.config.ENV;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * Application base: sets up the libraries, runs the registered application logics, keeps the list
 * of tracked activities and looks for the classroom box on the LAN through mDNS.
 */
public abstract class BaseAppApplication extends Application {

    /**
     * mDNS service type of the classroom box.
     */
    protected static final String MDNS_SERVICE_TYPE = "_http._tcp.";

    /**
     * Null until onCreate assigns it, so getAppApplication returns null if called before the
     * Application has been created.
     */
    private static BaseAppApplication appApplication;

    /**
     * Activities added by the screens themselves (the login flow); finishAllActivity closes them.
     * A destroyed activity leaves the list on its own.
     */
    public static LinkedList<Activity> mActivityLinkedList = new LinkedList<>();

    /**
     * Filled by registerApplicationLogic during initLogic; each entry is instantiated by
     * reflection, so every logic class needs an accessible no-argument constructor.
     */
    private final List<Class<? extends ApplicationLogic>> logicClassList = new ArrayList<>();

    /**
     * Looked up by the first createMDNS call and kept for resolving found services and for
     * stopping discovery.
     */
    private NsdManager mNsdManager;
    /**
     * Non-null while a search is running or starting; createMDNS uses it to refuse a second search
     * and destroyMDNS clears it after stopping.
     */
    private NsdManager.DiscoveryListener mDiscoveryListener;

    public static BaseAppApplication getAppApplication() {
        return appApplication;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appApplication = this;
        Utils.init(this);
        // Only destruction is acted on; the other callbacks are empty.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // LinkedList.remove does nothing for an activity that was never added, so
                // untracked activities pass through without effect.
                mActivityLinkedList.remove(activity);
            }
        });
        // The HTTP client is ready before any logic runs, so a logic's onCreate may already send
        // requests through OkGo.
        initOkGo();
        ARouter.init(this);
        FileDownloader.setup(this);
        // initLogic only records classes; the loop below creates each one in registration order
        // and runs its onCreate at once, so a class registered twice runs twice.
        initLogic();
        for (Class<? extends ApplicationLogic> logicClass : logicClassList) {
            ApplicationLogic logic;
            try {
                logic = logicClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // An abstract logic class, one without a no-argument constructor or one whose
                // constructor is not accessible ends app start-up with this unchecked exception.
                throw new RuntimeException(e);
            }
            logic.onCreate();
        }
    }

    /**
     * Builds one OkHttpClient for every OkGo request: the interceptor logs whole request and
     * response bodies under ENV.HTTP_TAG at INFO level, and read, write and connect each get
     * ENV.TIMEOUT_VALUE milliseconds, so a value of 10000 allows ten seconds per phase.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(ENV.HTTP_TAG);
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        loggingInterceptor.setColorLevel(Level.INFO);
        builder.addInterceptor(loggingInterceptor);
        builder.readTimeout(ENV.TIMEOUT_VALUE, TimeUnit.MILLISECONDS);
        builder.writeTimeout(ENV.TIMEOUT_VALUE, TimeUnit.MILLISECONDS);
        builder.connectTimeout(ENV.TIMEOUT_VALUE, TimeUnit.MILLISECONDS);
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }

    /**
     * Subclasses register their application logics here; they are created and run in onCreate,
     * in the order registered.
     */
    protected abstract void initLogic();

    protected void registerApplicationLogic(Class<? extends ApplicationLogic> logicClass) {
        logicClassList.add(logicClass);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so removals from mActivityLinkedList, such as those made by
        // onActivityDestroyed, cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivityLinkedList)) {
            activity.finish();
        }
        // Emptied at once rather than waiting for each onActivityDestroyed; activities never added
        // to the list are left running.
        mActivityLinkedList.clear();
    }

    /**
     * Starts looking for the classroom box; each resolved service is reported through mDNSUseful,
     * a lost one through mDNSUseless.
     */
    public void createMDNS() {
        // A repeat call while a search is active does nothing.
        if (mDiscoveryListener != null) {
            return;
        }
        mNsdManager = (NsdManager) getSystemService(Context.NSD_SERVICE);
        // Without an NSD service no search starts and neither subclass callback fires.
        if (mNsdManager == null) {
            return;
        }
        mDiscoveryListener = new NsdManager.DiscoveryListener() {
            @Override
            public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                // Clearing the listener lets a later createMDNS try again.
                mDiscoveryListener = null;
                mDNSUseless();
            }

            @Override
            public void onStopDiscoveryFailed(String serviceType, int errorCode) {
            }

            @Override
            public void onDiscoveryStarted(String serviceType) {
            }

            @Override
            public void onDiscoveryStopped(String serviceType) {
            }

            @Override
            public void onServiceFound(NsdServiceInfo serviceInfo) {
                // Each found service of the type is resolved to get its host and port; a failed
                // resolve is ignored, so that service is never reported.
                mNsdManager.resolveService(serviceInfo, new NsdManager.ResolveListener() {
                    @Override
                    public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                    }

                    @Override
                    public void onServiceResolved(NsdServiceInfo serviceInfo) {
                        // Every resolved service of the type is reported, not only the first, with
                        // the host as a text address such as a dotted IPv4 string.
                        mDNSUseful(serviceInfo.getHost().getHostAddress(), serviceInfo.getPort());
                    }
                });
            }

            @Override
            public void onServiceLost(NsdServiceInfo serviceInfo) {
                // Reported for any lost service of this type, without checking which one was lost.
                mDNSUseless();
            }
        };
        // Searches for MDNS_SERVICE_TYPE over DNS-SD; results arrive only through the listener
        // above.
        mNsdManager.discoverServices(MDNS_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, mDiscoveryListener);
    }

    public void destroyMDNS() {
        if (mNsdManager != null && mDiscoveryListener != null) {
            // Does nothing when no search was started; after stopping, clearing the listener lets
            // createMDNS start a new search.
            mNsdManager.stopServiceDiscovery(mDiscoveryListener);
            mDiscoveryListener = null;
        }
    }

    /**
     * The classroom box was found at ip:port.
     */
    public abstract void mDNSUseful(String ip, int port);

    /**
     * The classroom box is gone or cannot be looked for.
     */
    public abstract void mDNSUseless();

    /**
     * A piece of start-up work of one module, registered with registerApplicationLogic.
     */
    public abstract static class ApplicationLogic {
        /**
         * Runs once per registration, on the main thread inside Application.onCreate, after the
         * libraries above are set up.
         */
        public abstract void onCreate();
    }
}
