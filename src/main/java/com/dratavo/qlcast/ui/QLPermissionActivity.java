/*
 * Asks the system for screen-capture consent as soon as the activity is created. On approval, the
 * grant Intent is passed as an extra to QLCastKeepAliveService. The activity finishes whatever the
 * answer is.
 */
package com.dratavo.qlcast.ui;

import android.app.Activity;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Bundle;

import com.dratavo.qlcast.QLCast;
import com.dratavo.qlcast.service.QLCastKeepAliveService;

/**
 * 无界面的授权页：向系统申请录屏，同意后把授权结果交给 QLCastKeepAliveService 开始投屏，然后关闭。
 */
public class QLPermissionActivity extends Activity {

    /**
     * Ties the consent result back to this request; a result with any other code starts nothing
     * but still closes the activity.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_MEDIA_PROJECTION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must hold to start casting; a cancelled dialog returns no RESULT_OK and
        // falls through to finish.
        if (requestCode == REQUEST_MEDIA_PROJECTION && resultCode == RESULT_OK && data != null) {
            Intent service = new Intent(this, QLCastKeepAliveService.class);
            service.putExtra(QLCast.QL_INTENT_EXTRA_DATA, data);
            // From Android 8.0 a service started this way must use startForegroundService, which
            // requires the service to call startForeground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(service);
            } else {
                startService(service);
            }
        }
        // Runs on every outcome, so the screen never stays open.
        finish();
    }
}
