/*
 * Runs the app's start-up path under Robolectric as a printed walkthrough rather than an assertion
 * test. It starts StandInServer, builds FirstActivity, accepts the agreement dialog if one is
 * showing, then builds whatever activity FirstActivity asked to start and clicks through four
 * tabs. After each step, show prints the visible text tree and renders the window into a numbered
 * PNG under target. mShot is the counter that numbers those files in call order. The server is
 * stopped in a finally block, so a failed step still stops it.
 */
package com.velmetia.kyfapiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velmetia.kyfapiao.AD.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start command (see README): launches FirstActivity as Android does, with the stand-in
 * server up, prints what each screen shows and saves it as target/screen-N.png. A new user
 * ticks the agreement and taps 同意; then each tab is tapped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Screenshots taken so far; show pre-increments it, so the first file written is screen-1.png.
     */
    private int mShot;

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // On a later launch no dialog shows, so this check lets the run go straight on. When
            // it does show, it is captured before the checkbox is ticked.
            if (dialog != null && dialog.isShowing()) {
                show("启动：协议对话框", dialog.getWindow().getDecorView());
                ((CheckBox) dialog.findViewById(R.id.id_checkbox)).setChecked(true);
                dialog.findViewById(R.id.tv_sure).performClick();
            }
            // Robolectric only records the activity FirstActivity asked for and does not launch
            // it, so the next line builds it by class name from the intent, passing the intent so
            // its extras reach the new activity.
            Intent next = shadowOf(first).getNextStartedActivity();
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // Runs posted main-looper work so the first screen has settled before any tab is
            // clicked.
            ShadowLooper.idleMainLooper();
            int[] tabs = {R.id.id_tab_home, R.id.id_tab_range, R.id.id_tab_tool, R.id.id_tab_setting};
            for (int tab : tabs) {
                main.findViewById(tab).performClick();
                // Idles after each click so posted tab switching finishes before the screen is
                // printed and drawn.
                ShadowLooper.idleMainLooper();
                show(main.getClass().getSimpleName() + " · " + ((TextView) main.findViewById(tab)).getText(), main.getWindow().getDecorView());
            }
        } finally {
            server.stop();
        }
    }

    private void show(String title, View root) throws Exception {
        System.out.println("===== " + title + " =====");
        print(root, "");
        // Measures and lays out at fixed 1080x1920 bounds before drawing, so the drawn view
        // matches the bitmap size and every saved picture has the same dimensions.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target folder must exist there for
        // the stream to open.
        try (FileOutputStream out = new FileOutputStream("target/screen-" + (++mShot) + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Depth-first walk that prints each shown TextView with non-empty text, indenting two spaces
     * per level and prefixing check boxes with [x] or [ ]. A view that is not shown returns at
     * once, which skips its whole subtree.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String kind = view instanceof CheckBox ? "[" + (((CheckBox) view).isChecked() ? "x" : " ") + "] " : "";
            System.out.println(indent + kind + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
