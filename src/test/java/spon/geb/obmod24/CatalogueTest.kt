package spon.geb.obmod24

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import spon.geb.obmod24.notUi.CustomWeaponAdapter
import spon.geb.obmod24.notUi.SharedPreferencesManipulator
import spon.geb.obmod24.notUi.WeaponDataClass
import spon.geb.obmod24.notUi.WeaponJsonManipulator
import spon.geb.obmod24.ui.MainWeaponPagerScreen
import spon.geb.obmod24.ui.WeaponDetailsFragment
import java.time.Duration

/** The main screen's tabs, cards, likes and favourites; the JSON and like rules beneath them. */
@RunWith(RobolectricTestRunner::class)
class CatalogueTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = SharedPreferencesManipulator.getSharedPreferences(app)
    private val mods = WeaponJsonManipulator.jsonToList(WeaponJsonManipulator.jsonFromAssets("vaccine.json", app), app)
    private lateinit var screen: MainWeaponPagerScreen

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun open() {
        screen = Robolectric.buildActivity(MainWeaponPagerScreen::class.java).setup().get()
        idle()
    }

    private fun list(id: Int) = screen.findViewById<RecyclerView>(id)!!

    private fun RecyclerView.names() = (adapter as CustomWeaponAdapter).dataset.map { it.weaponItemName }

    private fun RecyclerView.star(row: Int) = shadowOf(getChildAt(row).findViewById<View>(R.id.startCL)!!.background).createdFromResId

    private fun RecyclerView.tapStar(row: Int, taps: Int = 1) = getChildAt(row).findViewById<View>(R.id.startCL)!!.let { star -> repeat(taps) { star.performClick() } }.also { idle() }

    @Test
    fun mainScreenHasBothTabsAndCardsInFileOrder() {
        open()
        val tabs = screen.mainBinding.tabs
        assertEquals(listOf(app.getString(R.string.mods_title), app.getString(R.string.fav_title)),
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertTrue(screen.displayFavoriteWeaponModsFragment.isAdded)
        val all = list(R.id.allModsRecyclerView)
        assertEquals(listOf("Laser Rifle", "Frost Bow", "Plasma Sword"), all.names())
        for (row in 0 until all.childCount) {
            val card = all.getChildAt(row)
            assertEquals(mods[row].weaponItemName, card.findViewById<TextView>(R.id.weaponName)!!.text.toString())
            assertEquals(96, (card.findViewById<ImageView>(R.id.weaponPreview)!!.drawable as BitmapDrawable).bitmap.width)
            assertEquals(R.drawable.s1, all.star(row))
        }
        assertEquals(3, all.childCount)
    }

    @Test
    fun starOnACardLikesAndUnlikesIt() {
        open()
        val all = list(R.id.allModsRecyclerView)
        all.tapStar(1)
        assertTrue(prefs.contains("Frost Bow"))
        assertEquals(R.drawable.s, all.star(1))
        assertEquals(listOf("Frost Bow"), list(R.id.favModRecyclerView).names())
        all.tapStar(1)
        assertFalse(prefs.contains("Frost Bow"))
        assertEquals(R.drawable.s1, all.star(1))
        assertEquals(0, list(R.id.favModRecyclerView).adapter!!.itemCount)
    }

    @Test
    fun favouritesListLikedModsAndUnlikeRemovesTheRow() {
        SharedPreferencesManipulator.insertWeaponInPreferences(prefs, mods[2])
        SharedPreferencesManipulator.insertWeaponInPreferences(prefs, mods[0])
        open()
        screen.mainBinding.pgr2.currentItem = 1
        idle()
        val favourites = list(R.id.favModRecyclerView)
        assertEquals(setOf("Laser Rifle", "Plasma Sword"), favourites.names().toSet())
        favourites.tapStar(favourites.names().indexOf("Plasma Sword"), taps = 2)
        assertFalse(prefs.contains("Plasma Sword"))
        assertEquals(listOf("Laser Rifle"), favourites.names())
        assertEquals(1, favourites.childCount)
        assertEquals(listOf(R.drawable.s, R.drawable.s1), listOf(0, 2).map { list(R.id.allModsRecyclerView).star(it) })
    }

    @Test
    fun tappingACardInEitherTabOpensItsDetails() {
        SharedPreferencesManipulator.insertWeaponInPreferences(prefs, mods[1])
        open()
        for (id in listOf(R.id.allModsRecyclerView, R.id.favModRecyclerView)) {
            list(id).getChildAt(0).performClick()
            idle()
            val details = screen.supportFragmentManager.findFragmentById(R.id.cll) as WeaponDetailsFragment
            assertEquals(list(id).names()[0], details.dataClass.weaponItemName)
            screen.supportFragmentManager.popBackStack()
            idle()
        }
    }

    @Test
    fun jsonParseKeepsOrderOfTheFirstObjectAndFailsOnAMissingField() {
        val item = """{"b18ot3":"N%d","b18od4":"D","b18oi1":"I","b18of2":"M"}"""
        val json = """[{"b18o_list":[${item.format(1)},${item.format(2)}]},{"b18o_list":[${item.format(3)}]}]"""
        assertEquals(listOf(1, 2).map { WeaponDataClass("N$it", "D", "I", "M") }, WeaponJsonManipulator.jsonToList(json, app))
        assertEquals(0, WeaponJsonManipulator.jsonToList("""[{"b18o_list":[]}]""", app).size)
        assertThrows(JSONException::class.java) { WeaponJsonManipulator.jsonToList("""[{"b18o_list":[{"b18ot3":"N"}]}]""", app) }
    }

    @Test
    fun likeToggleStoresReadsAndRemovesTheItem() {
        val mod = mods[0]
        assertThrows(Exception::class.java) { SharedPreferencesManipulator.getWeaponFromPreferences(prefs, mod) }
        SharedPreferencesManipulator.toggleLikedWeapon(prefs, mod)
        assertTrue(SharedPreferencesManipulator.isLikedWeapon(prefs, mod))
        assertEquals(mod, SharedPreferencesManipulator.getWeaponFromPreferences(prefs, mod))
        assertEquals(listOf(mod), SharedPreferencesManipulator.getAllPreferences(prefs))
        SharedPreferencesManipulator.toggleLikedWeapon(prefs, mod)
        assertFalse(SharedPreferencesManipulator.isLikedWeapon(prefs, mod))
        assertEquals(0, SharedPreferencesManipulator.getAllPreferences(prefs).size)
    }
}
