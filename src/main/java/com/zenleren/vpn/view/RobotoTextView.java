/*
 * Sets a Roboto typeface from the app's font assets on a TextView. Constructors given an
 * AttributeSet first read the font name from the styleable into fontStyle, then init applies it,
 * loading Roboto Regular when nothing was chosen. In the layout editor no asset is loaded, so the
 * default typeface stays; setFontStyle replaces the font at run time.
 */
package com.zenleren.vpn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zenleren.vpn.R;

/**
 * Roboto TextView
 * <p>
 * The font is picked from the first RobotoTextView styleable attribute
 * ("regular", "light", "italic", "lightitalic" or "medium"); Roboto Regular is the default.
 */
public class RobotoTextView extends TextView {
    private String fontStyleString = "regular";
    private Typeface fontStyle;

    public RobotoTextView(Context context) {
        super(context);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        processParams(attrs);
        init();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processParams(attrs);
        init();
    }

    /**
     * fontStyle is null here unless processParams found a known name.
     */
    private void init() {
        if (!isInEditMode()) {

            if (fontStyle == null) {
                fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
            }

            setTypeface(fontStyle);
        }
    }

    /**
     * An unrecognised name leaves fontStyle unchanged, so init then applies Regular.
     */
    private void processTypeFace(String fontStyleString) {
        if ("regular".equals(fontStyleString)) {
            fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Regular.ttf");
        } else if ("light".equals(fontStyleString)) {
            fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        } else if ("italic".equals(fontStyleString)) {
            fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Italic.ttf");
        } else if ("lightitalic".equals(fontStyleString)) {
            fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-LightItalic.ttf");
        } else if ("medium".equals(fontStyleString)) {
            fontStyle = Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Medium.ttf");
        }

    }

    public Typeface getFontStyle() {
        return fontStyle;
    }

    /**
     * Index 0 is the first attribute of the RobotoTextView styleable; the TypedArray is recycled
     * after use.
     */
    public void processParams(AttributeSet attrs) {
        if (!isInEditMode()) {
            TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
            CharSequence styleName = attributes.getString(0);
            if (styleName != null) {

                processTypeFace(styleName.toString());
            }
            attributes.recycle();
        }
    }

    public void setFontStyle(Typeface fontStyle) {
        this.fontStyle = fontStyle;
        setTypeface(fontStyle);
    }
}
