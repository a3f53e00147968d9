package myobfuscated;

import android.view.View;

import com.prirarex.com.Activity.PreminuMember;

/**
 * The payment was recorded: the success part of the screen takes the form's place.
 */
public class SubmitSuccessListener implements VolleyCallbacks.Listener {
    private final PreminuMember activity;

    public SubmitSuccessListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object result) {
        activity.line1.setVisibility(View.GONE);
        activity.line2.setVisibility(View.VISIBLE);
    }
}
