package androidx.databinding

// The layout id -> binding mapper that data binding's annotation processor would generate (no Gradle
// here); DataBindingUtil creates it by this name.

import android.view.View
import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.*

interface DataBindingComponent

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.cardveiw_mod_item_layout -> CardveiwModItemLayoutBinding(view)
            R.layout.weapon_details_view_fragment -> WeaponDetailsViewFragmentBinding(view)
            R.layout.weapon_show_all_items_fragment_layout -> WeaponShowAllItemsFragmentLayoutBinding(view)
            R.layout.weapon_show_favorite_items_fragment_layout -> WeaponShowFavoriteItemsFragmentLayoutBinding(view)
            R.layout.weapon_main_pager_layout -> WeaponMainPagerLayoutBinding(view)
            R.layout.weapon_progress_bar_layout -> WeaponProgressBarLayoutBinding(view)
            R.layout.ben_gunn -> BenGunnBinding(view)
            else -> null
        }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<View>, layoutId: Int): ViewDataBinding? = null
    override fun getLayoutId(tag: String?) = 0
    override fun convertBrIdToString(localId: Int): String? = null
}
