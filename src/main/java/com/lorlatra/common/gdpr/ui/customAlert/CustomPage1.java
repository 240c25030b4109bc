/*
 * Shows the first consent page, which has two check boxes, privacy and collection, whose starting
 * states come from the caller. Each toggle updates the page's own copy of that state, reports it
 * to the CheckStateChangeListener with type 1 for privacy or 2 for collection, and recomputes the
 * confirm button. The button is enabled only while both boxes are checked. The content views are
 * inflated and filled in resetContentViewSize and are then scaled along with the shared views.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valdarix.adjh.R;

public class CustomPage1 extends CustomBasePage {
    /**
     * These view fields have no initializers, so values that resetContentViewSize assigns, even
     * while the superclass constructor is still running, are not overwritten afterwards.
     */
    private CustomImageView checkBoxPrivacy;
    private CustomImageView checkBoxCollection;
    private TextView check1MSG;
    private TextView check2MSG;
    private boolean originCollectionState;
    private boolean originPrivacyState;
    private CheckStateChangeListener stateListener;

    public CustomPage1(Context context, boolean originPrivacyState, boolean originCollectionState, ItemClickListener itemClickListener, CheckStateChangeListener stateChangeListener) {
        super(context, itemClickListener);
        this.originCollectionState = originCollectionState;
        this.originPrivacyState = originPrivacyState;
        this.stateListener=stateChangeListener;
        checkBoxPrivacy.setChecked(this.originPrivacyState);
        checkBoxCollection.setChecked(this.originCollectionState);
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean checked) {
                // With no listener, a toggle changes neither the stored state nor the button.
                if (stateChangeListener!=null){
                    CustomPage1.this.originCollectionState = checked;
                    stateChangeListener.stateChange(2,checked);
                    resetBtnState();
                }
            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean checked) {
                if (stateChangeListener!=null){
                    CustomPage1.this.originPrivacyState = checked;
                    stateChangeListener.stateChange(1,checked);
                    resetBtnState();
                }
            }
        });
        resetBtnState();
    }
    void resetBtnState(){
        // If privacy is checked and collection is not, this is false, so the button is disabled
        // and drawn in the faded theme colour.
        boolean enableConfirm= originCollectionState && originPrivacyState;
        if (enableConfirm){
            this.confirmBtn.setEnabled(true);
            enableConfirmBtn();
        }else{
            this.confirmBtn.setEnabled(false);
            disableConfirmBtn();
        }
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        // Inflates the portrait or landscape content directly into contentFrameView, so the check
        // boxes and messages have to be looked up in that frame afterwards.
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.dbtgdpr_page1 : R.layout.dbtgdpr_page1_l, contentFrameView);
        checkBoxPrivacy = contentFrameView.findViewById(R.id.check1);
        checkBoxCollection = contentFrameView.findViewById(R.id.check2);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);
        titleTV.setText(R.string.DBT_GDPR_PAGE1_1);
        subTitleTV.setText(R.string.DBT_GDPR_PAGE1_2);
        check1MSG.setText(R.string.DBT_GDPR_PAGE1_3);
        check2MSG.setText(R.string.DBT_GDPR_PAGE1_4);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE1_5);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE1_6);
    }
    @Override
    protected void afterLayoutScaleFactor(float scale, View view) {
        super.afterLayoutScaleFactor(scale, view);
        LinearLayout group1_l = view.findViewById(R.id.group_l);
        LinearLayout group_ll = view.findViewById(R.id.group_ll);
        LinearLayout group2_l = view.findViewById(R.id.group2_l);
        scalePaddingAndMargin(scale,check1MSG,check2MSG,checkBoxCollection,checkBoxPrivacy,group1_l,group_ll,group2_l);
    }

    public interface CheckStateChangeListener{
        void stateChange(int type,boolean state);
    }
}
