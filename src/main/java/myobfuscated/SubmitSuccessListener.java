package myobfuscated;

import android.view.View;

import com.android.volley.Response;
import com.prirarex.com.Activity.PreminuMember;

/**
 * The payment was recorded: the success part of the screen takes the form's place.
 */
public class SubmitSuccessListener implements Response.Listener<String> {
    private final PreminuMember activity;

    public SubmitSuccessListener(PreminuMember activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.line1.setVisibility(View.GONE);
        activity.line2.setVisibility(View.VISIBLE);
    }
}
