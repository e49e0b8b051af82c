// Small stand-in for PageIndicatorView's animation.data.Value, written for this project.
package com.rd.animation.data;

/** Marker for the values an indicator animation reports. */
public interface Value {
}
