/*
 * Builds a full-screen consent page on top of CustomAlert. It picks a portrait or landscape main
 * layout, finds the shared title, subtitle, tips and two buttons, and wires both buttons to the
 * item click listener. onCreateContentView calls resetContentViewSize so a subclass can inflate
 * its own content into contentFrameView, and only after that calls layoutAfterScaleFactor, so
 * scaling also reaches the subclass views. On screens shorter than a reference height in dp, these
 * views are shrunk in proportion, and the confirm button takes its colour from the shared static
 * theme colour.
 */
package com.lorlatra.common.gdpr.ui.customAlert;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlatra.common.gdpr.tools.ScaleViewUtil;
import com.valdarix.adjh.R;

public class CustomBasePage extends CustomAlert {
    /**
     * Reference screen heights in dp: screens at least this tall are not scaled, and shorter ones
     * are scaled by their height divided by the reference.
     */
    public static final int LOW_DP_DEFAULT = 763;
    public static final int LOW_DP_DEFAULT_LANDSCAPE = 360;


    private BaseAlert.Size size;
    /**
     * Static, so every page shares it; it is read again each time the confirm button colour is
     * set, and it must be in #RRGGBB form for disableConfirmBtn.
     */
    public static String currentThemeColor = "#4159EB";
    protected FrameLayout contentView;
    protected RelativeLayout fatherView;
    protected FrameLayout contentFrameView;
    protected TextView titleTV;
    protected TextView subTitleTV;
    protected Button confirmBtn;
    protected Button checkMoreBtn;
    protected TextView bottomTips;

    /**
     * Depends on titleTV already being set by onCreateContentView before this body runs. In
     * landscape the title's bottom margin is set to 10 dp, which requires the title's params to be
     * LinearLayout params.
     */
    public CustomBasePage(Context context, CustomAlert.ItemClickListener itemClickListener) {
        super(context, itemClickListener);
        if (!isPortrait()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleTV.getLayoutParams();
            layoutParams.bottomMargin = dip2px(getContext(), 10.0f);
            titleTV.setLayoutParams(layoutParams);
        }
    }

    /**
     * Back press and tapping the background both follow isAllowBackPress, so overriding that one
     * method changes both; by default both return false.
     */
    @Override
    protected boolean allowBackPress() {
        return isAllowBackPress();
    }

    @Override
    protected boolean clickBackgroundDismiss() {
        return isAllowBackPress();
    }

    protected boolean isAllowBackPress(){
        return false;
    }

    protected boolean isPortrait(){
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    protected int getMainLayoutId() {
        if (isPortrait()) {
            return R.layout.dbtgdpr_page_main;
        }else{
            return R.layout.dbtgdpr_page_main_l;
        }
    }

    @Override
    public View onCreateContentView(Context context) {
        View view= super.onCreateContentView(context);
        contentView = view.findViewById(R.id.contentV);
        fatherView = view.findViewById(R.id.fatherView);
        contentFrameView = view.findViewById(R.id.contentFrameView);
        titleTV = contentView.findViewById(R.id.title);
        subTitleTV = contentView.findViewById(R.id.subTitle);
        confirmBtn = contentView.findViewById(R.id.confirmBtn);
        // The confirm button's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable gradientDrawable = (GradientDrawable) confirmBtn.getBackground();
        gradientDrawable.setColor(Color.parseColor(currentThemeColor));
        checkMoreBtn = contentView.findViewById(R.id.lookMoreBtn);
        bottomTips = contentView.findViewById(R.id.bottomTips);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Option 1 tells the listener the confirm button was tapped, and option 2 the
                // check-more button.
                bindingClickWithView(v,1);
            }
        });
        checkMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindingClickWithView(v,2);
            }
        });
        // Subclass content must be inflated and its fields assigned before scaling runs, because
        // subclass afterLayoutScaleFactor overrides scale those views.
        resetContentViewSize();
        layoutAfterScaleFactor(view);
        return view;
    }

    protected void disableConfirmBtn(){
        // Inserts an alpha byte: the default #4159EB becomes #884159EB, the same colour at alpha
        // 0x88, about 53% opacity. A colour that already has an alpha byte would give ten hex
        // digits, which Color.parseColor rejects.
        String disabledColor = currentThemeColor.replace("#", "#88");
        GradientDrawable gradientDrawable = (GradientDrawable) confirmBtn.getBackground();
        gradientDrawable.setColor(Color.parseColor(disabledColor));
    }

    protected void enableConfirmBtn(){
        GradientDrawable gradientDrawable = (GradientDrawable) confirmBtn.getBackground();
        gradientDrawable.setColor(Color.parseColor(currentThemeColor));
    }
    @Override
    protected void configuration() {
        super.configuration();
    }

    protected void resetContentViewSize(){
    }

    public static int getScreenWidth_static(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
    protected int getScreenWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight_static(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    protected int getScreenHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * Adds 0.5 before truncating, which rounds to the nearest pixel: 10 dp at density 3.0 gives
     * 30.5 and then 30. px2dip rounds the same way in the other direction.
     */
    public static int dip2px(Context context,float dipValue ){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int)(dipValue*dm.density+0.5f);

    }

    public static int px2dip(Context context,float pxValue ){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int)(pxValue/dm.density + 0.5f);
    }

    /**
     * Converts the pixel height to dp, rounded to the nearest value: 1920 px at density 2.625 is
     * about 731.4, plus 0.5 gives 731 after truncation.
     */
    protected int getScreenDPHeight(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int heightPixels = dm.heightPixels;
        return (int) (heightPixels / density + 0.5f);
    }

    protected int getScreenDPWidth(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        int widthPixels = dm.widthPixels;
        return (int) (widthPixels / density + 0.5f);
    }

    /**
     * A portrait screen 683 dp tall gives a scale of 683 / 763 ≈ 0.895, and a landscape screen 320
     * dp tall gives 320 / 360 ≈ 0.889. Screens at or above the reference are skipped, so the
     * factor is always below 1.
     */
    protected void layoutAfterScaleFactor(View view){
        if (isPortrait()){
            int screenDPHeight = getScreenDPHeight(this.getContext());
            if (screenDPHeight < LOW_DP_DEFAULT) {
                float scale = (float) (screenDPHeight * 1.0 / LOW_DP_DEFAULT);
                afterLayoutScaleFactor(scale,view);
            }
        }else{
            int screenDPHeight = getScreenDPHeight(this.getContext());
            if (screenDPHeight < LOW_DP_DEFAULT_LANDSCAPE) {
                float scale = (float) (screenDPHeight * 1.0 / LOW_DP_DEFAULT_LANDSCAPE);
                afterLayoutScaleFactor(scale,view);
            }
        }
    }

    /**
     * Finds the shared containers by id across the whole page and scales them together with the
     * title, subtitle, tips and both buttons; the lll container is scaled only in landscape.
     */
    protected void afterLayoutScaleFactor(float scale, View view){
        LinearLayout contentV_L = view.findViewById(R.id.contentV_L);
        ImageView imageV = view.findViewById(R.id.imageV);
        LinearLayout titleLL = view.findViewById(R.id.titleLL);
        LinearLayout bottom_l = view.findViewById(R.id.bottom_l);

        scalePaddingAndMargin(scale,contentV_L,imageV,titleLL,titleTV,subTitleTV,bottomTips,
                bottom_l,this.confirmBtn,this.checkMoreBtn);
        if (!isPortrait()){
            LinearLayout lll = view.findViewById(R.id.lll);
            scalePaddingAndMargin(scale,lll);
        }

    }

    protected void scalePaddingAndMargin(float scale, View... views){
        ScaleViewUtil.scaleViewsMarginFontsizePaddingWidth(scale,views);
    }

    /**
     * Applies to one view the same steps as ScaleViewUtil.scaleViewMarginFontsizePaddingWidth,
     * with the arguments in the other order.
     */
    protected void scalePaddingAndMargin(View view, float scale){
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
        view.setLayoutParams(layoutParams);

    }


    /**
     * Changes only views whose params are LinearLayout params and leaves others untouched;
     * scaleWidth does the same for the width.
     */
    protected void scaleHeight(View view,float scale){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.height = (int) (linearParams.height*scale);
            view.setLayoutParams(linearParams);
        }
    }
    protected void scaleWidth(View view,float scale){
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams){
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.width = (int) (linearParams.width*scale);
            view.setLayoutParams(linearParams);
        }
    }

    /**
     * The page is dismissed only when itemClick returns true, and viewDismiss is called before
     * dismiss; a false return leaves the page showing.
     */
    void bindingClickWithView(View v, int clickOption){
        if (mItemClick.itemClick(v.getId(),clickOption)) {
            mItemClick.viewDismiss();
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected BaseAlert.Size getDesireDialogSize() {
        return null;
    }

    @Override
    public boolean getIsFullScreenDialog() {
        return true;
    }

    public boolean doExtraThing(int optionType, Object object) {
        return false;
    }

}
