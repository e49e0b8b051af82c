// Small stand-in for PageIndicatorView's animation.type.ScaleAnimation, written for this project.
package com.rd.animation.type;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.NonNull;

import com.rd.animation.controller.ValueController;

/** Scales a dot between radius * scaleFactor and radius; only what ScaleDownAnimation builds on. */
public class ScaleAnimation {

    protected ValueController.UpdateListener listener;
    int radius;
    float scaleFactor;

    public ScaleAnimation(@NonNull ValueController.UpdateListener listener) {
        this.listener = listener;
    }

    /** Forward grows from the scaled size to full radius; reverse shrinks back. */
    @NonNull
    protected PropertyValuesHolder createScalePropertyHolder(boolean isReverse) {
        int scaled = (int) (radius * scaleFactor);
        PropertyValuesHolder holder = isReverse
                ? PropertyValuesHolder.ofInt("ANIMATION_SCALE_REVERSE", radius, scaled)
                : PropertyValuesHolder.ofInt("ANIMATION_SCALE", scaled, radius);
        holder.setEvaluator(new IntEvaluator());
        return holder;
    }
}
