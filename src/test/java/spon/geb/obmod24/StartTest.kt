package spon.geb.obmod24

import android.app.Activity
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import spon.geb.obmod24.ui.moisture

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherWithoutPurchaseReachesPaywall() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val splash = Robolectric.buildActivity(
            Class.forName(launch.component!!.className).asSubclass(Activity::class.java), launch
        ).setup().get()
        assertEquals(moisture::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertEquals(true, splash.isFinishing)
    }
}
