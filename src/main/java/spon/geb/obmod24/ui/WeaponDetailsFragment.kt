/*
 * Shows one weapon item's details: it binds the item, loads its preview image from assets, and
 * wires buttons for closing, liking and getting the mod. The item lives in the fragment arguments,
 * and the liked state lives in shared preferences through SharedPreferencesManipulator. The host
 * activity is cast to MainWeaponPagerScreen to pop the back stack and refresh its lists. The get
 * button runs a timed two-tap flow through a main-looper handler. It then copies the mod from
 * assets into internal storage and opens it through a FileProvider URI, or opens a store page when
 * the game package is absent.
 */
package spon.geb.obmod24.ui

import android.Manifest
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
    /**
     * Stores the item through the dataClass setter. The framework recreates the fragment with the
     * no-arg constructor, so the item must already be in the arguments or requireArguments throws.
     */
    constructor(dataClass: WeaponDataClass) : this() { this.dataClass = dataClass }
    // Kept in the arguments, so the framework can recreate the fragment with the same item.
    var dataClass: WeaponDataClass
        get() = requireArguments().getSerializable("weapon") as WeaponDataClass
        set(value) { arguments = Bundle().apply { putSerializable("weapon", value) } }
    /**
     * Set in onCreateView, and both the click handlers and the delayed callback depend on it being
     * initialized first.
     */
    lateinit var detailsBinding : WeaponDetailsViewFragmentBinding
    var downloadState:Int = 0
    /**
     * Bound to the main looper, so the delayed text change runs on the UI thread. onDestroy clears
     * it.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        detailsBinding = DataBindingUtil.inflate(inflater, R.layout.weapon_details_view_fragment, container, false)
        detailsBinding.weapon = dataClass
        // Reads assets path cupcake/<weaponItemImageName>. The use block closes the stream once
        // the drawable is decoded.
        detailsBinding.weaponDetImage.setImageDrawable( context!!.assets.open("cupcake/${dataClass.weaponItemImageName}").use { Drawable.createFromStream(it, null) })

        detailsBinding.finishFrag.setOnClickListener{
            (activity as MainWeaponPagerScreen).supportFragmentManager.popBackStack()
        }

        // check if shared preferences contains current weapon data class and set picture
        setImage(detailsBinding)

        detailsBinding.starDetButton.setOnClickListener{
            // After the like is toggled, the star icon and both host lists are refreshed.
            // The host activity must be a MainWeaponPagerScreen, or the cast throws.
            SharedPreferencesManipulator.toggleLikedWeapon(SharedPreferencesManipulator.getSharedPreferences(context!!), dataClass)
            setImage(detailsBinding)
            (activity as MainWeaponPagerScreen).updateFav()
            (activity as MainWeaponPagerScreen).updateAll()
        }

        requestStoragePermission()
        detailsBinding.daun.setOnClickListener(this)

        return detailsBinding.root
    }

    /**
     * Chooses the filled or empty star from the stored liked state. It runs at creation and after
     * every toggle, so the icon follows the saved value.
     */
    private fun setImage(detailsBinding: WeaponDetailsViewFragmentBinding){
        if(SharedPreferencesManipulator.isLikedWeapon(SharedPreferencesManipulator.getSharedPreferences(context!!), dataClass)){
            detailsBinding.starDetButton.setImageResource(R.drawable.s)
        }else{
            detailsBinding.starDetButton.setImageResource(R.drawable.s1)

        }
    }

    /**
     * Looks up a fixed game package. A NameNotFoundException means it is not installed, so the
     * method returns false.
     */
    private fun isGameInstalled(): Boolean {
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
        requestStoragePermission()
        // downloadState works as a small state machine. A first tap from 0 shows the "downing" text
        // and moves to 1. While downloadState is 1, taps do nothing. About two seconds later it
        // becomes 2, and only a tap in state 2 installs or opens the store.
        if (downloadState == 0) {
            requestStoragePermission()
            detailsBinding.daun.text = getString(R.string.downing)
            downloadState = 1
            // The state-2 check below runs in the same call, but a tap from 0 has just set state
            // 1, so that tap cannot reach install.
            handler.postDelayed({
                // If the fragment is already detached, activity is null and the button text
                // becomes null.
                detailsBinding.daun.text = activity?.getString(R.string.install)
                downloadState = 2
            }, 1999)
        }
        if(downloadState == 2) {
            requestStoragePermission()
            if(isGameInstalled()) {
                copyAndInstall()
            }else {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe&hl=ru&gl=US")))
            }
        }

    }


    /**
     * Copies assets loveseat/<weaponItemModName> into filesDir under the same name with a
     * 1024-byte buffer. The finally block closes both streams even if the copy throws. A content
     * URI for that file is then opened with a view intent.
     */
    fun copyAndInstall(){
        val modInput :InputStream? = context?.assets?.open("loveseat/${dataClass.weaponItemModName}")
        val modOutput = FileOutputStream(File(context?.filesDir,dataClass.weaponItemModName))
        try {
            modInput?.copyTo(modOutput,1024)
        } finally {
            modInput?.close()
            modOutput.flush()
            modOutput.close()
        }

        // open the copied mod file
        val modUri = FileProvider.getUriForFile(context!!, "spon.geb.obmod24.weapon", File(context?.filesDir,dataClass.weaponItemModName))
        val openIntent = Intent(Intent.ACTION_VIEW, modUri)
        openIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
        openIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        startActivity(openIntent)
    }


    /**
     * Requests storage read access under request code 777 only when it is not yet granted. This
     * method runs at creation and several times per click.
     */
    fun requestStoragePermission() {
        if (ActivityCompat.checkSelfPermission(context!!,
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(
                activity!!,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                777
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the pending delayed update so it cannot touch the binding after destruction.
        handler.removeCallbacksAndMessages(null)
    }

}
