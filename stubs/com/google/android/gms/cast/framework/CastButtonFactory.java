// Stand-in for Google Cast's CastButtonFactory: finds the cast menu item and starts a device discovery, whose
// end (there is no Cast device here unless a test switched one on) CastContext reports to its listeners.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        CastContext.getSharedInstance(context).notifyCastState();
        return item;
    }
}
