// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): supplies the tab titles and the indicator of a CommonNavigator; not the vendor's code.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
