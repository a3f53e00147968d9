/*
 * Stand-in for the payment SDK's result callback (billing stand-in, see Checkout).
 */
package com.razorpay;

public interface PaymentResultListener {
    void onPaymentSuccess(String paymentId);

    void onPaymentError(int code, String description);
}
