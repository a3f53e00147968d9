package myobfuscated;

import android.widget.Toast;

import com.prirarex.com.Activity.PreminuMember;

public class SubmitErrorListener implements VolleyCallbacks.ErrorListener {
    private final PreminuMember activity;

    public SubmitErrorListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(ErrorResponse error) {
        Toast.makeText(activity, "Request failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
