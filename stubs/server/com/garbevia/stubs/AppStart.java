package com.garbevia.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the manifest's launcher activity
 * first, then each activity the app starts, built from the intent the app gave. Every screen's
 * activity and visible texts are printed. The EMA server stand-in of stubs/ runs beside it.
 * Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    /** How long a screen may take to start the next one. */
    private static final long NEXT_SCREEN_WAIT = 4000;

    @Test
    public void start() throws Exception {
        EmaServerStub ema = EmaServerStub.fromCheckout();
        ema.listen(Integer.getInteger("ema.port", 18081));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = nextStarted(activity);
            System.out.println("== Screen " + screen + ": " + type.getName());
            print(activity.getWindow().getDecorView(), "   ");
        }
        ema.stop();
    }

    /** Runs the main looper until the activity starts another one, or the wait is over. */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + NEXT_SCREEN_WAIT;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : (text instanceof EditText && text.getHint() != null ? "(" + text.getHint() + ")" : "");
            if (shown.length() > 0) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
