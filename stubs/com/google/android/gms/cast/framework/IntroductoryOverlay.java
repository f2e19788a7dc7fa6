// Stand-in for Google Cast's IntroductoryOverlay (the tip over the cast button): no overlay is drawn here. It
// keeps whether it is showing; a single-time overlay shows once per app (remembered in its preferences), and
// removing a showing overlay tells its dismissed listener.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

public class IntroductoryOverlay {
    private final Activity activity;
    private final boolean singleTime;
    private final OnOverlayDismissedListener listener;
    private boolean showing;

    private IntroductoryOverlay(Builder builder) {
        this.activity = builder.activity;
        this.singleTime = builder.singleTime;
        this.listener = builder.listener;
    }

    public void show() {
        SharedPreferences prefs = activity.getSharedPreferences("IntroductoryOverlay", Context.MODE_PRIVATE);
        if (singleTime && prefs.getBoolean("shown", false)) {
            return;
        }
        prefs.edit().putBoolean("shown", true).apply();
        showing = true;
    }

    public void remove() {
        if (showing) {
            showing = false;
            if (listener != null) {
                listener.onOverlayDismissed();
            }
        }
    }

    public interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    public static class Builder {
        private final Activity activity;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
        }

        public Builder setTitleText(int stringResource) {
            return this;
        }

        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        public IntroductoryOverlay build() {
            return new IntroductoryOverlay(this);
        }
    }
}
