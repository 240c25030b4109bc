/*
 * Resizes views that already have layout params by one factor, covering text size, padding,
 * explicit width and height, and margins when the params are LinearLayout params. The varargs
 * method applies the single-view method to each view in turn.
 */
package com.lorlatra.common.gdpr.tools;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ScaleViewUtil {
    public static void scaleViewsMarginFontsizePaddingWidth(float scale,View... views){
        for (View view : views) {
            scaleViewMarginFontsizePaddingWidth(scale,view);
        }
    }
    /**
     * Each call multiplies the current values, so calling it twice on a view applies the factor
     * twice. Results are truncated: padding of 15 px at scale 0.9 gives 13.5 and then 13. The view
     * must already have layout params, since they are read without a null check.
     */
    public static void scaleViewMarginFontsizePaddingWidth(float scale,View view){
        if(view instanceof TextView){
            TextView textView = (TextView) view;
            float textSize = textView.getTextSize();
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize*scale);
        }
        view.setPadding((int) (view.getPaddingLeft()*scale),
                (int) (view.getPaddingTop()*scale),
                (int) (view.getPaddingRight()*scale),
                (int) (view.getPaddingBottom()*scale));
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT and WRAP_CONTENT are negative flag values, not sizes, so they are left
        // unchanged.
        if (layoutParams.width != ViewGroup.LayoutParams.MATCH_PARENT&&layoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT){
            layoutParams.width = (int) (layoutParams.width *scale);
        }
        if (layoutParams.height!= ViewGroup.LayoutParams.MATCH_PARENT&&layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT){
            layoutParams.height = (int) (layoutParams.height*scale);
        }
        if (layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.topMargin = (int) (linearParams.topMargin*scale);
            linearParams.bottomMargin =(int) (linearParams.bottomMargin*scale);
            linearParams.leftMargin = (int) (linearParams.leftMargin*scale);
            linearParams.rightMargin = (int) (linearParams.rightMargin*scale);
        }
        // Setting the params back makes the view lay itself out again with the new sizes.
        view.setLayoutParams(layoutParams);
    }
}
