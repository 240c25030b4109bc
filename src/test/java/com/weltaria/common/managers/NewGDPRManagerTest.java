/*
 * Drives NewGDPRManager's consent dialog under Robolectric. start opens the dialog on a fresh
 * activity and records each delegate and completion callback in calls. The tests then tap views on
 * the latest shown dialog and check which page appears, how ticks carry between pages and which
 * calls end the flow. Each page is identified by a body view that only that page has. Locale and
 * orientation come from the qualifiers, de-rDE by default: the de-rDE and en-rGB runs open on page
 * 1 and the en-rUS runs open on page 4.
 */
package com.weltaria.common.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.GridView;
import android.widget.TextView;

import com.valdarix.adjh.R;
import com.weltaria.common.PrivacyDialogResultDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "de-rDE")
public class NewGDPRManagerTest {
    /**
     * Callbacks in arrival order; assertDone compares the whole list, so both order and count
     * matter.
     */
    private final List<String> calls = new ArrayList<>();
    private Activity act;

    private void start() {
        act = Robolectric.buildActivity(Activity.class).setup().get();
        // Delegate calls record "assent" or "refuse"; the completion callback records its type and
        // result, with the message appended and no separator.
        NewGDPRManager.showGDPRDialogInLuncher(act, new PrivacyDialogResultDelegate() {
            @Override
            public void userAssent() {
                calls.add("assent");
            }

            @Override
            public void userRefuse() {
                calls.add("refuse");
            }
        }, (type, result, msg) -> calls.add("complete " + type + " " + result + msg));
        // Runs anything the manager posted to the main looper before a test looks for the dialog.
        ShadowLooper.idleMainLooper();
    }

    /** The page on screen, checked by a view only that page's body has. */
    private Dialog page(int bodyViewId) {
        // A step may open a new dialog, so the latest one stands for the page now on screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(bodyViewId));
        return dialog;
    }

    private void click(int viewId) {
        ShadowDialog.getLatestDialog().findViewById(viewId).performClick();
        // Lets a page switch or callback posted by the click run before the next check.
        ShadowLooper.idleMainLooper();
    }

    private boolean checked(int viewId) {
        com.lorlatra.common.gdpr.ui.customAlert.CustomImageView box =
                ShadowDialog.getLatestDialog().findViewById(viewId);
        return box.isChecked();
    }

    private void assertDone(String... expected) {
        // The delegate call must come before the completion entry, e.g. "assent" then "complete 1
        // 1".
        assertEquals(Arrays.asList(expected), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(NewGDPRManager.isAnswered(act));
    }

    @Test
    public void page1AgreeOnlyWithBothBoxes() {
        start();
        Dialog page1 = page(R.id.group_ll);
        assertEquals(act.getString(R.string.DBT_GDPR_PAGE1_3),
                ((TextView) page1.findViewById(R.id.check1Msg)).getText().toString());
        // Confirm starts disabled and stays so with one box ticked; only both boxes enable it.
        assertFalse(page1.findViewById(R.id.confirmBtn).isEnabled());
        click(R.id.check1);
        assertFalse(page1.findViewById(R.id.confirmBtn).isEnabled());
        click(R.id.check2);
        assertTrue(page1.findViewById(R.id.confirmBtn).isEnabled());
        click(R.id.confirmBtn);
        assertDone("assent", "complete 1 1");
    }

    @Test
    public void moreLeadsToPage3WithTicksAndConfirmsPrivacyOnly() {
        start();
        // Ticking check1 on page 1 shows up as the privacy tick, check2, on page 3; with only
        // privacy ticked the result is 100.
        click(R.id.check1);
        click(R.id.lookMoreBtn);
        page(R.id.dataDesc);
        click(R.id.lookMoreBtn);
        page(R.id.gridView);
        // Page 3: check2 is privacy, check1 collection.
        assertTrue(checked(R.id.check2));
        assertFalse(checked(R.id.check1));
        click(R.id.confirmBtn);
        assertDone("assent", "complete 3 100");
    }

    @Test
    public void page3BothAndBackCarryTicks() {
        start();
        click(R.id.lookMoreBtn);
        click(R.id.lookMoreBtn);
        click(R.id.check1);
        click(R.id.check2);
        // On page 3 this button leads back to page 2, and page 2's confirm leads back to page 1,
        // which then shows both ticks; ticking both on page 3 gives result 110.
        click(R.id.lookMoreBtn);
        page(R.id.dataDesc);
        click(R.id.confirmBtn);
        page(R.id.group_ll);
        assertTrue(checked(R.id.check1));
        assertTrue(checked(R.id.check2));
        click(R.id.lookMoreBtn);
        click(R.id.lookMoreBtn);
        click(R.id.confirmBtn);
        assertDone("assent", "complete 3 110");
    }

    @Test
    public void page3NoneRefusesAndLinksStay() {
        start();
        click(R.id.lookMoreBtn);
        click(R.id.lookMoreBtn);
        Dialog page3 = page(R.id.gridView);
        TextView footer = page3.findViewById(R.id.checkBottomMsg);
        Spanned text = (Spanned) footer.getText();
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        // Taps each clickable span that is not a URLSpan; the next started activity must view the
        // privacy URL, the same one the footer's single URLSpan holds.
        for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
            if (!(span instanceof URLSpan)) {
                span.onClick(footer);
            }
        }
        assertOpened(act.getString(R.string.dbtgdpr_privacy_url));
        assertEquals(links[0].getURL(), act.getString(R.string.dbtgdpr_privacy_url));
        GridView grid = page3.findViewById(R.id.gridView);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("AdMob", ((TextView) grid.getChildAt(0).findViewById(R.id.grid_item)).getText().toString());
        // Position 1 of the four-entry grid opens the Chartboost privacy page, and the dialog
        // stays open.
        grid.performItemClick(null, 1, 0);
        assertOpened("https://chartboost.com/legal/privacy-policy");
        // Opening links sends no callback; only confirm does, here with nothing ticked, which
        // gives refuse and result 0.
        assertTrue(calls.isEmpty());
        click(R.id.confirmBtn);
        assertDone("refuse", "complete 3 0");
    }

    private void assertOpened(String url) {
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void page4OutsideEuThenNothingWhenAnswered() {
        start();
        page(R.id.xx);
        click(R.id.confirmBtn);
        assertDone("assent", "complete 4 1");
        calls.clear();
        // A second start on a new activity must show no dialog and send no callback once
        // isAnswered holds.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        assertTrue(calls.isEmpty());
    }

    @Test
    @Config(qualifiers = "de-rDE-land")
    public void pages1To3InLandscape() {
        start();
        page(R.id.group_ll);
        // lll is found on every landscape page checked here, along with the page's own body view.
        page(R.id.lll);
        click(R.id.lookMoreBtn);
        page(R.id.dataDesc);
        click(R.id.lookMoreBtn);
        GridView grid = page(R.id.gridView).findViewById(R.id.gridView);
        // Landscape lays the grid out in five columns.
        assertEquals(5, grid.getNumColumns());
        page(R.id.lll);
        click(R.id.check2);
        click(R.id.confirmBtn);
        assertDone("assent", "complete 3 100");
    }

    @Test
    @Config(qualifiers = "en-rGB-land")
    public void ukGetsPage1InLandscape() {
        start();
        page(R.id.group_ll);
        page(R.id.lll);
    }

    @Test
    @Config(qualifiers = "en-rUS-land")
    public void page4InLandscape() {
        start();
        page(R.id.xx);
        page(R.id.lll);
        click(R.id.confirmBtn);
        assertDone("assent", "complete 4 1");
    }
}
