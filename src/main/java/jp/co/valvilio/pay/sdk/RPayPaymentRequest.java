package jp.co.valvilio.pay.sdk;

import android.app.PendingIntent;
import android.text.TextUtils;

/**
 * Class representing a single Rakuten Pay payment request.
 */
public final class RPayPaymentRequest {

    /**
     * Builder for configuring {@link RPayPaymentRequest} instances
     */
    public static final class Builder {

        /**
         * Sets the gateway code value to pass to the payment request intent. This is a required
         * value for the payment request.
         *
         * @param gatewayCode the gateway code. Cannot be null or empty.
         * @return The {@link RPayPaymentRequest.Builder} instance you called the method on
         */
        public Builder gatewayCode(String gatewayCode) {
            this.gatewayCode = gatewayCode;
            return this;
        }

        /**
         * Sets the transaction id value to pass to the payment request intent. This is a required
         * value for the payment request.
         *
         * @param transactionId the transaction id. Cannot be null or empty.
         * @return The {@link RPayPaymentRequest.Builder} instance you called the method on
         */
        public Builder transactionId(String transactionId) {
            this.transactionId = transactionId;
            return this;
        }

        /**
         * Setting this PendingIntent will get launched by Rakuten Pay after the payment
         * completes.
         *
         * @param resultIntent the intent to launch with the result. Cannot be null.
         * @return The {@link RPayPaymentRequest.Builder} instance you called the method on
         */
        public Builder resultIntent(PendingIntent resultIntent) {
            this.resultIntent = resultIntent;
            return this;
        }

        /**
         * A {@link RPayPaymentRequest} will be returned that has all the properties you configured.
         *
         * @return The {@link RPayPaymentRequest} instance
         */
        public RPayPaymentRequest build() {
            if (TextUtils.isEmpty(gatewayCode)) {
                throw new IllegalArgumentException("Gateway code not set");
            }
            if (TextUtils.isEmpty(transactionId)) {
                throw new IllegalArgumentException("Transaction id not set");
            }
            if (resultIntent == null) {
                throw new IllegalArgumentException("Result intent not set");
            }

            return new RPayPaymentRequest(this);
        }

        private String gatewayCode;

        private String transactionId;

        private PendingIntent resultIntent;
    }

    final String gatewayCode;
    final String transactionId;
    final PendingIntent resultIntent;

    private RPayPaymentRequest(Builder builder) {
        this.gatewayCode = builder.gatewayCode;
        this.transactionId = builder.transactionId;
        this.resultIntent = builder.resultIntent;
    }
}
