/*
 * Supplies ScaleAnimation with an integer value holder that moves from the inherited radius to
 * radius times scaleFactor, or back again when reversed, using separate property names for the two
 * directions.
 */
package com.rd.animation.type;

import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.NonNull;

import com.rd.animation.controller.ValueController;

public class ScaleDownAnimation extends ScaleAnimation {

    public ScaleDownAnimation(@NonNull ValueController.UpdateListener listener) {
        super(listener);
    }

    @NonNull
    @Override
    protected PropertyValuesHolder createScalePropertyHolder(boolean reverse) {
        int start;
        int end;
        String name;

        // Example: with radius 10 and scaleFactor 0.75, forward runs from 10 to 7 and reverse runs
        // from 7 to 10.
        if (reverse) {
            // The int cast truncates, so 7.5 becomes 7.
            start = (int) (radius * scaleFactor);
            end = radius;
            name = "ANIMATION_SCALE_REVERSE";
        } else {
            start = radius;
            end = (int) (radius * scaleFactor);
            name = "ANIMATION_SCALE";

        }

        PropertyValuesHolder holder = PropertyValuesHolder.ofInt(name, start, end);
        holder.setEvaluator(new IntEvaluator());

        return holder;
    }
}
