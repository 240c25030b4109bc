/*
 * Builds the second consent page by filling a shared page frame with a portrait or landscape
 * layout, six text resources and two button labels. After layout, it rescales the spacing of the
 * inflated groups, icons and text views by the page's scale factor. The text view fields are
 * assigned during content setup and then reused by the scaling step, so content setup must run
 * first.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage2 extends CustomBasePage {
    private TextView descTitleTV;
    private TextView desc1MsgTV;
    private TextView desc2MsgTV;
    private TextView desc3MsgTV;

    public CustomPage2(Context context, CustomAlert.ItemClickListener listener) {
        super(context, listener);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        // The layout is chosen by orientation and inflated into contentFrameView, so the view
        // lookups below only succeed after this call and must stay after it.
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.dbtgdpr_page2 : R.layout.dbtgdpr_page2_l, contentFrameView);
        descTitleTV = contentFrameView.findViewById(R.id.dataDesc);
        desc1MsgTV = contentFrameView.findViewById(R.id.desc1Msg);
        desc2MsgTV = contentFrameView.findViewById(R.id.desc2Msg);
        desc3MsgTV = contentFrameView.findViewById(R.id.desc3Msg);
        titleTV.setText(R.string.DBT_GDPR_PAGE2_1);
        subTitleTV.setText(R.string.DBT_GDPR_PAGE2_2);
        descTitleTV.setText(R.string.DBT_GDPR_PAGE2_3);
        desc1MsgTV.setText(R.string.DBT_GDPR_PAGE2_4);
        desc2MsgTV.setText(R.string.DBT_GDPR_PAGE2_5);
        desc3MsgTV.setText(R.string.DBT_GDPR_PAGE2_6);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE2_7);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE2_8);
    }


    /**
     * Scales padding and margin of the six groups, three icons and four text views by the same
     * factor. The text views come from the fields set in resetContentViewSize, so that method must
     * already have run or null views are passed in.
     */
    @Override
    protected void afterLayoutScaleFactor(float scale, View v) {
        super.afterLayoutScaleFactor(scale, v);
        View group1 = v.findViewById(R.id.group1);
        View group2 = v.findViewById(R.id.group2);
        View group3 = v.findViewById(R.id.group3);
        View group4 = v.findViewById(R.id.group_sub1);
        View group5 = v.findViewById(R.id.group_sub2);
        View group6 = v.findViewById(R.id.group_sub3);
        View img1 = v.findViewById(R.id.imageV1);
        View img2 = v.findViewById(R.id.imageV2);
        View img3 = v.findViewById(R.id.imageV3);
        scalePaddingAndMargin(scale,
                group1, group2, group3,
                group4, group5, group6,
                img1, img2, img3,
                desc1MsgTV, desc2MsgTV, desc3MsgTV, descTitleTV);
    }
}
