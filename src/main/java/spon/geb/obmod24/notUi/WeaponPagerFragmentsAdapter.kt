/*
 * Feeds a two-page ViewPager2 with the fragment instances passed to the constructor: page 0 shows
 * all weapon mods and page 1 the favorites.
 */
package spon.geb.obmod24.notUi

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import spon.geb.obmod24.ui.DisplayAllWeaponModsFragment
import spon.geb.obmod24.ui.DisplayFavoriteWeaponModsFragment

class WeaponPagerFragmentsAdapter(
    fragmentActivity: FragmentActivity,
    val displayAllWeaponModsFragment: DisplayAllWeaponModsFragment,
    val displayFavoriteWeaponModsFragment: DisplayFavoriteWeaponModsFragment
) : FragmentStateAdapter(fragmentActivity) {

    override fun getItemCount(): Int {
        return 2
    }


    override fun createFragment(position: Int): Fragment {
        val fragment: Fragment? = when (position) {
            0 -> displayAllWeaponModsFragment
            1 -> displayFavoriteWeaponModsFragment
            else -> null
        }
        // Positions outside 0..1 leave fragment null, so !! throws NullPointerException;
        // getItemCount returning 2 keeps ViewPager2 from asking for them.
        return fragment!!
    }


}
