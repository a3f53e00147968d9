package myobfuscated;

import com.android.volley.RequestQueue;

/**
 * The app's request queue.
 */
public class xg {
    public final RequestQueue queue;

    public xg(RequestQueue queue) {
        this.queue = queue;
    }

    /** Queues the request. */
    public void a(mh request) {
        queue.add(request);
    }
}
