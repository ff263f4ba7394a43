/*
 * Launches the activity that the manifest marks as launcher and casts it to BillingActivityUnity.
 * It then buys each comma-separated id from the skus system property in turn and prints the latest
 * toast text for each one.
 */
package com.mobile.bizo.bizowars;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the Unity scripts' part: buys each id in -Dskus.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws ClassNotFoundException {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        BillingActivityUnity activity = (BillingActivityUnity) Robolectric.buildActivity(activityClass, intent).setup().get();
        // Without the property, "".split(",") gives one empty string, so purchaseItem is still
        // called once, with "".
        for (String sku : System.getProperty("skus", "").split(",")) {
            activity.purchaseItem(sku);
            // If a purchase shows no toast, the previous toast text, or null, is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(sku + ": " + ShadowToast.getTextOfLatestToast());
        }
    }
}
