package com.calrario.appsplash.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calrario.appsplash.utility.Utils;

/**
 * A TextView drawn in the FontAwesome icon font, so its text can be icon glyphs from the fa_*
 * strings.
 */
public class FontawesomeTextView extends TextView {

    public FontawesomeTextView(Context context) {
        super(context);
        init();
    }

    public FontawesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontawesomeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setTypeface(Utils.getTypeface(getContext(), Utils.IconFont.FONTAWESOME));
    }
}
