// Stand-in for MagicIndicator's IPagerTitleView (library not served): a title view told when its page is selected or
// deselected, and how far its page has come in (onEnter) or gone out (onLeave) while the pager scrolls, 0 to 1.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index);

    void onDeselected(int index);

    void onEnter(int index, float fraction);

    void onLeave(int index, float fraction);
}
