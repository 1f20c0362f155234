/*
 * Plays the payment app for the Robolectric tests: it reads the SDK's private constants by
 * reflection so that intents use the SDK's own action and extra names, installs a package signed
 * with a generated certificate in Robolectric's package manager, and rewrites the fingerprint that
 * the SDK expects. The tests call certificate, then install, then expect with the sha1 of that
 * certificate, and afterwards hand the earlier fingerprint back to expect.
 */
package jp.co.valvilio.pay.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V1TBSCertificateGenerator;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.util.Date;

/** Plays the payment app in the tests, with the SDK's own constants. */
public final class PayApp {
    public static final String PACKAGE = "jp.co.valvilio.pay";

    private PayApp() {
    }

    /** A private string constant of the SDK, so that the tests speak its protocol. */
    public static String constant(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            // The null receiver reads a static field; a missing field fails the test with an
            // AssertionError, while a field that is not a String throws ClassCastException.
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An extra of the payment request that the SDK started the payment app with. */
    public static Object requestExtra(Intent request, String name) {
        // name is the SDK constant's field name, such as EXTRA_GATEWAY_CODE, and that field's
        // value is the actual extra key.
        return request.getExtras().get(constant(RPayClientImpl.class, name));
    }

    /** The intent that the payment app opens the result PendingIntent with. */
    public static Intent result(String gatewayCode, String transactionId) {
        // Apart from the two ids, the extra values are fixed, and they match the map the app tests
        // expect in the pay event.
        return new Intent(constant(RPayHelper.class, "ACTION_PAYMENT_COMPLETE"))
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_GATEWAY_CODE"), gatewayCode)
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_TRANSACTION_ID"), transactionId)
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_PAYMENT_RESULT"), RPayPaymentResult.RESULT_COMPLETE)
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_RESPONSE_CODE"), "00")
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_TIMESTAMP"), "20261217120000")
                .putExtra(constant(RPayPaymentResult.class, "EXTRA_SIGNATURE"), "c2lnbmF0dXJl");
    }

    /** Installs a package signed with the certificate whose activity answers the SDK's payment action. */
    public static void install(Context context, String packageName, byte[] certificate) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.signingInfo = new SigningInfo();
        // The package carries a single signature, the given certificate, set through Robolectric's
        // shadow.
        shadowOf(info.signingInfo).setSignatures(new Signature[] {new Signature(certificate)});
        ShadowPackageManager packageManager = shadowOf(context.getPackageManager());
        packageManager.installPackage(info);
        ComponentName component = new ComponentName(packageName, packageName + ".PayActivity");
        packageManager.addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(constant(RPayClientImpl.class, "INTENT_PAYMENT_REQUEST"));
        // Android resolves implicit intents sent with startActivity only to filters with
        // CATEGORY_DEFAULT, so without it the request would find no activity.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(component, filter);
    }

    /** A new self-signed X.509 certificate, DER encoded. */
    public static byte[] certificate() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("EC").generateKeyPair();
        // The same algorithm goes into the signed part and into the outer certificate, as X.509
        // requires the two to match.
        AlgorithmIdentifier algorithm = new AlgorithmIdentifier(X9ObjectIdentifiers.ecdsa_with_SHA256);
        V1TBSCertificateGenerator generator = new V1TBSCertificateGenerator();
        generator.setSerialNumber(new ASN1Integer(1));
        generator.setIssuer(new X500Name("CN=pay test"));
        generator.setSubject(new X500Name("CN=pay test"));
        generator.setStartDate(new Time(new Date(0)));
        generator.setEndDate(new Time(new Date(4102444800000L)));
        generator.setSignature(algorithm);
        generator.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
        TBSCertificate tbs = generator.generateTBSCertificate();
        java.security.Signature signer = java.security.Signature.getInstance("SHA256withECDSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbs.getEncoded());
        // An X.509 certificate is the DER SEQUENCE of the signed part, the algorithm and the
        // signature as a bit string.
        return new DERSequence(new ASN1Encodable[] {tbs, algorithm, new DERBitString(signer.sign())}).getEncoded();
    }

    /**
     * Makes the SDK expect the certificate's SHA-1 fingerprint, behind its signature check, and
     * answers the fingerprint it expected before, to hand back to this call afterwards.
     */
    public static byte[] expect(byte[] fingerprint) throws Exception {
        byte[] expected = null;
        // Takes the static byte[] field of RPayClientImpl, the last one found if there are
        // several; with none, expected stays null and the clone throws.
        for (Field field : RPayClientImpl.class.getDeclaredFields()) {
            if (field.getType() == byte[].class) {
                field.setAccessible(true);
                expected = (byte[]) field.get(null);
            }
        }
        byte[] before = expected.clone();
        // Copies in place into the SDK's own array, so the SDK sees the new bytes without its
        // field being reassigned; the given fingerprint must be at least as long as that array.
        System.arraycopy(fingerprint, 0, expected, 0, expected.length);
        return before;
    }

    public static byte[] sha1(byte[] certificate) throws Exception {
        // SHA-1 of the certificate's DER bytes, 20 bytes long, in the form that expect takes.
        return MessageDigest.getInstance("SHA1").digest(certificate);
    }
}
