// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the selected tab; not the vendor's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {

    /** Bounds of every title, in the navigator's title row. */
    void onPositionDataProvide(List<Rect> titleBounds);

    void onPageSelected(int position);
}
