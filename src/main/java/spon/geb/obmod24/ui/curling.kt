/*
 * Acts as a splash screen: it animates a progress bar while connecting to Play Billing, then
 * routes by subscription state. When setup succeeds, it looks for a subscription purchase tied to
 * this app's package. If one exists, it opens MainWeaponPagerScreen; otherwise it opens moisture.
 * Both routes end the billing connection and finish this activity.
 */
package spon.geb.obmod24.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.WeaponProgressBarLayoutBinding

@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class curling : AppCompatActivity(), BillingClientStateListener, PurchasesUpdatedListener {

    /**
     * Becomes true when any subscription purchase has this app's package name.
     */
    private var Kur:Boolean = false
    private lateinit var billic:BillingClient

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DataBindingUtil.setContentView<WeaponProgressBarLayoutBinding>(this, R.layout.weapon_progress_bar_layout)
        binding.progressBar.progress = 0

        // Ticks every 30 ms for 3000 ms, so up to about 100 ticks of 1.1 push progress to roughly
        // 110.
        val timer = object:CountDownTimer(3000, 30) {
            override fun onTick(millisUntilFinished: Long) {
                progress += 1.1
                binding.progressBar.progress = progress.toInt()
            }
            override fun onFinish() {}
        }
        timer.start()

        billic = BillingClient.newBuilder(this)
            .enablePendingPurchases()
            .setListener(this)
            .build()

        billic.startConnection(this)

    }

    private fun startMainScreen() {
        startActivity(Intent(this, MainWeaponPagerScreen::class.java))
        // Calling finish keeps the splash off the back stack.
        finish()
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // On a non-OK response nothing happens, and the screen stays on the splash.
        if(billingResult.responseCode == BillingClient.BillingResponseCode.OK){
            val purchasesList = billic.queryPurchases(BillingClient.SkuType.SUBS).purchasesList
            if (purchasesList != null) {
                for (purchase in purchasesList) {
                    if (purchase.packageName == packageName) {
                        Kur = true
                    }
                }
            }
            if (Kur) {
                startMainScreen()
                billic.endConnection()
            } else {
                startActivity(Intent(this, moisture::class.java))
                billic.endConnection()
                finish()
            }
        }

    }

    override fun onBillingServiceDisconnected() {
        TODO("Not yet implemented")
    }

    /**
     * Keeps the fraction between ticks because toInt truncates, so 0.1 + 3 × 1.1 = 3.4 shows as 3.
     */
    var progress = 0.1

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        TODO("Not yet implemented")
    }

}
