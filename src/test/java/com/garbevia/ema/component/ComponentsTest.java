/*
 * Checks the app's dialog and toast helpers against a bare Robolectric activity. AlertDialog keeps
 * the dialog it showed in a static field, which the test reads after each call. ProgressDialog is
 * found as the latest shadow dialog, and LoadingDialog through the instance its factory returns.
 * Each test also covers an edge case: defaults for an empty title, no new dialog over a finishing
 * activity, separate progress per loading dialog, and no toast from a non-Activity context.
 */
package com.garbevia.ema.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garbevia.ema.Host;
import com.garbevia.ema.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    private Activity activity;

    @Before
    public void setUp() {
        Host.device();
        // setup() takes the activity through create, start and resume, so dialogs can be shown
        // over it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void alertDialogsShowTheirContentAndButtons() {
        final boolean[] clicked = new boolean[1];
        // The six-argument form has one button: the negative button is absent and the positive one
        // runs the given listener.
        AlertDialog.showSimpleAlertDialog(activity, R.drawable.dialog_err_icon, "标题", "内容", "好", v -> clicked[0] = true);
        assertTrue(AlertDialog.dialog.isShowing());
        assertEquals("标题", text(AlertDialog.dialog, R.id.dialog_title));
        assertEquals("内容", text(AlertDialog.dialog, R.id.dialog_content_info));
        assertNull(AlertDialog.dialog.findViewById(R.id.dialog_negative_button));
        Host.click(AlertDialog.dialog.findViewById(R.id.dialog_positive_button));
        assertTrue(clicked[0]);

        // An empty title falls back to the app name. The content is read as HTML, so the bold tags
        // are dropped from the text, and the eight-argument form adds a negative button.
        AlertDialog.showSimpleAlertDialog(activity, -1, "", "<b>加粗</b>", "是", null, "否", null);
        assertEquals("加粗", text(AlertDialog.dialog, R.id.dialog_content_info));
        assertEquals(activity.getString(R.string.app_name), text(AlertDialog.dialog, R.id.dialog_title));
        assertEquals("否", ((Button) AlertDialog.dialog.findViewById(R.id.dialog_negative_button)).getText().toString());

        // Once the activity is finishing, the helper shows nothing new, and the static field still
        // holds the previous dialog.
        activity.finish();
        android.app.Dialog shown = AlertDialog.dialog;
        AlertDialog.showSimpleAlertDialog(activity, -1, "", "不显示", "", null);
        assertTrue(shown == AlertDialog.dialog);
    }

    @Test
    public void progressDialogShowsUntilDismissed() {
        ProgressDialog.showProgressDialog(activity, "正在登录");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("正在登录", text(dialog, R.id.dialog_progress_content));
        // dismissProgressDialog takes no argument, so the helper must keep the dialog it showed
        // itself.
        ProgressDialog.dismissProgressDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsItsProgress() {
        LoadingDialog dialog = LoadingDialog.showLoadingDialog(activity, -1, "下载", "正在下载", "取消", null);
        assertTrue(dialog.isShowing());
        assertEquals("正在下载", dialog.getContentTextView().getText().toString());
        // A null listener leaves the loading dialog without a negative button even though a label
        // is passed.
        assertNull(dialog.getNegativeButton());
        dialog.setProgress(42);
        assertEquals(42, dialog.getProgress());
        assertEquals(View.VISIBLE, dialog.getProgressBar().getVisibility());
        // setProgress shows the bar and writes the percent into the progress text, so 42 reads as
        // 42%.
        assertEquals("已完成 42%", dialog.getProgressTextView().getText().toString());
        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void loadingDialogKeepsToItsOwnViews() {
        LoadingDialog shown = LoadingDialog.showLoadingDialog(activity, -1, "下载", "正在下载", "取消", null);
        // createDialog builds a second dialog without showing it; progress set on the shown dialog
        // must not reach it.
        LoadingDialog newer = LoadingDialog.createDialog(activity, -1, "下载", "等待", "取消", null);
        shown.setProgress(30);
        assertEquals(30, shown.getProgress());
        assertEquals(0, newer.getProgress());
        shown.dismiss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void richToastShowsIconAndText() {
        RichToast.richToastShow(activity, R.drawable.toast_error, "出错了", Toast.LENGTH_LONG);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(Toast.LENGTH_LONG, toast.getDuration());
        assertEquals("出错了", ((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        assertTrue(((ImageView) toast.getView().findViewById(R.id.img)).getDrawable() != null);

        // With an application context no toast is shown, so the latest toast is still the first
        // one.
        RichToast.richToastShow(activity.getApplicationContext(), "不是Activity");
        assertTrue(toast == ShadowToast.getLatestToast());
    }
}
