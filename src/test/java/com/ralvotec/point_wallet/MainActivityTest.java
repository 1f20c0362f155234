/*
 * Checks on a Robolectric-built MainActivity that the engine gets the plugin, that a payment
 * result intent reaches Dart as one map on the pay event channel whether it arrives at launch or
 * as a new intent, and that the high contrast text setting is sent when Dart listens and again on
 * resume.
 */
package com.ralvotec.point_wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;
import android.view.accessibility.AccessibilityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.pay.sdk.PayApp;
import jp.co.valvilio.pay.sdk.RPayPaymentResult;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The map each pay event must equal: the extras of PayApp.result("G-1", "T-1") under the keys
     * the event uses.
     */
    private static final Map<String, Object> RESULT = Map.of("gatewayCode", "G-1", "transactionId", "T-1",
            "paymentResult", RPayPaymentResult.RESULT_COMPLETE, "responseCode", "00",
            "timestamp", "20261217120000", "signature", "c2lnbmF0dXJl");

    @Test
    public void startRegistersThePluginAndOpensBothEventChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("Android " + Build.VERSION.RELEASE, Dart.call(activity, "getPlatformVersion", null));
        // With no pending result, listening on the pay channel sends nothing, while the contrast
        // channel sends its current value at once.
        assertEquals(List.of(), Dart.listen(activity, Dart.PAY_EVENT));
        assertEquals(List.of(false), Dart.listen(activity, Dart.HIGH_CONTRAST_TEXT));
    }

    @Test
    public void paymentResultOnNewIntentIsSentToDart() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> events = Dart.listen(controller.get(), Dart.PAY_EVENT);

        // The event lands in the list taken before, since its sink stays open.
        controller.newIntent(PayApp.result("G-1", "T-1"));

        assertEquals(List.of(RESULT), events);
    }

    @Test
    public void coldStartResultIsSentOnceWhenDartListens() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, PayApp.result("G-1", "T-1"))
                .setup().get();

        // The launch result is held until Dart listens, and a second listen gets nothing, so it is
        // sent only once.
        assertEquals(List.of(RESULT), Dart.listen(activity, Dart.PAY_EVENT));
        assertEquals(List.of(), Dart.listen(activity, Dart.PAY_EVENT));
    }

    @Test
    public void otherIntentsSendNothing() {
        // The same extras under another action, so only the action keeps it from being read as a
        // payment result, on both the launch and the new-intent path.
        Intent other = PayApp.result("G-1", "T-1").setAction(Intent.ACTION_VIEW);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, other).setup();
        List<Object> events = Dart.listen(controller.get(), Dart.PAY_EVENT);

        controller.newIntent(other);

        assertTrue(events.isEmpty());
    }

    @Test
    public void highContrastTextIsSentOnListenAndOnResume() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<Object> events = Dart.listen(controller.get(), Dart.HIGH_CONTRAST_TEXT);
        // Robolectric's AccessibilityManager is switched through its hidden field; the finally
        // puts it back so later tests start with the setting off.
        Field enabled = AccessibilityManager.class.getDeclaredField("mIsHighTextContrastEnabled");
        enabled.setAccessible(true);
        AccessibilityManager accessibility = controller.get().getSystemService(AccessibilityManager.class);
        try {
            enabled.set(accessibility, true);
            controller.pause().resume();
        } finally {
            enabled.set(accessibility, false);
        }

        // false comes from the listen, true from the resume.
        assertEquals(List.of(false, true), events);
    }
}
