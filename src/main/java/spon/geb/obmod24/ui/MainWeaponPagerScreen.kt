/*
 * Hosts a two-tab ViewPager2 (index 0 for all mods, 1 for favorites) and relays refresh requests
 * between the tabs. onCreate builds both fragments once, hands those same instances to the pager
 * adapter and keeps references, so updateAll and updateFav can call each tab's updateLists
 * directly.
 */
package spon.geb.obmod24.ui

import android.os.Bundle

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity

import com.google.android.material.tabs.TabLayoutMediator

import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.WeaponMainPagerLayoutBinding
import spon.geb.obmod24.notUi.WeaponPagerFragmentsAdapter

class MainWeaponPagerScreen:FragmentActivity() {

    /**
     * Kept so updateAll can reach the instance that the pager adapter displays.
     */
    lateinit var displayAllWeaponModsFragment: DisplayAllWeaponModsFragment

    lateinit var displayFavoriteWeaponModsFragment: DisplayFavoriteWeaponModsFragment

    lateinit var mainBinding : WeaponMainPagerLayoutBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        displayAllWeaponModsFragment = DisplayAllWeaponModsFragment()

        displayFavoriteWeaponModsFragment = DisplayFavoriteWeaponModsFragment()

        mainBinding = DataBindingUtil.setContentView(this,
            R.layout.weapon_main_pager_layout
        )

        mainBinding.pgr2.adapter = WeaponPagerFragmentsAdapter(this@MainWeaponPagerScreen,displayAllWeaponModsFragment,displayFavoriteWeaponModsFragment)
        // Keeps both pages created, so the hidden tab's adapter already exists when updateAll or
        // updateFav reaches it.
        mainBinding.pgr2.offscreenPageLimit = 2

        // Sets each tab's title from its position, and attach() links the tabs to the pager.
        TabLayoutMediator(mainBinding.tabs,mainBinding.pgr2){tab, position ->
            when(position){
                0-> tab.text = getString(R.string.mods_title)

                1-> tab.text = getString(R.string.fav_title)
            }
        }.attach()
    }

    /**
     * Called by the favorites tab after an unlike, so the all-mods list matches it.
     */
    fun updateAll(){
        displayAllWeaponModsFragment.updateLists()
    }

    fun updateFav(){
        displayFavoriteWeaponModsFragment.updateLists()
    }

}
