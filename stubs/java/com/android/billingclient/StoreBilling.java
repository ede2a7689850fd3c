// Stands in for the store's billing service: every purchase answers unpaid (cancelled) unless a test sets it to paid.
package com.android.billingclient;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class StoreBilling {

    public static final int RESULT_OK = 0;

    public interface PurchaseListener {
        void onPurchased(Purchase purchase);

        void onCancelled();
    }

    public static final class Purchase {
        private final String orderId;
        private final String originalJson;
        private final String signature;

        Purchase(String orderId, String originalJson, String signature) {
            this.orderId = orderId;
            this.originalJson = originalJson;
            this.signature = signature;
        }

        public String getOrderId() {
            return orderId;
        }

        public String getOriginalJson() {
            return originalJson;
        }

        public String getSignature() {
            return signature;
        }
    }

    private static boolean paid = false;

    private StoreBilling() {
    }

    // For tests only.
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static void purchase(final Activity activity, final String sku, final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    listener.onCancelled();
                    return;
                }
                long now = System.currentTimeMillis();
                String orderId = "GPA.0000-" + now;
                String json = "{\"orderId\":\"" + orderId + "\",\"packageName\":\"" + activity.getPackageName()
                        + "\",\"productId\":\"" + sku + "\",\"purchaseTime\":" + now
                        + ",\"purchaseState\":0,\"purchaseToken\":\"token-" + now + "\"}";
                // The signature is only a fixed prefix plus the time, unlike a Play Billing
                // Purchase, whose signature is made over the original JSON, so no check against a
                // key would pass.
                listener.onPurchased(new Purchase(orderId, json, "signature-" + now));
            }
        });
    }
}
