/*
 * Exercises the `rktpay` method channel through Dart.call on a new MainActivity: isInstalled and
 * pay answer true only once a package under the SDK's package name is installed and the SDK
 * expects its certificate's fingerprint, and pay then starts that app with the request extras and
 * a result PendingIntent that leads back to MainActivity.
 */
package com.ralvotec.point_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import jp.co.valvilio.pay.sdk.PayApp;
import jp.co.valvilio.pay.sdk.RPayClient;
import jp.co.valvilio.pay.sdk.RPayHelper;

@RunWith(RobolectricTestRunner.class)
public class RktpayChannelTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private byte[] certificate;
    private byte[] expectedBefore;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        certificate = PayApp.certificate();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void restoreExpectedFingerprint() throws Exception {
        // PayApp.expect writes into a static array of the SDK, so the old fingerprint is written
        // back after each test that changed it.
        if (expectedBefore != null) {
            PayApp.expect(expectedBefore);
        }
    }

    /**
     * Both steps are needed for isInstalled to answer true: the package under the SDK's name, and
     * the SDK expecting this certificate's SHA-1.
     */
    private void installTrustedPayApp() throws Exception {
        PayApp.install(context, PayApp.PACKAGE, certificate);
        expectedBefore = PayApp.expect(PayApp.sha1(certificate));
    }

    @Test
    public void getPlatformVersionAnswersTheReleaseAndOtherMethodsAreNotImplemented() {
        assertEquals("Android " + Build.VERSION.RELEASE, Dart.call(activity, "getPlatformVersion", null));
        assertEquals(Dart.NOT_IMPLEMENTED, Dart.call(activity, "getBatteryLevel", null));
    }

    @Test
    public void isInstalledOnlyWhenThePaymentAppHasTheExpectedSignature() throws Exception {
        assertEquals(false, Dart.call(activity, "isInstalled", null));

        installTrustedPayApp();

        assertEquals(true, Dart.call(activity, "isInstalled", null));
    }

    @Test
    public void isInstalledIsFalseForAnotherPackageOrCertificate() throws Exception {
        PayApp.install(context, "com.example.other", certificate);
        assertEquals(false, Dart.call(activity, "isInstalled", null));

        // Right package name now, but the SDK still expects its own fingerprint rather than this
        // certificate's, so the check fails again.
        PayApp.install(context, PayApp.PACKAGE, certificate);
        assertEquals(false, Dart.call(activity, "isInstalled", null));
        assertEquals(false, new RPayClient.Builder(context).debug(true).build().isRPayInstalled());
        // A debug client logs the reason under the rpay-sdk tag; the first entry is the failed
        // signature check.
        assertEquals("Signature check failed", ShadowLog.getLogsForTag("rpay-sdk").get(0).msg);
    }

    @Test
    public void payStartsThePaymentAppWithTheRequest() throws Exception {
        installTrustedPayApp();

        assertEquals(true, Dart.call(activity, "pay", Dart.payArguments("G-1", "T-1")));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PayApp.PACKAGE, started.getPackage());
        assertEquals("G-1", PayApp.requestExtra(started, "EXTRA_GATEWAY_CODE"));
        assertEquals("T-1", PayApp.requestExtra(started, "EXTRA_TRANSACTION_ID"));
        assertEquals("1.0", PayApp.requestExtra(started, "EXTRA_VERSION_SDK"));
        PendingIntent resultIntent = (PendingIntent) PayApp.requestExtra(started, "EXTRA_RESULT_INTENT");
        // Mutable, as Android lets the sender of a PendingIntent add extras to it only when it is
        // mutable.
        assertEquals(PendingIntent.FLAG_MUTABLE, shadowOf(resultIntent).getFlags());
        Intent back = shadowOf(resultIntent).getSavedIntent();
        // Sending it reopens MainActivity with an intent that the SDK takes for a payment result.
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(RPayHelper.isPaymentResultIntent(back));
    }

    @Test
    public void payAnswersFalseWithoutThePaymentAppAndRefusesMissingArguments() {
        assertEquals(false, Dart.call(activity, "pay", Dart.payArguments("G-1", "T-1")));
        // An empty gateway code is refused like a missing one, and the exception comes straight
        // out of Dart.call instead of arriving as an answer.
        assertEquals("Gateway code not set", assertThrows(IllegalArgumentException.class,
                () -> Dart.call(activity, "pay", Dart.payArguments("", "T-1"))).getMessage());
        assertEquals("Transaction id not set", assertThrows(IllegalArgumentException.class,
                () -> Dart.call(activity, "pay", Dart.payArguments("G-1", null))).getMessage());
    }
}
