/*
 * Shows every weapon entry parsed from the "vaccine.json" asset in a RecyclerView and reacts to
 * two adapter callbacks. onCreateView parses the asset, builds the adapter and plugs in
 * handleItemClick, which pushes a WeaponDetailsFragment into R.id.cll, and handleLikeClick, which
 * toggles the like in shared preferences, reloads the adapter's data and asks the activity to
 * refresh the favorites tab. updateLists is how the activity refreshes this tab after the
 * favorites tab changes a like. Every path casts the host to MainWeaponPagerScreen and uses
 * context!!, so the fragment must be attached to that activity.
 */
package spon.geb.obmod24.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.WeaponShowAllItemsFragmentLayoutBinding
import spon.geb.obmod24.notUi.CustomWeaponAdapter
import spon.geb.obmod24.notUi.SharedPreferencesManipulator
import spon.geb.obmod24.notUi.WeaponDataClass
import spon.geb.obmod24.notUi.WeaponJsonManipulator

class DisplayAllWeaponModsFragment: Fragment() {

    /**
     * Assigned only in onCreateView; handleLikeClick and updateLists throw if they run before the
     * view is created.
     */
    private lateinit var myWeaponAdapter: CustomWeaponAdapter


    /**
     * Holds only the first parse; later refreshes replace the adapter's dataset and leave this
     * field unchanged.
     */
    lateinit var list : List<WeaponDataClass>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<WeaponShowAllItemsFragmentLayoutBinding>(
            inflater,
            R.layout.weapon_show_all_items_fragment_layout,
            container,
            false
        )

        // context!! throws a NullPointerException if the fragment is not attached.
        val json = WeaponJsonManipulator.jsonFromAssets("vaccine.json",context!!)

        list = WeaponJsonManipulator.jsonToList(
            jsonStringFromAssets = json,context = context!!
        )

        myWeaponAdapter = CustomWeaponAdapter(list)

        // Function references let the adapter call back into this fragment with the tapped item
        // and its position.
        myWeaponAdapter.onItemClickedHandler = ::handleItemClick
        myWeaponAdapter.onLikeLayoutClickedHandler = ::handleLikeClick

        binding.allModsRecyclerView.adapter = myWeaponAdapter


        return binding.root
    }

    private fun handleItemClick(item: WeaponDataClass){

        // The details fragment is added to R.id.cll without replacing what is already there, and
        // the back-stack entry lets Back pop it.
        with (activity as MainWeaponPagerScreen){  supportFragmentManager.beginTransaction().setCustomAnimations(
            R.animator.enter,
            R.animator.exit,
            R.animator.pop_enter,
            R.animator.pop_exit
        ).add(R.id.cll,WeaponDetailsFragment(dataClass = item)).addToBackStack("allMods").commit()}
    }

    /**
     * Toggles the item's like in saved preferences, reloads the list from the asset, then asks the
     * activity to refresh the favorites tab so both tabs agree.
     */
    private fun handleLikeClick(item: WeaponDataClass , position: Int){

        SharedPreferencesManipulator.toggleLikedWeapon(
            SharedPreferencesManipulator.getSharedPreferences(context = context!!),item
        )

        // The asset is parsed again only after the toggle has been written to preferences.
        val json = WeaponJsonManipulator.jsonFromAssets("vaccine.json",context!!)

        myWeaponAdapter.dataset = (
            WeaponJsonManipulator.jsonToList(
                jsonStringFromAssets = json,context = context!!
            )
        )

        // The favorites tab reads its rows from preferences, so it must reload after every toggle
        // made here.
        with (activity as MainWeaponPagerScreen){updateFav() }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called through MainWeaponPagerScreen.updateAll after a like is removed on the favorites tab.
     */
    fun updateLists(){

        val json = WeaponJsonManipulator.jsonFromAssets("vaccine.json",context!!)

        myWeaponAdapter.dataset = WeaponJsonManipulator.jsonToList(json, context!!)

        myWeaponAdapter.notifyDataSetChanged()

    }
}
