// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator): what a MagicIndicator drives; not the vendor's code.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onPageSelected(int position);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
