package spon.geb.obmod24

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import spon.geb.obmod24.notUi.CustomWeaponAdapter
import spon.geb.obmod24.ui.MainWeaponPagerScreen
import spon.geb.obmod24.ui.WeaponDetailsFragment
import java.io.File
import java.time.Duration

/** The details screen opened from a card, and its download / install button. */
@RunWith(RobolectricTestRunner::class)
class DetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainWeaponPagerScreen>
    private val screen get() = controller.get()

    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun details() = screen.supportFragmentManager.findFragmentById(R.id.cll) as WeaponDetailsFragment?

    private fun openSecondMod(): View {
        controller = Robolectric.buildActivity(MainWeaponPagerScreen::class.java).setup()
        idle()
        screen.findViewById<RecyclerView>(R.id.allModsRecyclerView)!!.getChildAt(1).performClick()
        idle()
        return details()!!.requireView()
    }

    private fun tapDownload() = details()!!.detailsBinding.daun.apply { performClick() }.text.toString()

    @Test
    fun detailsShowTheModAndGoBack() {
        openSecondMod()
        controller.recreate()
        idle()
        val view = details()!!.requireView()
        assertEquals("Frost Bow", view.findViewById<TextView>(R.id.weaponName)!!.text.toString())
        assertEquals("A bow whose arrows slow and freeze mobs.", view.findViewById<TextView>(R.id.weaponDescription)!!.text.toString())
        assertNotNull(view.findViewById<ImageView>(R.id.weaponDetImage)!!.drawable)
        assertEquals(READ_EXTERNAL_STORAGE, shadowOf(screen).lastRequestedPermission.requestedPermissions.single())
        view.findViewById<View>(R.id.finishFrag)!!.performClick()
        idle()
        assertNull(details())
    }

    @Test
    fun starTogglesTheLikeAndBothTabsFollow() {
        val star = openSecondMod().findViewById<ImageView>(R.id.starDetButton)!!
        val favourites = screen.findViewById<RecyclerView>(R.id.favModRecyclerView)!!.adapter as CustomWeaponAdapter
        val all = screen.findViewById<RecyclerView>(R.id.allModsRecyclerView)!!
        for ((liked, image) in listOf(true to R.drawable.s, false to R.drawable.s1)) {
            star.performClick()
            idle()
            assertEquals(image, shadowOf(star.drawable).createdFromResId)
            assertEquals(image, shadowOf(all.getChildAt(1).findViewById<View>(R.id.startCL)!!.background).createdFromResId)
            assertEquals(liked, favourites.dataset.any { it.weaponItemName == "Frost Bow" })
        }
    }

    @Test
    fun downloadThenInstallCopiesTheModAndOpensIt() {
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.mojang.minecraftpe" })
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        openSecondMod()
        assertNull(shadowOf(screen).lastRequestedPermission)
        assertEquals(screen.getString(R.string.downing), tapDownload())
        idle(1000)
        assertEquals(screen.getString(R.string.downing), tapDownload())
        assertNull(shadowOf(screen).nextStartedActivity)
        idle(1000)
        assertEquals(screen.getString(R.string.install), details()!!.detailsBinding.daun.text.toString())
        tapDownload()
        val copy = File(screen.filesDir, "frost.mcaddon")
        assertArrayEquals(screen.assets.open("loveseat/frost.mcaddon").readBytes(), copy.readBytes())
        val open = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("content://spon.geb.obmod24.weapon/mods/frost.mcaddon", open.dataString)
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, open.flags)
    }

    @Test
    fun installWithoutTheGameOpensItsStorePage() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        openSecondMod()
        tapDownload()
        idle(2000)
        tapDownload()
        val store = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertTrue(store.dataString!!.contains("details?id=com.mojang.minecraftpe"))
        assertFalse(File(screen.filesDir, "frost.mcaddon").exists())
    }
}
