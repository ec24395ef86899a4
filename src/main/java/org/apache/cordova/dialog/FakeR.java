/*
 * Resolves resource ids at run time through Resources.getIdentifier; each getInstance call makes a
 * new instance.
 */
package org.apache.cordova.dialog;

import android.content.Context;

/**
 * Looks resource ids up by type and name in the app's own package, so that plugin code does not
 * depend on the app's R class.
 */
public class FakeR {
    private final Context context;

    private FakeR(Context context) {
        this.context = context;
    }

    public static FakeR getInstance(Context context) {
        return new FakeR(context);
    }

    public int getId(String group, String key) {
        // group is the resource type, such as "layout" or "id"; getIdentifier returns 0 when no
        // such resource exists.
        return context.getResources().getIdentifier(key, group, context.getPackageName());
    }
}
