/*
 * Billing stand-in for the payment SDK's Checkout: no payment can be made here. open() logs the
 * options it was given (tag "Checkout") and answers unpaid, through the activity's
 * PaymentResultListener.onPaymentError. Nothing here calls onPaymentSuccess.
 */
package com.razorpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class Checkout {

    public void open(final Activity activity, JSONObject options) {
        Log.i("Checkout", "open " + options);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ((PaymentResultListener) activity).onPaymentError(0, "Payment not made: billing is a stand-in here");
            }
        });
    }
}
