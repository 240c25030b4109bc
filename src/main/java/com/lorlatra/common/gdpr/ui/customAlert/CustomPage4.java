/*
 * Builds a consent page that reuses the first page's title, subtitle and confirm texts, hides the
 * more button and shows a bottom tip. The tip joins two strings with a comma, so "A" and "B"
 * become "A,B". After layout, only the container with id xx has its padding and margin scaled.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.valdarix.adjh.R;

public class CustomPage4 extends CustomBasePage {
    public CustomPage4(Context context, CustomAlert.ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.dbtgdpr_page4 : R.layout.dbtgdpr_page4_l, contentFrameView);
        titleTV.setText(R.string.DBT_GDPR_PAGE1_1);
        subTitleTV.setText(R.string.DBT_GDPR_PAGE1_2);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE1_5);
        checkMoreBtn.setVisibility(View.GONE);
        bottomTips.setVisibility(View.VISIBLE);
        String s = getContext().getResources().getString(R.string.DBT_GDPR_PAGE1_3) + ",";
        String msg = getContext().getResources().getString(R.string.DBT_GDPR_PAGE1_4);
        bottomTips.setText(s + msg);
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View v) {
        super.afterLayoutScaleFactor(scale, v);
        LinearLayout top = v.findViewById(R.id.xx);
        scalePaddingAndMargin(scale, top);
    }
}
