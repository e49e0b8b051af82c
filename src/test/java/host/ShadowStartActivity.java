package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Host part of starting an activity: Android hands the intent to the system at once, through a
 * Parcel, so the started screen gets the extras as they were at startActivity, whatever the caller
 * does to them afterwards.
 */
@Implements(Instrumentation.class)
public class ShadowStartActivity extends ShadowInstrumentation {

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            Activity target, Intent intent, int requestCode, Bundle options) {
        // The started screen receives the intent AppRun.delivered returns, not the caller's own
        // Intent object.
        return super.execStartActivity(who, contextThread, token, target, AppRun.delivered(intent), requestCode, options);
    }

    @Implementation
    @Override
    protected Instrumentation.ActivityResult execStartActivity(Context who, IBinder contextThread, IBinder token,
            String target, Intent intent, int requestCode, Bundle options) {
        // Same swap for the overload that names its target by string.
        return super.execStartActivity(who, contextThread, token, target, AppRun.delivered(intent), requestCode, options);
    }
}
