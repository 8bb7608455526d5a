// Stand-in for MagicIndicator (com.github.hackware1993:MagicIndicator, not served here): where one title
// sits in the strip (its bounds, and the span of its text).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;

    public int horizontalCenter() {
        return mLeft + (mRight - mLeft) / 2;
    }
}
