/*
 * Logs any object under one tag; String.valueOf makes a null message log as the text null.
 */
package hpl.kivii.choosefile.util;

import android.util.Log;

public class L {
    private static final String TAG = "ChooseFile";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
