/*
 * Drives PrinterSettingActivity under Robolectric against the server reached through the js rule,
 * and checks four things: loaded settings fill the switches and rows, choices made in the bottom
 * dialogs and switch changes are saved and read back by a fresh activity, a failed request is
 * toasted and leaves the screen open, and an open dialog keeps its contents when the activity is
 * recreated. The helpers read views from whichever activity is stored in the field. That field
 * must be reassigned whenever a test builds or recreates the screen.
 */
package com.lorrarex.printersdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dratelio.JsSide;
import com.lorrarex.printersdk.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The printer settings screen, loading from and saving to the boss server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterSettingActivityTest {
    @Rule
    public final JsSide js = new JsSide();
    private PrinterSettingActivity activity;

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Switch billType(int id) {
        return activity.findViewById(id);
    }

    /**
     * The leading "" turns the chain into string concatenation. Without it, adding booleans would
     * not compile. The order is switch_yujie, switch_jiezhang, switch_chufang, so checked,
     * checked, unchecked gives "truetruefalse" and one assertEquals covers all three switches.
     */
    private String switches() {
        return "" + billType(R.id.switch_yujie).isChecked() + billType(R.id.switch_jiezhang).isChecked()
                + billType(R.id.switch_chufang).isChecked();
    }

    /**
     * Opens the dialog behind a row and clicks the item at a zero-based position. It then asserts
     * that the dialog has gone, so a caller that passes a tag the row never uses fails here.
     */
    private void pick(int layoutId, String tag, int position) {
        activity.findViewById(layoutId).performClick();
        // Runs the pending fragment transaction so that findFragmentByTag finds the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        ListView menu = dialog.getDialog().findViewById(R.id.lv_menu);
        menu.performItemClick(null, position, position);
        // Advances the looper clock one second, so delayed tasks posted by the click run before
        // the removal check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(dialog.isAdded());
    }

    private void save() {
        ((TopView) activity.findViewById(R.id.top_view)).rightTextView.performClick();
    }

    @Test
    public void settingsLoadAndSaveWithTheServer() {
        js.signIn("token-1");
        activity = Robolectric.setupActivity(PrinterSettingActivity.class);
        // Loading is asynchronous. switch_yujie becoming checked is the sign that the loaded
        // settings have been applied.
        JsSide.idleUntil(() -> billType(R.id.switch_yujie).isChecked());
        assertEquals("truetruefalse", switches());
        // Position 2 is the third item, shown as "3".
        pick(R.id.ll_count, "buttom_count", 2);
        assertEquals("3", text(R.id.tv_count));
        pick(R.id.ll_width, "buttom_width", 1);
        assertEquals("80mm", text(R.id.tv_kuandu));
        billType(R.id.switch_yujie).setChecked(false);
        billType(R.id.switch_chufang).setChecked(true);
        save();
        // A successful save finishes the activity. The toast is checked only after that.
        JsSide.idleUntil(() -> activity.isFinishing());
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        // A fresh activity must load what was saved. The switches now read "falsetruetrue":
        // switch_yujie was turned off, switch_chufang was turned on, and switch_jiezhang was left
        // as it was.
        activity = Robolectric.setupActivity(PrinterSettingActivity.class);
        JsSide.idleUntil(() -> text(R.id.tv_count).equals("3"));
        assertEquals("80mm", text(R.id.tv_kuandu));
        assertEquals("falsetruetrue", switches());
    }

    @Test
    public void anErrorIsToastedAndTheScreenStays() {
        // No signIn happens here, so requests go out without a token.
        js.controller().getRequestAddress(js.server.getUrl());
        activity = Robolectric.setupActivity(PrinterSettingActivity.class);
        // The first toast comes from the failed load.
        JsSide.idleUntil(() -> ShadowToast.shownToastCount() == 1);
        save();
        // The save fails too and adds the second toast.
        JsSide.idleUntil(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("未登录，缺少bossToken", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anOpenDialogKeepsItsItemsAcrossARotation() {
        js.signIn("token-1");
        // Keeping the controller lets the test call recreate later.
        ActivityController<PrinterSettingActivity> screen = Robolectric.buildActivity(PrinterSettingActivity.class).setup();
        screen.get().findViewById(R.id.ll_count).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog found after recreation must still have its title and three items, not just
        // exist as a fragment.
        activity = screen.recreate().get();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("buttom_count");
        assertEquals("选择数量", ((TextView) dialog.getDialog().findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, ((ListView) dialog.getDialog().findViewById(R.id.lv_menu)).getAdapter().getCount());
    }
}
