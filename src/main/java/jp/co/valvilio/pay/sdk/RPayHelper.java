package jp.co.valvilio.pay.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Helper class used to build an intent to set as the {@link RPayPaymentRequest}'s
 * {@link RPayPaymentRequest.Builder#resultIntent(PendingIntent) resultIntent}.
 */
public final class RPayHelper {
    private static final String ACTION_PAYMENT_COMPLETE = "rakuten.pay.sdk.intent.action.PAYMENT_COMPLETE";

    /**
     * Create a pending intent which can be used to open up the passed in component.
     *
     * @param context   takes the {@link Context}
     * @param component The component to get launched when this intent is started, with the action
     *                  ACTION_PAYMENT_COMPLETE.
     * @return A PendingIntent which you can pass to {@link RPayPaymentRequest.Builder#resultIntent
     * (PendingIntent)}
     */
    public static PendingIntent newResultPendingIntent(Context context, Class<? extends Activity> component) {
        return PendingIntent.getActivity(context, 0,
                new Intent(context, component).setAction(ACTION_PAYMENT_COMPLETE),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
    }

    /**
     * Checks whether the intent passed in is a payment response.
     *
     * @param intent The intent the activity received
     * @return If it is a complete payment response
     */
    public static boolean isPaymentResultIntent(Intent intent) {
        return ACTION_PAYMENT_COMPLETE.equals(intent.getAction());
    }

    private RPayHelper() {
        throw new AssertionError();
    }
}
