package com.galvitro.zxread.widget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 分类标题: 选中的标题变色并放大
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
        setScale(MIN_SCALE);
    }

    @Override
    public void onEnter(int index, float fraction) {
        super.onEnter(index, fraction);
        setScale(MIN_SCALE + (1f - MIN_SCALE) * fraction);
    }

    @Override
    public void onLeave(int index, float fraction) {
        super.onLeave(index, fraction);
        setScale(1f + (MIN_SCALE - 1f) * fraction);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
