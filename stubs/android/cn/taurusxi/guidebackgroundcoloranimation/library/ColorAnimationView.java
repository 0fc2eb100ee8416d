/*
 * Stand-in for the outside library view cn.taurusxi.guidebackgroundcoloranimation.library
 * .ColorAnimationView, which no registry serves: written here from what GuideActivity and its
 * layout use. Its background colour follows the pager's scrolling, and it passes every page
 * event on to the listener that was set.
 */
package cn.taurusxi.guidebackgroundcoloranimation.library;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ColorAnimationView extends View implements ViewPager.OnPageChangeListener {
    private static final int[] COLORS = {
            Color.rgb(30, 160, 230), Color.rgb(76, 175, 80), Color.rgb(255, 152, 0), Color.rgb(156, 39, 176)};

    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private ViewPager.OnPageChangeListener listener;
    private int count;

    public ColorAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(COLORS[0]);
    }

    /** Follows the pager, whose pages number count. */
    public void setmViewPager(ViewPager pager, int count) {
        this.count = count;
        pager.setOnPageChangeListener(this);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int colorOf(int page) {
        return COLORS[Math.min(page, count - 1) % COLORS.length];
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        setBackgroundColor((Integer) evaluator.evaluate(positionOffset, colorOf(position), colorOf(position + 1)));
        if (listener != null) listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        if (listener != null) listener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) listener.onPageScrollStateChanged(state);
    }
}
