/*
 * Runs the consent pages once and stores the result. showGDPRDialogInLuncher returns early once
 * the answered flag is saved. Otherwise it builds one flow object, which opens page 1 or page 4 by
 * the locale's country. Page 1 moves on to page 2, page 2 goes back to 1 or on to 3, and page 3
 * goes back to 2. finish is reached from page 1, from page 3's confirm or from page 4. It saves
 * the two ticks and the answered flag, then tells the privacy listener and the delegate.
 */
package com.weltaria.common.managers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorlatra.common.gdpr.PrivacyPartnerAdapter;
import com.lorlatra.common.gdpr.ui.customAlert.CustomAlert;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage1;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage2;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage3;
import com.lorlatra.common.gdpr.ui.customAlert.CustomPage4;
import com.valdarix.adjh.R;
import com.weltaria.common.PrivacyDialogResultDelegate;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Consent flow: shows the consent pages until they are answered once, keeps the answers and
 * reports them. EU/EEA devices (by locale country) get pages 1 to 3, others the notice page 4.
 */
public class NewGDPRManager {
    private static final String TAG = "NewGDPRManager";
    /**
     * Holds "1" once finish has run; any other value, including no value at all, reads as
     * unanswered.
     */
    private static final String KEY_ANSWERED = "dbtgdpr_answered";
    private static final String KEY_PRIVACY = "dbtgdpr_privacy";
    private static final String KEY_COLLECTION = "dbtgdpr_collection";
    private static final String PARTNERS_FILE = "dbtgdpr_partners.json";
    /** EU and EEA countries, plus the UK and Switzerland. */
    private static final List<String> EU_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY",
            "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL",
            "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    private final Activity act;
    private final PrivacyDialogResultDelegate privacyListener;
    private final NewGDPRDelegate delegate;
    /** The ticks chosen so far, carried between pages. */
    private boolean privacy;
    private boolean collection;
    /**
     * Given to pages 1 and 3, so the ticks changed on either page are written into this flow's
     * shared fields.
     */
    private final CustomPage1.CheckStateChangeListener checks = new CustomPage1.CheckStateChangeListener() {
        @Override
        public void stateChange(int type, boolean state) {
            // Type 1 is the privacy box, type 2 the collection box.
            if (type == 1) {
                privacy = state;
            } else {
                collection = state;
            }
        }
    };

    private NewGDPRManager(Activity act, PrivacyDialogResultDelegate privacyListener, NewGDPRDelegate delegate) {
        this.act = act;
        this.privacyListener = privacyListener;
        this.delegate = delegate;
    }

    public static boolean isAnswered(Context ctx) {
        return "1".equals(SharedPreferencesUtil.getInstance().getString(ctx, KEY_ANSWERED, ""));
    }

    /**
     * Does nothing when the consent was answered before.
     */
    public static void showGDPRDialogInLuncher(Activity act, PrivacyDialogResultDelegate privacyListener, NewGDPRDelegate delegate) {
        if (isAnswered(act)) {
            return;
        }
        NewGDPRManager flow = new NewGDPRManager(act, privacyListener, delegate);
        // Uses the country of the configuration's locale, not the device location. An empty
        // country, as with a locale that has only a language, is not in the list and gets page 4.
        String country = act.getResources().getConfiguration().locale.getCountry();
        if (EU_COUNTRIES.contains(country.toUpperCase(Locale.ROOT))) {
            flow.showPage1();
        } else {
            flow.showPage4();
        }
    }

    private void showPage1() {
        // Passes the current ticks, so page 1 shown again from page 2 gets the values chosen
        // before.
        new CustomPage1(act, privacy, collection, new Clicks() {
            @Override
            public boolean itemClick(int viewId, int clickOption) {
                // Code 1 ends the flow from page 1 with the ticks as they stand; any other code
                // opens page 2.
                if (clickOption == 1) {
                    finish(1, clickOption);
                } else {
                    showPage2();
                }
                return true;
            }
        }, checks).show();
    }

    private void showPage2() {
        new CustomPage2(act, new Clicks() {
            @Override
            public boolean itemClick(int viewId, int clickOption) {
                if (clickOption == 1) {
                    showPage1();
                } else {
                    showPage3();
                }
                return true;
            }
        }).show();
    }

    private void showPage3() {
        new CustomPage3(act, privacy, collection, null, loadPartners(), new Clicks() {
            @Override
            public boolean itemClick(int viewId, int clickOption) {
                // Code 1000 opens the privacy policy and returns false, so page 3 stays open.
                if (clickOption == 1000) {
                    openLink(act.getString(R.string.dbtgdpr_privacy_url));
                    return false;
                }
                if (clickOption == 2) {
                    showPage2();
                    return true;
                }
                // The confirm code adds 100 for privacy and 10 for collection.
                privacy = clickOption >= 100;
                // For example, 110 sets both ticks, 100 sets only privacy because 100 % 100 is 0,
                // and 10 sets only collection. These codes overwrite whatever the tick listener
                // recorded.
                collection = clickOption % 100 == 10;
                finish(3, clickOption);
                return true;
            }
        }, checks, new CustomPage3.GridItemClickListener() {
            @Override
            public void itemClick(PrivacyPartnerAdapter.PartnerBean bean, int position) {
                openLink(bean.getLink());
            }
        }).show();
    }

    private void showPage4() {
        new CustomPage4(act, new Clicks() {
            @Override
            public boolean itemClick(int viewId, int clickOption) {
                // The notice page has no boxes, so any click counts as agreement to both.
                privacy = true;
                collection = true;
                finish(4, clickOption);
                return true;
            }
        }).show();
    }

    /**
     * page is 1, 3 or 4, and code is the click that ended the flow; the delegate's message is
     * always empty. The answered flag is written before the listeners run, so a listener that
     * calls isAnswered, as requestPermissions does, finds the flow done.
     */
    private void finish(int page, int code) {
        SharedPreferencesUtil prefs = SharedPreferencesUtil.getInstance();
        prefs.setString(act, KEY_PRIVACY, privacy ? "1" : "0");
        prefs.setString(act, KEY_COLLECTION, collection ? "1" : "0");
        prefs.setString(act, KEY_ANSWERED, "1");
        if (privacyListener != null) {
            if (privacy) {
                privacyListener.userAssent();
            } else {
                privacyListener.userRefuse();
            }
        }
        if (delegate != null) {
            delegate.onComplete(page, code, "");
        }
    }

    /**
     * If no activity can open the link, it is only logged and the page stays as it is.
     */
    private void openLink(String url) {
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            DBTLogger.PublicLogI(TAG, "no browser for " + url);
        }
    }

    /**
     * Reads a JSON array of objects with companyId, name and link from an asset. A missing field
     * becomes an empty string. A read or parse error is logged, and the partners read so far are
     * returned, possibly none.
     */
    private List<PrivacyPartnerAdapter.PartnerBean> loadPartners() {
        List<PrivacyPartnerAdapter.PartnerBean> partners = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(CommonUtil.readAsset(act, PARTNERS_FILE));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                PrivacyPartnerAdapter.PartnerBean bean = new PrivacyPartnerAdapter.PartnerBean();
                bean.setCompanyId(item.optString("companyId"));
                bean.setName(item.optString("name"));
                bean.setLink(item.optString("link"));
                partners.add(bean);
            }
        } catch (IOException | JSONException e) {
            DBTLogger.PublicLogI(TAG, "cannot read " + PARTNERS_FILE + ": " + e);
        }
        return partners;
    }

    /**
     * Gives each page's click listener an empty viewDismiss, so the flow reacts only to clicks.
     */
    private abstract static class Clicks implements CustomAlert.ItemClickListener {
        @Override
        public void viewDismiss() {
        }
    }
}
