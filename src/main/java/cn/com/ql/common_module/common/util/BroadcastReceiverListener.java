package cn.com.ql.common_module.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Registers a receiver for the given actions and takes it away again with
 * unregisterBroadcastReceiver (safe to call more than once).
 */
public class BroadcastReceiverListener {
    private Context mContext;
    private BroadcastReceiver mReceiver;

    public BroadcastReceiverListener(Context context, BroadcastReceiver receiver, String... actions) {
        mContext = context;
        mReceiver = receiver;
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        // Registration happens here in the constructor, so every instance must later reach
        // unregisterBroadcastReceiver or the context keeps the receiver.
        mContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterBroadcastReceiver() {
        // Nulling mReceiver turns a second call into a no-op instead of the
        // IllegalArgumentException unregisterReceiver throws for an unknown receiver.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
