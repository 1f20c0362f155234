package jp.co.valvilio.pay.sdk;

import android.content.Intent;

import androidx.annotation.NonNull;

@SuppressWarnings("unused")
public final class RPayPaymentResult {
    private static final String EXTRA_GATEWAY_CODE = "rakuten.pay.intent.extra.GATEWAY_CODE";
    private static final String EXTRA_TRANSACTION_ID = "rakuten.pay.intent.extra.TRANSACTION_ID";
    private static final String EXTRA_PAYMENT_RESULT = "rakuten.pay.intent.extra.PAYMENT_RESULT";
    private static final String EXTRA_RESPONSE_CODE = "rakuten.pay.intent.extra.RESPONSE_CODE";
    private static final String EXTRA_TIMESTAMP = "rakuten.pay.intent.extra.TIMESTAMP";
    private static final String EXTRA_SIGNATURE = "rakuten.pay.intent.extra.SIGNATURE";

    /**
     * The transaction was canceled by the user.
     */
    public static final int RESULT_CANCELED = 0;

    /**
     * The transaction was completed successfully.
     */
    public static final int RESULT_COMPLETE = 1;

    /**
     * The transaction result is unknown.
     */
    public static final int RESULT_UNKNOWN = 2;

    private final String gatewayCode;

    private final String transactionId;

    private final int paymentResult;

    private final String responseCode;

    private final String timestamp;

    private final String signature;

    private RPayPaymentResult(Intent intent) {
        gatewayCode = intent.getStringExtra(EXTRA_GATEWAY_CODE);
        transactionId = intent.getStringExtra(EXTRA_TRANSACTION_ID);
        paymentResult = intent.getIntExtra(EXTRA_PAYMENT_RESULT, RESULT_UNKNOWN);
        responseCode = intent.getStringExtra(EXTRA_RESPONSE_CODE);
        timestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
        signature = intent.getStringExtra(EXTRA_SIGNATURE);
    }

    /**
     * Create a {@link RPayPaymentResult} from an intent returned by
     * {@link android.app.Activity#onNewIntent(Intent)}.
     *
     * @param intent The intent the activity received
     * @return Instance of a {@link RPayPaymentResult}
     */
    public static RPayPaymentResult fromIntent(@NonNull Intent intent) {
        return new RPayPaymentResult(intent);
    }

    /**
     * @return The gateway code passed to Rakuten Pay in the payment request.
     */
    public String getGatewayCode() {
        return gatewayCode;
    }

    /**
     * @return The transaction id passed to Rakuten Pay in the payment request.
     */
    public String getTransactionId() {
        return transactionId;
    }

    /**
     * @return The result of the transaction. One of RESULT_CANCELED, RESULT_COMPLETE, or
     * RESULT_UNKNOWN.
     */
    public int getPaymentResult() {
        return paymentResult;
    }

    /**
     * @return The response code of the payment result.
     */
    public String getResponseCode() {
        return responseCode;
    }

    /**
     * @return The timestamp of the payment result.
     */
    public String getTimestamp() {
        return timestamp;
    }

    /**
     * @return The signature of the payment result.
     */
    public String getSignature() {
        return signature;
    }
}
