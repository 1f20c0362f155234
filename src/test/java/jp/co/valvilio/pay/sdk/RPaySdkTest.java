/*
 * Tests the SDK on its own, without the app or Flutter: a client on a device without the payment
 * app, the result PendingIntent, and how a result intent is read.
 */
package jp.co.valvilio.pay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RPaySdkTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void clientWithoutThePaymentApp() {
        RPayClient client = new RPayClient.Builder(context).debug(true).build();
        RPayPaymentRequest request = new RPayPaymentRequest.Builder().gatewayCode("G-1").transactionId("T-1")
                .resultIntent(RPayHelper.newResultPendingIntent(context, Activity.class)).build();

        assertFalse(client.isRPayInstalled());
        // With no activity to answer the request, newRPayIntent throws instead of returning an
        // intent.
        assertThrows(ActivityNotFoundException.class, () -> client.newRPayIntent(request));
        // The not-installed intent is a VIEW of a fixed web address.
        Intent servicePage = client.newRPayNotInstalledIntent();
        assertEquals(Intent.ACTION_VIEW, servicePage.getAction());
        assertEquals(Uri.parse("https://r10.to/hvqSMk"), servicePage.getData());
    }

    @Test
    public void resultPendingIntentAndResultIntent() {
        PendingIntent pending = RPayHelper.newResultPendingIntent(context, Activity.class);
        Intent back = shadowOf(pending).getSavedIntent();
        // The PendingIntent is mutable and points at the given class with an intent that counts as
        // a payment result.
        assertEquals(PendingIntent.FLAG_MUTABLE, shadowOf(pending).getFlags());
        assertEquals(Activity.class.getName(), back.getComponent().getClassName());
        assertTrue(RPayHelper.isPaymentResultIntent(back));
        // Only the SDK's result action counts; an ACTION_VIEW intent does not.
        assertFalse(RPayHelper.isPaymentResultIntent(new Intent(Intent.ACTION_VIEW)));

        // fromIntent reads back each extra that PayApp.result wrote.
        RPayPaymentResult result = RPayPaymentResult.fromIntent(PayApp.result("G-1", "T-1"));
        assertEquals("G-1", result.getGatewayCode());
        assertEquals("T-1", result.getTransactionId());
        assertEquals(RPayPaymentResult.RESULT_COMPLETE, result.getPaymentResult());
        assertEquals("00", result.getResponseCode());
        assertEquals("20261217120000", result.getTimestamp());
        assertEquals("c2lnbmF0dXJl", result.getSignature());

        // A copy of the bare result intent has the action but no extras, so the result is
        // RESULT_UNKNOWN and the gateway code null.
        RPayPaymentResult empty = RPayPaymentResult.fromIntent(new Intent(back));
        assertEquals(RPayPaymentResult.RESULT_UNKNOWN, empty.getPaymentResult());
        assertNull(empty.getGatewayCode());
    }
}
