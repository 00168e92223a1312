/*
 * The two paints are set up once in the constructor. setCount stores the text and asks for a
 * redraw. draw() works out the circle from the current bounds each time, so the badge scales with
 * whatever size its holder gives it.
 */
package com.almebex.app.lib.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The cart icon's badge: the count in a filled circle at the top right; nothing for an empty or
 * "0" count.
 */
public class BadgeDrawable extends Drawable {

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String count = "";

    public BadgeDrawable(Context context) {
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Multiplying by scaledDensity makes 10 follow the user's font scale, like an sp value.
        textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * invalidateSelf asks whatever holds the drawable to redraw it, so a new count shows without
     * replacing the drawable.
     */
    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        if (count.isEmpty() || count.equals("0")) {
            return;
        }
        // The radius is a quarter of the bounds' larger side, and the circle touches the top and
        // right edges. Bounds of 48x48 give a radius of 12 and a centre at (36, 12).
        float radius = Math.max(getBounds().width(), getBounds().height()) / 4f;
        float centerX = getBounds().right - radius;
        float centerY = getBounds().top + radius;
        canvas.drawCircle(centerX, centerY, radius, badgePaint);
        // descent + ascent is negative, so subtracting half of it moves the baseline down until
        // the text's middle sits on centerY.
        canvas.drawText(count, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
