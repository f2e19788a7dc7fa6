/*
 * Resolves the starting activity class from system properties and launches it with Robolectric,
 * then follows each started intent by launching its component with that same intent, so extras
 * carry over, for at most five hops. A recursive walk of the front activity's decor view prints
 * its shown texts, followed by any showing dialog and the latest toast.
 */
package com.app.player.lts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.player.lts.support.AppHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on its host: `mvn -q test -Dtest=AppStart [-Dactivity=HomePlayerActivity] [-Ddestino=eventos]`.
 * Launches SplashActivity (or the activity named), follows the activities it starts, and prints the one in
 * front with its visible texts, dialog and toast. Not a *Test, so a plain `mvn test` skips it.
 */
public class AppStart extends AppHost {

    @Test
    public void start() throws Exception {
        // A bare class name is looked up in com.app.player.lts.Class; a dotted one is used as a
        // full class name.
        String name = System.getProperty("activity", "SplashActivity");
        Intent intent = new Intent().putExtra("destino", System.getProperty("destino"));
        Activity front = launch(Class.forName(name.contains(".") ? name : "com.app.player.lts.Class." + name),
                System.getProperty("destino") == null ? null : intent);
        // Five hops bound a chain of activities that keep starting one another.
        for (int hops = 0; hops < 5; hops++) {
            Intent next = shadowOf(front).getNextStartedActivity();
            // An implicit intent, such as one opening a link, has no component to launch, so the
            // walk stops there.
            if (next == null || next.getComponent() == null) break;
            front = launch(Class.forName(next.getComponent().getClassName()), next);
        }
        System.out.println("== " + front.getClass().getSimpleName() + " \"" + front.getTitle() + "\"");
        print(front.getWindow().getDecorView(), "   ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog may already be dismissed; only a showing one is printed.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), "   ");
        }
        if (ShadowToast.getTextOfLatestToast() != null) System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Class<?> cls, Intent intent) throws Exception {
        System.out.println("-> " + cls.getSimpleName());
        Activity activity = Robolectric.buildActivity((Class<Activity>) cls, intent).setup().get();
        pump();
        return activity;
    }

    private static void print(View v, String indent) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole; empty texts are skipped and all lines share one indent.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent);
    }
}
