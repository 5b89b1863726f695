// Stand-in for MagicIndicator's IPagerIndicator (library not served): drawn over the title row, follows the pager's scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, List<View> titles);
}
