/*
 * Settings built from the application for the image pipeline set up in
 * TanzApplication.initCoreSdks (the library behind these short names is not in the source; only
 * this call form is). It keeps the application context that the pipeline works with.
 */
package z3;

import android.content.Context;

public final class a_2 {

    public final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 j(Context context) {
        return new a_2(context.getApplicationContext());
    }
}
