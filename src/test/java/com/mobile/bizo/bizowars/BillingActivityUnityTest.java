/*
 * Exercises BillingActivityUnity under Robolectric against the stub IabHelper, whose static
 * sPaidSkus decides which skus count as paid. Each test seeds that set, calls initBilling and
 * purchaseItem, and checks the result through ShadowToast text and counts or ShadowLog entries;
 * tearDown empties the shared set afterwards.
 */
package com.mobile.bizo.bizowars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.util.IabHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BillingActivityUnityTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own activity that
     * has already been taken through setup().
     */
    private ActivityController<BillingActivityUnity> mController = Robolectric.buildActivity(BillingActivityUnity.class).setup();
    private BillingActivityUnity mActivity = mController.get();

    @After
    public void tearDown() {
        // sPaidSkus is static, so without this the skus that one test adds would still count as
        // paid in the next.
        IabHelper.sPaidSkus.clear();
    }

    /**
     * Polls at most 100 times, about 2 s at 20 ms each, and idles the main looper so that
     * runnables posted to it, such as the stub's inventory callback, can run; it returns early
     * once count toasts have been shown.
     */
    private void awaitToasts(int count) throws InterruptedException {
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void launchIntentStartsTheActivity() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        assertEquals(BillingActivityUnity.class.getName(), intent.getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(BillingActivityUnity.class, intent).setup().get());
    }

    @Test
    public void purchaseWithoutBillingIsNotSupported() {
        mActivity.purchaseItem("gold");
        assertEquals("Billing not supported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void restoreReportsEachPaidSkuOnce() throws InterruptedException {
        IabHelper.sPaidSkus.add("gold");
        IabHelper.sPaidSkus.add("gems");
        mActivity.initBilling();
        // Waits for one toast more than the test expects, so the loop runs to its limit and a
        // duplicate restore toast would push the count to 3.
        awaitToasts(3);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("Item bought, itemId=gold, restored=true"));
        assertTrue(ShadowToast.showedToast("Item bought, itemId=gems, restored=true"));
    }

    @Test
    public void purchaseReportsOnlyPaidSkus() throws InterruptedException {
        IabHelper.sPaidSkus.add("gold");
        mActivity.initBilling();
        awaitToasts(1);
        mActivity.purchaseItem("gems");
        // The unpaid gems purchase adds no toast; its failure shows only as a log line.
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(ShadowLog.getLogsForTag(BillingActivityUnity.TAG).stream().anyMatch(l -> l.msg.startsWith("Error purchasing")));
        mActivity.purchaseItem("gold");
        assertEquals("Item bought, itemId=gold, restored=false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseAfterDestroyIsAPurchaseError() {
        mActivity.initBilling();
        mController.destroy();
        mActivity.purchaseItem("gold");
        assertEquals("Purchase error", ShadowToast.getTextOfLatestToast());
    }
}
