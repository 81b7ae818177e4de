// Stand-in for LitePal (org.litepal), which no registry serves: only initialize(Context).
// The app keeps no LitePal tables, so the context is all it holds.
package org.litepal;

import android.content.Context;

public final class LitePal {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }
}
