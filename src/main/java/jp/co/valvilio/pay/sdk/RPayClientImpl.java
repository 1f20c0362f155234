/*
 * Builds and checks intents that hand a payment request to one fixed external package. Both
 * isRPayInstalled and newRPayIntent go through intentWillLaunchRPay. That check requires the
 * intent to resolve, its first match to be that package, and every signing certificate of the
 * package to hash to a stored SHA-1 fingerprint. newRPayIntent adds the gateway code, transaction
 * id, result PendingIntent and a version extra before the check, and throws
 * ActivityNotFoundException if the check fails. Diagnostic messages are logged only when debug was
 * enabled on the builder.
 */
package jp.co.valvilio.pay.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.List;

/*package*/ final class RPayClientImpl implements RPayClient {

    /**
     * Expected SHA-1 digest of the signer's encoded certificate, compared byte for byte in
     * ensureSignature.
     */
    private final static byte[] RAKUTEN_PAY_FINGERPRINT_SHA1 = new byte[] {110, 72, 33,
            -44, -128, -93, -8, -19, 17, -19, -57, -27, -97, -109, -45, -18, 127, -112, 42, -13};

    private final static String INTENT_PAYMENT_REQUEST = "rakuten.pay.intent.action.SDK_PAYMENT";
    private final static String RAKUTEN_PAY_PACKAGE_NAME = "jp.co.valvilio.pay";

    private final static String EXTRA_GATEWAY_CODE = "rakuten.pay.intent.extra.GATEWAY_CODE";
    private final static String EXTRA_TRANSACTION_ID = "rakuten.pay.intent.extra.TRANSACTION_ID";
    private final static String EXTRA_RESULT_INTENT = "rakuten.pay.intent.extra.RESULT_INTENT";
    private final static String EXTRA_VERSION_SDK = "rakuten.pay.intent.extra.VERSION_SDK";

    private final static String LOG_TAG = "rpay-sdk";
    private final static String RAKUTEN_SERVICE_PAGE = "https://r10.to/hvqSMk";

    private final PackageManager packageManager;
    private final boolean debug;

    RPayClientImpl(Builder builder) {
        this.packageManager = builder.context.getPackageManager();
        this.debug = builder.debug;
    }

    @Override
    public boolean isRPayInstalled() {
        // Uses the same action and package as a real request but no extras, so "installed" means
        // the intent resolves and the package is correctly signed.
        Intent intent = new Intent(INTENT_PAYMENT_REQUEST).setPackage(RAKUTEN_PAY_PACKAGE_NAME);
        return intentWillLaunchRPay(intent);
    }

    @Override
    public Intent newRPayIntent(RPayPaymentRequest request) throws
            ActivityNotFoundException {
        Intent intent = new Intent(INTENT_PAYMENT_REQUEST)
                .setPackage(RAKUTEN_PAY_PACKAGE_NAME)
                .putExtra(EXTRA_GATEWAY_CODE, request.gatewayCode)
                .putExtra(EXTRA_TRANSACTION_ID, request.transactionId)
                .putExtra(EXTRA_RESULT_INTENT, request.resultIntent)
                .putExtra(EXTRA_VERSION_SDK, "1.0");

        if (!intentWillLaunchRPay(intent)) {
            // Thrown here rather than by startActivity, so callers learn of a missing or wrongly
            // signed app before trying to launch it.
            throw new ActivityNotFoundException();
        }
        return intent;
    }

    @Override
    public Intent newRPayNotInstalledIntent() {
        Uri uri = Uri.parse(RAKUTEN_SERVICE_PAGE);
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    private boolean intentWillLaunchRPay(Intent intent) {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the ones
        // startActivity considers for an implicit intent.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        if (resolveInfos.isEmpty()) {
            return false;
        }

        // Only the first match is checked; an empty list, or a first match from another package,
        // gives false.
        if (!RAKUTEN_PAY_PACKAGE_NAME.equals(resolveInfos.get(0).activityInfo.packageName)) {
            return false;
        }

        if(ensureSignature(resolveInfos.get(0).activityInfo.packageName, RAKUTEN_PAY_FINGERPRINT_SHA1)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Checks that every signing certificate of the package has the expected SHA-1 fingerprint.
     */
    private boolean ensureSignature(String packageName, final byte[] FINGERPRINT_SHA1) {
        PackageInfo packageInfo;
        try {
            // The flag depends on the API level: GET_SIGNING_CERTIFICATES from Android P (API 28),
            // GET_SIGNATURES before that; a package that is not found gives false.
            packageInfo = packageManager.getPackageInfo(packageName, getPackageInfoFlags());
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        Signature[] signatures = getSignatures(packageInfo);
        // With no signatures there is nothing to verify, and that counts as a failure.
        if (signatures == null || signatures.length == 0) {
            return false;
        }

        // Every signer must match; the first certificate that cannot be parsed or hashed, or whose
        // hash differs, ends the check with false.
        for (Signature signature : signatures) {
            Certificate certificate;
            try {
                byte[] signatureBytes = signature.toByteArray();
                CertificateFactory cf = CertificateFactory.getInstance("X509");
                // The signature bytes are parsed as an X.509 certificate so that getEncoded below
                // returns the bytes to hash.
                certificate = cf.generateCertificate(new ByteArrayInputStream(signatureBytes));
            } catch (CertificateException e) {
                RPayLog("Could not generate certificate");
                return false;
            }

            MessageDigest hash;
            try {
                hash = MessageDigest.getInstance("SHA1");
            } catch (NoSuchAlgorithmException e) {
                return false;
            }

            byte[] currentFingerprint;
            try {
                // The SHA-1 digest is 20 bytes long and must equal the stored fingerprint exactly.
                currentFingerprint = hash.digest(certificate.getEncoded());
            } catch (CertificateEncodingException e) {
                RPayLog("Could get encoded fingerprint");
                return false;
            }

            if (!Arrays.equals(FINGERPRINT_SHA1, currentFingerprint)) {
                RPayLog("Signature check failed");
                return false;
            }
        }

        return true;
    }

    private static int getPackageInfoFlags() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return PackageManager.GET_SIGNING_CERTIFICATES;
        }
        return PackageManager.GET_SIGNATURES;
    }

    private static Signature[] getSignatures(PackageInfo packageInfo) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From P onward the signers come from SigningInfo's getApkContentsSigners; earlier
            // versions use the older signatures field.
            return packageInfo.signingInfo.getApkContentsSigners();
        }
        return packageInfo.signatures;
    }

    private void RPayLog(String message) {
        // Messages are written at debug level only when debug was set through the builder;
        // otherwise they are dropped.
        if (debug) {
            Log.d(LOG_TAG, message);
        }
    }
}
