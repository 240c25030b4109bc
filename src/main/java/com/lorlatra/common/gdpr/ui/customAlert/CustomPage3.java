/*
 * Builds the third consent page with two check boxes, a partner grid, an optional coin tip and a
 * footer whose HTML links report a click code instead of opening. The constructor reads views that
 * resetContentViewSize stores, and a scale that afterLayoutScaleFactor stores, both of which it
 * expects to exist once super returns. Check box changes update the remembered permission flags
 * and call the state listener, and the confirm button folds those flags into one code. All button
 * and link clicks reach the caller through bindingClickWithView.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.gdpr.PrivacyPartnerAdapter;
import com.valdarix.adjh.R;

import java.util.List;

public class CustomPage3 extends CustomBasePage {
    private TextView privacyDesc, sdkList, checkBottomMSG, check2MSG,check1MSG;
    private CustomImageView checkBoxPrivacy;
    private CustomImageView checkBoxCollection;
    /**
     * These hold the current check box states, not only the starting ones, because the check
     * listeners below overwrite them.
     */
    private boolean originCollectionState, originPrivacyState;
    private CustomPage1.CheckStateChangeListener stateListener;
    private List<PrivacyPartnerAdapter.PartnerBean> lists;
    private TextView coinTips;
    private GridView gridView;
    private AnchorTagClickListener anchorListener;
    //缩放因子
    private Float scale;

    public CustomPage3(Context context, boolean privacyPermission, boolean collectionPermission, String coinTips, List<PrivacyPartnerAdapter.PartnerBean> lists, CustomAlert.ItemClickListener listener, CustomPage1.CheckStateChangeListener state, final GridItemClickListener gridListener) {
        super(context, listener);
        originCollectionState = collectionPermission;
        originPrivacyState = privacyPermission;
        stateListener = state;
        this.lists = lists;
        // The check boxes are already assigned here, which relies on resetContentViewSize having
        // run inside the super call.
        checkBoxPrivacy.setChecked(originPrivacyState);
        checkBoxCollection.setChecked(originCollectionState);
        //상호작용효과 설정
        checkBoxCollection.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean isCheck) {
                // The remembered flag that the confirm button reads only follows the check box
                // when a state listener was given; the listener gets code 2 for collection and 1
                // for privacy.
                if (state != null) {
                    originCollectionState = isCheck;
                    state.stateChange(2, isCheck);
                }
            }
        });
        checkBoxPrivacy.setOnCheckStateChange(new CustomImageView.CheckStateChange() {
            @Override
            public void stateChange(boolean isCheck) {
                if (state != null) {
                    originPrivacyState = isCheck;
                    state.stateChange(1, isCheck);
                }
            }
        });
        // The coin tip view is only made visible for a non-null, non-empty text; otherwise it
        // keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(coinTips)) {
            this.coinTips.setVisibility(View.VISIBLE);
            this.coinTips.setText(coinTips);
        }
        //GridView 초기화
        PrivacyPartnerAdapter adapter = new PrivacyPartnerAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes this page's list, so it must be the same list, in the same
                // order, that the adapter is given below.
                PrivacyPartnerAdapter.PartnerBean bean = CustomPage3.this.lists.get(position);
                gridListener.itemClick(bean, position);
            }
        });
        // The scale is applied before setData, so the adapter has it when it receives its data.
        if (scale != null) {
            adapter.setScale(scale);
        }
        adapter.setData(this.lists, getContext());
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code adds 10 for collection and 100 for privacy. For example, both checked
                // gives 110, only privacy gives 100, and neither gives 0.
                int index = 0;
                if (originCollectionState) {
                    index += 10;
                }
                if (originPrivacyState) {
                    index += 100;
                }
                bindingClickWithView(v, index);
            }
        });
        // In landscape the subtitle is hidden and the title gets a 5 dp bottom margin.
        if (!isPortrait()) {
            LinearLayout.LayoutParams titleParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            titleParams.bottomMargin = dip2px(getContext(), 5);
            titleTV.setLayoutParams(titleParams);
            subTitleTV.setVisibility(View.GONE);
        }
    }


    /**
     * 处理html的超链接
     */
    private CharSequence getClickableHtml(String html) {
        Spanned spannedHtml = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedHtml = Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
        } else {
            spannedHtml = Html.fromHtml(html);
        }
        SpannableStringBuilder clickableHtml = new SpannableStringBuilder(spannedHtml);
        URLSpan[] urls = clickableHtml.getSpans(0, spannedHtml.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            setLinkClickable(clickableHtml, span);
        }
        return clickableHtml;
    }

    private void setLinkClickable(final SpannableStringBuilder clickableHtml,
                                  final URLSpan urlSpan) {
        int start = clickableHtml.getSpanStart(urlSpan);
        int end = clickableHtml.getSpanEnd(urlSpan);
        int flags = clickableHtml.getSpanFlags(urlSpan);
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {

                bindingClickWithView(view, 1000);
            }
        };
        clickableHtml.setSpan(clickableSpan, start, end, flags);
    }

    @Override
    protected void resetContentViewSize() {
        super.resetContentViewSize();
        getContext().getLayoutInflater().inflate(isPortrait() ? R.layout.dbtgdpr_page3 : R.layout.dbtgdpr_page3_l, contentFrameView);
        // check2 is the privacy box and check1 the collection box, matching codes 1 and 2 in the
        // constructor.
        checkBoxPrivacy = contentFrameView.findViewById(R.id.check2);
        checkBoxCollection = contentFrameView.findViewById(R.id.check1);
        checkBottomMSG = contentFrameView.findViewById(R.id.checkBottomMsg);
        privacyDesc = contentFrameView.findViewById(R.id.privacyDesc);
        sdkList = contentFrameView.findViewById(R.id.sdkList);
        gridView = contentFrameView.findViewById(R.id.gridView);
        coinTips = contentFrameView.findViewById(R.id.coinTips);
        check1MSG = contentFrameView.findViewById(R.id.check1Msg);
        check2MSG = contentFrameView.findViewById(R.id.check2Msg);
        titleTV.setText(R.string.DBT_GDPR_PAGE3_1);
        privacyDesc.setText(R.string.DBT_GDPR_PAGE3_2);
        check1MSG.setText(R.string.DBT_GDPR_PAGE3_3);
        check2MSG.setText(R.string.DBT_GDPR_PAGE3_4);
        String html = getContext().getResources().getString(R.string.DBT_GDPR_PAGE3_5);
        checkBottomMSG.setText(getClickableHtml(html));
        // LinkMovementMethod is needed for the spans from getClickableHtml to receive taps at all.
        checkBottomMSG.setMovementMethod(LinkMovementMethod.getInstance());
        sdkList.setText(R.string.DBT_GDPR_PAGE3_6);
        confirmBtn.setText(R.string.DBT_GDPR_PAGE3_7);
        checkMoreBtn.setText(R.string.DBT_GDPR_PAGE3_8);
        //처리토대 태그길이
        if (check2MSG.getText().length() > check1MSG.getText().length()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coinTips.getLayoutParams();
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.rl2);
            coinTips.setLayoutParams(layoutParams);
        }
    }

    @Override
    protected void afterLayoutScaleFactor(float scale, View v) {
        super.afterLayoutScaleFactor(scale, v);
        // The scale is stored for the constructor, which passes it to the grid adapter if this ran
        // during the super call.
        this.scale = scale;

        View rl1 = v.findViewById(R.id.rl1);
        View rl2 = v.findViewById(R.id.rl2);
        scalePaddingAndMargin(scale, sdkList, checkBottomMSG, coinTips,
                check2MSG,check1MSG,rl1,rl2, privacyDesc,
                checkBoxPrivacy, checkBoxCollection);
    }

    public interface AnchorTagClickListener {
        void tagClick(String tag);
    }

    public interface GridItemClickListener {
        void itemClick(PrivacyPartnerAdapter.PartnerBean bean, int position);
    }
}
