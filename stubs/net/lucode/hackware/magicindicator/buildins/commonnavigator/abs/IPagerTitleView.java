// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served here): a title in the strip.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent 0..1: how far the selection has moved away from this title. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent 0..1: how far the selection has moved onto this title. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
