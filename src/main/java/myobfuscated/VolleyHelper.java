package myobfuscated;

import android.content.Context;

import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    private static xg queue;

    /** The one request queue of the app, made on first use. */
    public static synchronized xg getQueue(Context context) {
        if (queue == null) {
            queue = new xg(Volley.newRequestQueue(context.getApplicationContext()));
        }
        return queue;
    }
}
