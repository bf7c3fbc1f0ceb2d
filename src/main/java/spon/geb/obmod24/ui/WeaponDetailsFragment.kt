package spon.geb.obmod24.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityCompat
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.WeaponDetailsViewFragmentBinding
import spon.geb.obmod24.notUi.SharedPreferencesManipulator
import spon.geb.obmod24.notUi.WeaponDataClass

class WeaponDetailsFragment() : Fragment(), View.OnClickListener {
    constructor(dataClass: WeaponDataClass) : this() { this.dataClass = dataClass }
    // Kept in the arguments, so the framework can recreate the fragment with the same item.
    var dataClass: WeaponDataClass
        get() = requireArguments().getSerializable("weapon") as WeaponDataClass
        set(value) { arguments = Bundle().apply { putSerializable("weapon", value) } }
    lateinit var detailsBinding : WeaponDetailsViewFragmentBinding
    var ds:Int = 0
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        detailsBinding = DataBindingUtil.inflate(inflater, R.layout.weapon_details_view_fragment, container, false)
        detailsBinding.weapon = dataClass
        // Requires the fragment to be attached, because context!! throws otherwise. The picture is
        // read from the "cupcake" assets folder under the item's image name.
        detailsBinding.weaponDetImage.setImageDrawable( context!!.assets.open("cupcake/${dataClass.weaponItemImageName}").use { Drawable.createFromStream(it, null) })

        detailsBinding.finishFrag.setOnClickListener{
            (activity as MainWeaponPagerScreen).supportFragmentManager.popBackStack()
        }

        // check if shared preferences contains current weapon data class and set picture
        setImage(detailsBinding)

        detailsBinding.starDetButton.setOnClickListener{
            // After the stored item is removed, the star icon and both host lists are refreshed.
            // The host activity must be a MainWeaponPagerScreen, or the cast throws.
            SharedPreferencesManipulator.deleteWeaponItem(SharedPreferencesManipulator.getSharedPreferences(context!!), dataClass)
            setImage(detailsBinding)
            (activity as MainWeaponPagerScreen).updateFav()
            (activity as MainWeaponPagerScreen).updateAll()
        }

        sperms()
        detailsBinding.daun.setOnClickListener(this)

        return detailsBinding.root
    }

    private fun setImage(detailsBinding: WeaponDetailsViewFragmentBinding){
        val currentContext = context!!
        if(SharedPreferencesManipulator.isLikedWeapon(SharedPreferencesManipulator.getSharedPreferences(currentContext), dataClass)){
            detailsBinding.starDetButton.setImageResource(R.drawable.s)
        }else{
            detailsBinding.starDetButton.setImageResource(R.drawable.s1)

        }
    }

    /**
     * Returns true only when the package manager finds the target package. A missing package
     * returns false instead of throwing.
     */
    private fun openPlayStore(): Boolean {
        val packageManager = context!!.packageManager
        try {
            packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            return false
        }

    }

    override fun onClick(v: View?) {
        sperms()
        // ds works as a small state machine. A first tap from 0 shows the "downing" text and moves
        // to 1. While ds is 1, taps do nothing. About two seconds later ds becomes 2, and only a
        // tap in state 2 installs or opens the store.
        if (ds==0 && ds!=1) {
            sperms()
            detailsBinding.daun.text = getString(R.string.downing)
            ds =1
            // The label switch runs later on the main thread, after 1999 ms.
            handler.postDelayed(Runnable {
                detailsBinding.daun.text = activity?.getString(R.string.install)
                ds = 2
            }, 1999)
        }
        if(ds==2) {
            sperms()
            // If the target package is installed, the mod is copied and opened. Otherwise its
            // store page is opened.
            if(openPlayStore()) {
                copyAndInstall()
            }else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=ru&gl=US")))
            }
        }

    }


    fun copyAndInstall(){
        // Copies the asset from "loveseat" into the app-private files directory under the same
        // name. Any earlier copy is overwritten.
        val rs :InputStream? = context?.assets?.open("loveseat/${dataClass.weaponItemModName}")
        val dl = FileOutputStream(File(context?.filesDir,dataClass.weaponItemModName))
        try {
            rs?.copyTo(dl,1024)
        } finally {
            rs?.close()
            dl.flush()
            dl.close()
        }

        // open the copied mod file
        val q = FileProvider.getUriForFile(context!!, "spon.geb.obmod24.weapon", File(context?.filesDir,dataClass.weaponItemModName))
        val w = Intent(Intent.ACTION_VIEW, q)
        w.addFlags(1073741824)
        // Assigning flags replaces the value added on the line above, so the intent carries only
        // the read grant.
        w.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(w)
    }


    /**
     * Asks for read access only when it is not already granted. Code 777 identifies the answer in
     * the permission result.
     */
    fun sperms() {
        if (ActivityCompat.checkSelfPermission(context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                (activity as Activity?)!!,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                777
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

}
