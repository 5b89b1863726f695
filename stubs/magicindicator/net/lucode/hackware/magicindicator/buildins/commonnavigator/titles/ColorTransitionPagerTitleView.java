// Stand-in for MagicIndicator's ColorTransitionPagerTitleView (library not served): a title whose text colour goes
// from normalColor to selectedColor as its page comes in, and back as it goes out.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class ColorTransitionPagerTitleView extends TextView implements IPagerTitleView {
    private static final ArgbEvaluator BLEND = new ArgbEvaluator();
    private int normalColor;
    private int selectedColor;

    public ColorTransitionPagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine();
    }

    public int getNormalColor() {
        return normalColor;
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    @Override
    public void onSelected(int index) {
        setTextColor(selectedColor);
    }

    @Override
    public void onDeselected(int index) {
        setTextColor(normalColor);
    }

    @Override
    public void onEnter(int index, float fraction) {
        setTextColor((Integer) BLEND.evaluate(fraction, normalColor, selectedColor));
    }

    @Override
    public void onLeave(int index, float fraction) {
        setTextColor((Integer) BLEND.evaluate(fraction, selectedColor, normalColor));
    }
}
