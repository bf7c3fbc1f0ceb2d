package spon.geb.obmod24

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState.PENDING
import com.android.billingclient.api.Purchase.PurchaseState.PURCHASED
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import spon.geb.obmod24.ui.MainWeaponPagerScreen
import spon.geb.obmod24.ui.curling
import spon.geb.obmod24.ui.moisture
import java.util.concurrent.TimeUnit.MILLISECONDS

/** Splash routing and the paywall, through the billing stand-in of stubs/. */
@RunWith(RobolectricTestRunner::class)
class BillingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val main = MainWeaponPagerScreen::class.java.name

    private fun bought(sku: String, state: Int = PURCHASED, pkg: String = app.packageName) = Purchase(pkg, sku, state, "t")

    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null) = Robolectric.buildActivity(type, intent).setup().get()

    private fun next(activity: Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Before
    fun unpaid() {
        BillingClient.PURCHASES.clear()
        BillingClient.PRODUCTS.clear()
        BillingClient.flowPurchases = null
    }

    @Test
    fun launcherWithoutPurchaseReachesPaywall() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val splash = start(Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch)
        val paywall = shadowOf(splash).nextStartedActivity
        assertEquals(moisture::class.java.name, paywall.component!!.className)
        assertTrue(splash.isFinishing)
        val shown = start(moisture::class.java, paywall)
        assertFalse(shown.isFinishing)
        assertNull(next(shown))
    }

    @Test
    fun splashRoutesOnThisAppsSubscriptionWhileProgressClimbs() {
        BillingClient.PURCHASES.add(bought("any", pkg = "other.app"))
        assertEquals(moisture::class.java.name, next(start(curling::class.java)))
        BillingClient.PURCHASES.add(bought("any"))
        val splash = start(curling::class.java)
        assertEquals(main, next(splash))
        assertTrue(splash.isFinishing)
        val bar = splash.findViewById<ProgressBar>(R.id.progressBar)!!
        ShadowLooper.idleMainLooper(300, MILLISECONDS)
        val early = bar.progress
        ShadowLooper.idleMainLooper(1200, MILLISECONDS)
        assertTrue(early in 1 until bar.progress)
    }

    @Test
    fun paywallPassesOnlyAnEarlierPurchasedSubscription() {
        BillingClient.PURCHASES.addAll(listOf(bought(moisture.FORAMINIFORA, PENDING), bought("other")))
        assertNull(next(start(moisture::class.java)))
        BillingClient.PURCHASES.add(bought(moisture.FORAMINIFORA))
        val paywall = start(moisture::class.java)
        assertEquals(main, next(paywall))
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun paywallShowsPriceAndVideoThenSubscribes() {
        BillingClient.PRODUCTS[moisture.FORAMINIFORA] = "4,99 €"
        val paywall = start(moisture::class.java)
        for ((view, text) in listOf(R.id.withprice1 to R.string.wpriced1, R.id.withprice2 to R.string.wpriced2)) {
            assertEquals(app.getString(text).replace(app.getString(R.string.prdef), "4,99 €"),
                paywall.findViewById<TextView>(view)!!.text.toString())
        }
        assertEquals("android.resource://${app.packageName}/${R.raw.vid}",
            shadowOf(paywall.findViewById<VideoView>(R.id.livescreen)).videoURIString)
        val subscribe = paywall.findViewById<View>(R.id.constraintwithbutton)!!
        subscribe.performClick() // the user cancels the flow
        assertNull(next(paywall))
        BillingClient.flowPurchases = listOf(bought(moisture.FORAMINIFORA))
        subscribe.performClick()
        assertEquals(main, next(paywall))
        assertTrue(paywall.isFinishing)
    }

    @Test
    fun subscribeBeforeAnyProductIsKnownOnlyToasts() {
        BillingClient.flowPurchases = listOf(bought(moisture.FORAMINIFORA))
        val paywall = start(moisture::class.java)
        paywall.findViewById<View>(R.id.constraintwithbutton)!!.performClick()
        assertEquals(app.getString(R.string.skunset), ShadowToast.getTextOfLatestToast())
        assertNull(next(paywall))
        assertFalse(paywall.isFinishing)
    }

    @Test
    fun termsAndPrivacyOpenTheirPages() {
        val paywall = start(moisture::class.java)
        for ((link, url) in listOf(R.id.linktts to R.string.trmlinkurl, R.id.linkpp to R.string.prlinkurl)) {
            paywall.findViewById<View>(link)!!.performClick()
            val view = shadowOf(paywall).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, view.action)
            assertEquals(app.getString(url), view.dataString)
        }
    }
}
