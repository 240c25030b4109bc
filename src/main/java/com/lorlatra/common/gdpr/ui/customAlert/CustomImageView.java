/*
 * Keeps a boolean state in step with its check-on or check-off image. A tap flips the state
 * through setChecked and then tells the listener, if one is set, the new value.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.valdarix.adjh.R;

/**
 * Check box of the consent pages: a tap toggles it and reports the new state.
 */
public class CustomImageView extends ImageView {
    private boolean checked;
    private CheckStateChange checkStateChange;

    public CustomImageView(Context context) {
        this(context, null);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts unchecked, so the off image shows before any caller sets a state.
        setChecked(false);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is flipped before the listener runs, so the listener gets the new
                // value and isChecked already agrees with it.
                setChecked(!checked);
                if (checkStateChange != null) {
                    checkStateChange.stateChange(checked);
                }
            }
        });
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Sets the state without reporting it.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setImageResource(checked ? R.drawable.dbtgdpr_check_on : R.drawable.dbtgdpr_check_off);
    }

    public void setOnCheckStateChange(CheckStateChange checkStateChange) {
        this.checkStateChange = checkStateChange;
    }

    public interface CheckStateChange {
        void stateChange(boolean checked);
    }
}
