package com.lorlatra.common.gdpr.ui.customAlert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Holds the dialog of a page and applies the page's window rules to it before it shows.
 */
public abstract class BaseAlert {
    private final Activity activity;
    protected final Dialog dialog;

    public BaseAlert(Context context) {
        activity = (Activity) context;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The activity the page was created with, not the dialog's themed context.
     */
    public Activity getContext() {
        return activity;
    }

    protected abstract boolean allowBackPress();

    protected abstract boolean clickBackgroundDismiss();

    /**
     * Used only when the dialog is not full screen; null keeps the default size.
     */
    protected abstract Size getDesireDialogSize();

    public abstract boolean getIsFullScreenDialog();

    protected void configuration() {
        Window window = dialog.getWindow();
        if (getIsFullScreenDialog()) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            Size size = getDesireDialogSize();
            if (size != null) {
                window.setLayout(size.width, size.height);
            }
        }
        dialog.setCancelable(allowBackPress());
        dialog.setCanceledOnTouchOutside(clickBackgroundDismiss());
    }

    public void show() {
        configuration();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Size {
        public int width;
        public int height;
    }
}
