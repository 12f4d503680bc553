/*
 * Starts the local stub servers, then builds the launcher activity through its full Robolectric
 * lifecycle and prints an indented tree of every visible view on the first screen, with each
 * view's resource name and, for text views, its text.
 */
package cn.mivano.intercity.driver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.mivano.intercity.driver.ui.activity.SplashActivity;

/**
 * The README's start command: creates the launcher activity as the host does, with the stub
 * server started, and prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServers.start();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StringBuilder out = new StringBuilder("First screen: " + splash.getClass().getSimpleName() + "\n");
        print(splash.getWindow().getDecorView(), out, "  ");
        System.out.println(out);
    }

    /**
     * Walks the view tree depth first and adds two spaces of indent per level. A hidden view is
     * skipped together with its whole subtree. An id with no resource entry name makes
     * getResourceEntryName throw, and that name is simply left out.
     */
    private static void print(View v, StringBuilder out, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        out.append(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception ignored) {
            }
        }
        if (v instanceof TextView) out.append(" \"").append(((TextView) v).getText()).append('"');
        out.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), out, indent + "  ");
        }
    }
}
