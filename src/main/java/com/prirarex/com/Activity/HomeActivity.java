/*
 * Shows a single button labelled with the premium_member string as the whole screen. Tapping it
 * starts PreminuMember through an explicit intent.
 */
package com.prirarex.com.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.prirarex.com.R;

import myobfuscated.BaseActivity;

public class HomeActivity extends BaseActivity {

    /**
     * Position of the member's state in the state list; PreminuMember selects it on start.
     */
    public static int statePosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button premium = new Button(this);
        premium.setText(R.string.premium_member);
        premium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, PreminuMember.class));
            }
        });
        // The button is the entire content view, so the tests find it as child 0 of
        // android.R.id.content and click it.
        setContentView(premium);
    }
}
