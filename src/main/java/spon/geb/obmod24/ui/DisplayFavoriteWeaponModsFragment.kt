/*
 * Lists the liked weapons, taken from shared preferences rather than from the asset. onCreateView
 * fills the adapter from preferences and wires the same two callbacks as the all-mods tab. A like
 * tap here toggles the item off, reloads the list, animates the tapped row out and tells the
 * activity to refresh the all-mods tab. updateLists is the reverse path, used when a like changes
 * on the other tab.
 */
package spon.geb.obmod24.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.WeaponShowFavoriteItemsFragmentLayoutBinding
import spon.geb.obmod24.notUi.CustomWeaponAdapter
import spon.geb.obmod24.notUi.SharedPreferencesManipulator
import spon.geb.obmod24.notUi.WeaponDataClass

class DisplayFavoriteWeaponModsFragment:Fragment() {

    lateinit var myWeaponAdapter: CustomWeaponAdapter

    var favoriteList : MutableList<WeaponDataClass> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val binding = DataBindingUtil.inflate<WeaponShowFavoriteItemsFragmentLayoutBinding>(
            inflater,
            R.layout.weapon_show_favorite_items_fragment_layout,
            container,
            false
        )
        // The preference contents go straight into the adapter as its rows.
        val allPreferences =
            SharedPreferencesManipulator.getAllPreferences(
                SharedPreferencesManipulator.getSharedPreferences(
                    context = context!!
                )
            )

        myWeaponAdapter = CustomWeaponAdapter(
            allPreferences
        )

        myWeaponAdapter.onItemClickedHandler = ::handleItemClick
        myWeaponAdapter.onLikeLayoutClickedHandler = ::handleLikeClick

        binding.favModRecyclerView.adapter = myWeaponAdapter


        return binding.root
    }

    private fun handleItemClick(item: WeaponDataClass){

        with (activity as MainWeaponPagerScreen){
            // Pushes the details fragment over R.id.cll under the "favItems" back-stack name, so
            // Back returns to this list.
            supportFragmentManager.beginTransaction()
                              .setCustomAnimations(
                                                R.animator.enter,
                                                R.animator.exit,
                                                R.animator.pop_enter,
                                                R.animator.pop_exit)
                                              .add(R.id.cll,WeaponDetailsFragment(dataClass = item)).addToBackStack("favItems").commit() }
    }

    private fun handleLikeClick(item: WeaponDataClass ,position: Int){
        // A second tap while the row is being removed has no position: the like is already gone.
        if (position == RecyclerView.NO_POSITION) return

        SharedPreferencesManipulator.toggleLikedWeapon(SharedPreferencesManipulator.getSharedPreferences(context = context!!),item)


        // The dataset is replaced before notifyItemRemoved so the adapter's count has already
        // shrunk when RecyclerView applies the removal. With three favorites, tapping position 1
        // leaves two entries, and the RecyclerView animates old row 1 out and moves old row 2 up
        // to position 1.
        myWeaponAdapter.dataset = (SharedPreferencesManipulator.getAllPreferences(
            SharedPreferencesManipulator.getSharedPreferences(context = context!!)))
        myWeaponAdapter.notifyItemRemoved(position)

        // The all-mods tab shows like state too, so it is refreshed after each unlike.
        with (activity as MainWeaponPagerScreen){ updateAll() }



    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Called through MainWeaponPagerScreen.updateFav. The changed position is not known here, so
     * the whole set is redrawn.
     */
    fun updateLists(){

        myWeaponAdapter.dataset = (SharedPreferencesManipulator.getAllPreferences(
            SharedPreferencesManipulator.getSharedPreferences(context = context!!)))
        myWeaponAdapter.notifyDataSetChanged()

    }

}
