/*
 * Reports a pick at a cascade level. AreaPagerAdapter both implements this interface and forwards
 * picks to one.
 */
package com.dornevik.mars.business.areapicker;

public interface AreaSelectionListener {
    void onAreaSelected(int position, AreaModel areaModel);
}
