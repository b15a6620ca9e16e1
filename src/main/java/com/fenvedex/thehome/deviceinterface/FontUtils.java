package com.fenvedex.thehome.deviceinterface;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Puts the app's regular font (assets "fonts/Roboto-Regular.ttf") on every text view of a view
 * tree. The typeface is loaded once and kept.
 */
public class FontUtils
{
    private static Typeface _robotoTypeface;

    /**
     * Walks the tree under view and sets the font on each TextView (buttons and edit texts
     * included), keeping each view's bold or italic style.
     *
     * @param context any context of the app, for its assets
     * @param view root of the tree; null does nothing
     */
    public static void setRobotoFont(Context context, View view)
    {
        if (_robotoTypeface == null)
        {
            _robotoTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        }
        _applyFont(view);
    }

    private static void _applyFont(View view)
    {
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            Typeface current = textView.getTypeface();
            textView.setTypeface(_robotoTypeface, current == null ? Typeface.NORMAL : current.getStyle());
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                _applyFont(group.getChildAt(i));
            }
        }
    }
}
