package com.ralvotec.point_wallet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.flutter.embedding.engine.dart.DartExecutor;
import jp.co.valvilio.pay.sdk.PayApp;

/**
 * The start example: launches the app and plays its Dart side, then the payment app's answer.
 * Run it with: mvn -B test -Dtest=StartExample -DgatewayCode=... -DtransactionId=...
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        String gatewayCode = System.getProperty("gatewayCode");
        String transactionId = System.getProperty("transactionId");
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = app.get();
        DartExecutor dart = activity.getFlutterEngine().getDartExecutor();
        dart.listen(Dart.PAY_EVENT, null, event -> System.out.println("payevent: " + event));
        dart.listen(Dart.HIGH_CONTRAST_TEXT, null, event -> System.out.println("high_contrast_text: " + event));

        System.out.println("getPlatformVersion: " + Dart.call(activity, "getPlatformVersion", null));
        System.out.println("isInstalled: " + Dart.call(activity, "isInstalled", null));
        System.out.println("pay: " + Dart.call(activity, "pay", Dart.payArguments(gatewayCode, transactionId)));

        // the payment app opens the app again with the result
        app.newIntent(PayApp.result(gatewayCode, transactionId));
    }
}
