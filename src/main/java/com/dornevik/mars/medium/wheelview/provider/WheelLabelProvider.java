/*
 * Supplies one text label, taken from getLabel.
 */
package com.dornevik.mars.medium.wheelview.provider;

public interface WheelLabelProvider {
    String getLabel();
}
