/*
 * Stand-in for Material Components' TextInputEditText: a plain EditText. The served material
 * AAR needs its own and AppCompat's generated R classes and some twenty AARs' resources, while
 * the app calls EditText's members only (getText, setText, setError).
 */
package com.google.android.material.textfield;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class TextInputEditText extends EditText {

    public TextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
