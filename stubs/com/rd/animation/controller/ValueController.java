// Small stand-in for PageIndicatorView's animation.controller.ValueController, written for this project.
package com.rd.animation.controller;

import android.support.annotation.Nullable;

import com.rd.animation.data.Value;

/** Only the listener type that animations report their values to. */
public class ValueController {

    public interface UpdateListener {
        void onValueUpdated(@Nullable Value value);
    }
}
