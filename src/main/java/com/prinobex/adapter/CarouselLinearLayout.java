/*
 * A LinearLayout whose children are drawn at a scale factor set from outside, starting at full
 * size. CarouselPagerAdapter lowers and raises that factor on the two pages next to the scroll
 * position.
 */
package com.prinobex.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One carousel page; its content is drawn scaled around the centre by setScaleBoth.
 */
public class CarouselLinearLayout extends LinearLayout {

    private float scale = CarouselPagerAdapter.BIG_SCALE;

    public CarouselLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScaleBoth(float scale) {
        this.scale = scale;
        // invalidate is needed because only drawing reads the scale. Layout size and touch bounds
        // stay unscaled.
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // save and restore keep the scale to this view's children, so later drawing on the same
        // canvas is unaffected.
        canvas.save();
        // The pivot is the view's centre. At scale 0.7, a 200-pixel-wide page draws its content in
        // the middle 140 pixels, leaving 30 on each side.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.dispatchDraw(canvas);
        canvas.restore();
    }
}
