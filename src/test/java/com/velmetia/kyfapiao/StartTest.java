/*
 * Checks the first-launch consent flow and the later launch in one ordered test, because the
 * second half depends on the flag saved by the first. It opens the agreement link, tries to
 * confirm without ticking the checkbox, then confirms with it ticked and checks the stored
 * first-tip flag. It then builds MainActivity from the recorded intent and switches tabs. A final
 * FirstActivity build shows that the next launch goes to MainActivity.
 */
package com.velmetia.kyfapiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;

import com.velmetia.kyfapiao.AD.FirstActivity;
import com.velmetia.kyfapiao.Activity.FtoolWebViewActivity;
import com.velmetia.kyfapiao.Activity.MainActivity;
import com.velmetia.kyfapiao.Util.DataUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start job: agreement on first launch, then the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchAsksForConsentThenOpensTheTabs() {
        FirstActivity first = Robolectric.buildActivity(FirstActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // The service-agreement link opens the web screen and passes the shown link text as the
        // title extra.
        dialog.findViewById(R.id.tv_server).performClick();
        Intent web = shadowOf(first).getNextStartedActivity();
        assertEquals(FtoolWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("《服务协议》", web.getStringExtra("title"));

        // Without the tick, confirming only shows a toast. The web intent was already taken off
        // the queue above, so a null next activity proves that nothing new was launched.
        dialog.findViewById(R.id.tv_sure).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请先勾选同意按钮才可继续！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(first).getNextStartedActivity());

        ((CheckBox) dialog.findViewById(R.id.id_checkbox)).setChecked(true);
        dialog.findViewById(R.id.tv_sure).performClick();
        // Accepting stores the first-tip flag as false, which is what lets the launch at the end
        // skip the dialog.
        assertFalse(DataUtil.getFisrtTip(first));
        Intent main = shadowOf(first).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // FirstActivity finishes itself after starting MainActivity, so it does not stay on the
        // back stack.
        assertTrue(first.isFinishing());

        // Built from the recorded intent so MainActivity receives whatever extras FirstActivity
        // sent.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        activity.findViewById(R.id.id_tab_range).performClick();
        ShadowLooper.idleMainLooper();
        // Each tab click is followed by idling so visibility changes have landed before isShown is
        // read. The setting tab must also hide the range layout, so only one tab page shows at a
        // time.
        assertTrue(activity.findViewById(R.id.id_range_layout).isShown());
        activity.findViewById(R.id.id_tab_setting).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.findViewById(R.id.id_scrollvewi).isShown());
        assertFalse(activity.findViewById(R.id.id_range_layout).isShown());

        // A second launch goes straight on.
        FirstActivity again = Robolectric.buildActivity(FirstActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
