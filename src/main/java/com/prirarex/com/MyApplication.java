package com.prirarex.com;

import android.app.Application;

import java.util.Locale;

public class MyApplication extends Application {

    /**
     * The app's language, language only: screens compare its text with "en", "gu" and "hi".
     */
    public static Locale locale = new Locale("en");
}
