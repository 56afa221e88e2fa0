package com.calrario.appsplash.utility;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the spanned characters in the given Typeface, typically one icon-font glyph at the start
 * of a label. TypefaceSpan only takes a family name, so a Typeface loaded from assets needs this.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint, typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring with the same face keeps the glyph's width right, so text after it does not
        // overlap.
        apply(paint, typeface);
    }

    private static void apply(Paint paint, Typeface typeface) {
        // Bold or italic set on the surrounding text is kept: a style the face lacks is faked.
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int missing = oldStyle & ~typeface.getStyle();
        if ((missing & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((missing & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(typeface);
    }
}
