package spon.geb.obmod24.databinding

// Data binding classes that the Android Gradle plugin would generate from the layouts; written by
// hand, since this project builds without Gradle. Views are found by id, and `weapon` fills the texts.

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.VideoView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import spon.geb.obmod24.R
import spon.geb.obmod24.notUi.WeaponDataClass

abstract class LayoutBinding(root: View) : ViewDataBinding(null as DataBindingComponent?, root, 0) {
    private var pending = true

    init {
        setRootTag(root)
    }

    protected fun <T : View> find(id: Int): T = root.findViewById<T>(id)!!

    protected open fun bind() {}

    protected fun rebind() {
        pending = true
        requestRebind()
    }

    override fun executeBindings() {
        pending = false
        bind()
    }

    override fun hasPendingBindings() = pending
    override fun invalidateAll() = rebind()
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
}

/** A layout showing one mod: its name comes from `weapon`. */
abstract class WeaponBinding(root: View) : LayoutBinding(root) {
    private val weaponName: TextView = find(R.id.weaponName)
    var weapon: WeaponDataClass? = null
        set(value) {
            field = value
            rebind()
        }

    override fun bind() {
        weaponName.text = weapon?.weaponItemName
    }
}

class CardveiwModItemLayoutBinding(root: View) : WeaponBinding(root) {
    @JvmField val weaponPreview: ImageView = find(R.id.weaponPreview)
    @JvmField val startCL: View = find(R.id.startCL)
}

class WeaponDetailsViewFragmentBinding(root: View) : WeaponBinding(root) {
    @JvmField val weaponDetImage: ImageView = find(R.id.weaponDetImage)
    @JvmField val finishFrag: View = find(R.id.finishFrag)
    @JvmField val starDetButton: ImageView = find(R.id.starDetButton)
    @JvmField val daun: TextView = find(R.id.daun)
    private val weaponDescription: TextView = find(R.id.weaponDescription)

    override fun bind() {
        super.bind()
        weaponDescription.text = weapon?.weaponItemDescription
    }
}

class WeaponShowAllItemsFragmentLayoutBinding(root: View) : LayoutBinding(root) {
    @JvmField val allModsRecyclerView: RecyclerView = find(R.id.allModsRecyclerView)
}

class WeaponShowFavoriteItemsFragmentLayoutBinding(root: View) : LayoutBinding(root) {
    @JvmField val favModRecyclerView: RecyclerView = find(R.id.favModRecyclerView)
}

class WeaponMainPagerLayoutBinding(root: View) : LayoutBinding(root) {
    @JvmField val tabs: TabLayout = find(R.id.tabs)
    @JvmField val pgr2: ViewPager2 = find(R.id.pgr2)
}

class WeaponProgressBarLayoutBinding(root: View) : LayoutBinding(root) {
    @JvmField val progressBar: ProgressBar = find(R.id.progressBar)
}

class BenGunnBinding(root: View) : LayoutBinding(root) {
    @JvmField val livescreen: VideoView = find(R.id.livescreen)
    @JvmField val withprice1: TextView = find(R.id.withprice1)
    @JvmField val withprice2: TextView = find(R.id.withprice2)
    @JvmField val constraintwithbutton: View = find(R.id.constraintwithbutton)
    @JvmField val linktts: View = find(R.id.linktts)
    @JvmField val linkpp: View = find(R.id.linkpp)

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater) = BenGunnBinding(inflater.inflate(R.layout.ben_gunn, null, false))
    }
}
