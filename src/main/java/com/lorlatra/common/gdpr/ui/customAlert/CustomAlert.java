package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;

/**
 * A page whose view is built in the constructor, so subclass constructors can use it at once.
 */
public abstract class CustomAlert extends BaseAlert {
    protected ItemClickListener mItemClick;

    public CustomAlert(Context context, ItemClickListener itemClickListener) {
        super(context);
        mItemClick = itemClickListener;
        dialog.setContentView(onCreateContentView(context));
    }

    protected abstract int getMainLayoutId();

    public View onCreateContentView(Context context) {
        return getContext().getLayoutInflater().inflate(getMainLayoutId(), null);
    }

    public int getOrientation() {
        return getContext().getResources().getConfiguration().orientation;
    }

    public interface ItemClickListener {
        /**
         * Returns true to close the page.
         */
        boolean itemClick(int viewId, int clickOption);

        void viewDismiss();
    }
}
