/*
 * Runs a subscription paywall on Google Play Billing. If the FORAMINIFORA subscription is already
 * owned, or a new purchase of it is acknowledged, the screen opens MainWeaponPagerScreen and
 * closes; otherwise it plays a looping video and shows the price. onCreate inflates the layout,
 * builds the three listeners, wires the buttons and only then creates the client and connects.
 * After that, setup success triggers the purchase check, the details response stores SkuDetails
 * and fills the price texts, the purchase update is acknowledged, and a successful acknowledgement
 * leaves the screen.
 */
package spon.geb.obmod24.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

import spon.geb.obmod24.R
import spon.geb.obmod24.databinding.BenGunnBinding

class moisture : AppCompatActivity() {
    companion object {
        /**
         * The single product ID used for the details query, the owned-purchase check and the
         * filter on purchase updates.
         */
        const val FORAMINIFORA = "foraminifora"
    }


    private lateinit var rootViewBinding: BenGunnBinding
    /**
     * Set only when the details query returns an entry with the matching sku; while it is null,
     * the buy button shows a toast instead of starting a purchase.
     */
    private var iglesias: SkuDetails? = null

    private lateinit var breakLs: BillingClientStateListener
    private lateinit var querySkuDetailsListener2: SkuDetailsResponseListener
    private lateinit var ackupat: AcknowledgePurchaseResponseListener

    /**
     * Must run before startTask, because startConnection and the purchase callback read these
     * lateinit listeners; otherwise an UninitializedPropertyAccessException is thrown.
     */
    private fun initBillingListeners() {
        breakLs = object : BillingClientStateListener {
            override fun onBillingSetupFinished(setupFinishedResult: BillingResult) {
                // Any non-OK setup skips the purchase check, leaving the screen with no video, no
                // price text and null SkuDetails.
                if (setupFinishedResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    handlePreviousPurchasesCheck()
                }
            }
            override fun onBillingServiceDisconnected() {

            }
        }
        querySkuDetailsListener2 = object : SkuDetailsResponseListener {
            override fun onSkuDetailsResponse(skuDetRespCode: BillingResult,
            skuDetList: MutableList<SkuDetails>?) {
                if (skuDetRespCode.responseCode == BillingClient.BillingResponseCode.OK &&
                    skuDetList != null) {
                    for (details in skuDetList) {
                        // Entries with any other sku are ignored; if several matched, the last one
                        // would win.
                        if (details.sku == FORAMINIFORA) {
                            iglesias = details
                            val price = details.price
                            showPrice(price)
                        }
                    }
                }
            }
        }
        ackupat = object : AcknowledgePurchaseResponseListener {
            override fun onAcknowledgePurchaseResponse(p0: BillingResult) {
                // A failed acknowledgement keeps the user on this screen with no message.
                if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                    startAndClose()
                }
            }

        }
    }

    private fun showPrice(price: String) {



        // The template comes from the resources and the price comes from the store, for example
        // "$4.99", which replaces the placeholder in both texts.
        rootViewBinding.withprice1.text = replacePricePlaceholder(getString(R.string.wpriced1), price)
        rootViewBinding.withprice2.text = replacePricePlaceholder(getString(R.string.wpriced2), price)
    }
    private fun handlePreviousPurchasesCheck() {
        // The purchase list is read from the connected client's cache, and a null list is treated
        // as empty.
        val listOfPurchases = hulio.queryPurchases(BillingClient.SkuType.SUBS)
        var subscriptionActive = false
        for (purchase in listOfPurchases.purchasesList ?: arrayListOf()) {
            // Only PURCHASED counts, so a pending subscription still shows the paywall.
            if (purchase.sku == FORAMINIFORA &&
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                subscriptionActive = true
            }
        }
        if (subscriptionActive) {
            startAndClose()
        } else if (!subscriptionActive) {
            videostart()
            screensStop()
            queryRequestNewSku(querySkuDetailsListener2)
        }
    }
    private lateinit var hulio: BillingClient

    private fun queryRequestNewSku(querySkuDetailsListener2: SkuDetailsResponseListener) {

        hulio.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder()
                .setSkusList(listOf(FORAMINIFORA))
                .setType(BillingClient.SkuType.SUBS).build(), querySkuDetailsListener2)
    }



    private fun videostart() {
        with(rootViewBinding.livescreen) {
            // Builds an android.resource URI that points to the raw video bundled in this app's
            // package.
            setVideoURI(Uri.parse("android.resource://${packageName}/${R.raw.vid}"))
            setOnPreparedListener { mp ->
                with(mp) {
                    isLooping = true
                    start()
                }
            }
        }
    }

    private fun navigateToUrl(urlToNavigate: Uri) {
        val navigationIntent = Intent(Intent.ACTION_VIEW, urlToNavigate).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(navigationIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rootViewBinding = BenGunnBinding.inflate(layoutInflater)
        setContentView(rootViewBinding.root)
        initBillingListeners()
        bindViews()
        startTask()
    }

    private fun startTask() {
        // Pending purchases are enabled before build, and the listener set here receives every
        // purchase update from the billing flow.
        hulio = BillingClient.newBuilder(this@moisture).enablePendingPurchases()
            .setListener { reusltPurchase, list ->
                if (reusltPurchase.responseCode == BillingClient.BillingResponseCode.OK && list != null
                ) {
                    for (purchase in list) {
                        if (purchase.sku == FORAMINIFORA &&
                            purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.purchaseToken).build()
                            // Play refunds unacknowledged purchases after a few days, so each
                            // matching purchased item is acknowledged here and the success path
                            // runs through ackupat.
                            hulio.acknowledgePurchase(acknowledgePurchaseParams, ackupat)
                        }
                    }
                }
            }.build()
        // Connecting is asynchronous; the result arrives in breakLs.onBillingSetupFinished, which
        // starts the rest of the flow.
        hulio.startConnection(breakLs)
    }

    private fun bindViews() {
        with(rootViewBinding) {
            constraintwithbutton.setOnClickListener { launchBillingFlowN() }
            linktts.setOnClickListener {
                val uri = Uri.parse(getString(R.string.trmlinkurl))
                navigateToUrl(uri)
            }
            linkpp.setOnClickListener {
                val uri = Uri.parse(getString(R.string.prlinkurl))
                navigateToUrl(uri)
            }
        }
    }

    // Substitutes the price placeholder in a template string
    private fun replacePricePlaceholder(targetString: String, targetValue: String): String
    = targetString.replace(getString(R.string.prdef), targetValue)

    private fun startAndClose() {
        startActivity(Intent(this, MainWeaponPagerScreen::class.java))
        // Finishing removes the paywall from the back stack, so Back does not return to it.
        finish()
    }

    private fun screensStop() {
    }
    private fun launchBillingFlowN() {


        // result is null only when no SkuDetails has arrived yet; a failed launch still returns a
        // non-null BillingResult, so no toast appears for it.
        val result = iglesias?.let {
            hulio.launchBillingFlow(this, giveMeBillingFlowParams(it))
        }

        if (result == null) {
            Toast.makeText(this, getString(R.string.skunset), Toast.LENGTH_SHORT).show()
        }

    }
    private fun giveMeBillingFlowParams(it: SkuDetails): BillingFlowParams =
        BillingFlowParams
        .newBuilder().setSkuDetails(it)
        .build()
}
