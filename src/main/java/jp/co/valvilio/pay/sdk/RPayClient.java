package jp.co.valvilio.pay.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

/**
 * The main interface for communicating with Rakuten Pay.
 */
public interface RPayClient {
    /**
     * Check if Rakuten Pay is installed on this device.
     *
     * @return returns if Rakuten Pay is installed
     */
    boolean isRPayInstalled();

    /**
     * Create a new intent that starts a new Rakuten Pay transaction. The activity given to
     * {@link RPayPaymentRequest.Builder#resultIntent(android.app.PendingIntent)} will be launched
     * with the result of the transaction.
     *
     * @param request the {@link RPayPaymentRequest}
     * @return A fully-formed intent suitable to pass to {@link Activity#startActivity(Intent)}
     * @throws ActivityNotFoundException if the Rakuten Pay application cannot be launched
     */
    Intent newRPayIntent(RPayPaymentRequest request) throws ActivityNotFoundException;

    /**
     * Create a new intent that opens the Rakuten Pay service page.
     *
     * @return A fully-formed intent to view the Rakuten Pay service page
     */
    Intent newRPayNotInstalledIntent();

    /**
     * Builder for configuring {@link RPayClient} instances
     */
    final class Builder {
        /**
         * Create and configure a new {@link Builder} instance.
         *
         * @param context takes the {@link android.content.Context}
         */
        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        /**
         * Enable debugging logging to the Default Android Logger.
         *
         * @param debug True to enable debugging
         * @return The builder you called the method on
         */
        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * Creates a new instance of a {@link RPayClient} using the specified
         * settings. The instance will be ready to be used immediately.
         *
         * @return The configured {@link RPayClient} instance
         */
        public synchronized RPayClient build() {
            return new RPayClientImpl(this);
        }

        final Context context;

        boolean debug = false;
    }
}
