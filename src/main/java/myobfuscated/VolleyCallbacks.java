package myobfuscated;

/**
 * The app's request callbacks: a response body or the error that stopped the request.
 */
public final class VolleyCallbacks {

    public interface Listener {
        void onResponse(Object result);
    }

    public interface ErrorListener {
        void onErrorResponse(ErrorResponse error);
    }
}
