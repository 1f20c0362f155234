/*
 * Immutable holder for the six values carried by a payment-complete intent, either read from the
 * intent's extras or passed to the public constructor. The gateway code and transaction id keys
 * are the same strings RPayClientImpl writes into the request. A string missing from the intent
 * comes back as null, and a missing result code comes back as RESULT_UNKNOWN.
 */
package com.ralvotec.point_wallet;

import android.content.Intent;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
class RPayPaymentResult {
    private static final String EXTRA_GATEWAY_CODE = "rakuten.pay.intent.extra.GATEWAY_CODE";
    private static final String EXTRA_TRANSACTION_ID = "rakuten.pay.intent.extra.TRANSACTION_ID";
    private static final String EXTRA_PAYMENT_RESULT = "rakuten.pay.intent.extra.PAYMENT_RESULT";
    private static final String EXTRA_RESPONSE_CODE = "rakuten.pay.intent.extra.RESPONSE_CODE";
    private static final String EXTRA_TIMESTAMP = "rakuten.pay.intent.extra.TIMESTAMP";
    private static final String EXTRA_SIGNATURE = "rakuten.pay.intent.extra.SIGNATURE";

    /**
     * Codes stored in paymentResult: 0 canceled, 1 complete, 2 unknown.
     */
    public static final int RESULT_CANCELED = 0;

    public static final int RESULT_COMPLETE = 1;

    public static final int RESULT_UNKNOWN = 2;

    private final String gatewayCode;

    private final String transactionId;

    private final int paymentResult;

    private final String responseCode;

    private final String timestamp;

    private final String signature;

    private RPayPaymentResult(Intent intent) {
        // getStringExtra returns null for a missing key, so any of the string fields may be null.
        gatewayCode = intent.getStringExtra(EXTRA_GATEWAY_CODE);
        transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID);
        // An intent without this extra gives RESULT_UNKNOWN (2) rather than 0, so a missing value
        // is never read as a cancellation.
        paymentResult = intent.getIntExtra(EXTRA_PAYMENT_RESULT, RESULT_UNKNOWN);
        responseCode = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        timestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
        signature = intent.getStringExtra(EXTRA_SIGNATURE);
    }

    /**
     * Builds a result without an intent, taking every value as given with no checks.
     */
    public RPayPaymentResult(String gatewayCode, String transactionId, int paymentResult,
                             String responseCode, String timestamp, String signature) {
        this.gatewayCode = gatewayCode;
        this.transactionId = transactionId;
        this.paymentResult = paymentResult;
        this.responseCode = responseCode;
        this.timestamp = timestamp;
        this.signature = signature;
    }

    /**
     * The intent must be non-null because the constructor reads its extras directly.
     */
    public static RPayPaymentResult fromIntent(@NonNull Intent intent) {
        return new RPayPaymentResult(intent);
    }

    public String getGatewayCode() {
        return gatewayCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getPaymentResult() {
        return paymentResult;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSignature() {
        return signature;
    }
}
