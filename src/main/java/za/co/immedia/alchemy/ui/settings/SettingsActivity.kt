/*
 * Builds the settings screen: onCreate inflates the layout and runs setupItemActions once, which
 * shows or hides each row and attaches its click handler. Account rows (delete account, blocked
 * and reported members, subscriptions, devices) need a signed-in user. Information rows (overview,
 * about, FAQ, support, terms) need the tenant's custom drawer menu flag. Most clicks start another
 * activity, and several also send an analytics event. The mobile data switch is read from and
 * written to Settings under a single key, and clearing chat messages goes through a confirmation
 * dialog.
 */
package za.co.immedia.alchemy.ui.settings

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.databinding.ActivitySettingsBinding
import za.co.immedia.alchemy.dlc.database.MessageDbCache
import za.co.immedia.alchemy.subscriptions.ui.SubscriptionsActivity
import za.co.immedia.alchemy.ui.about.AboutActivity
import za.co.immedia.alchemy.ui.bottomsheets.WebViewBottomSheet
import za.co.immedia.alchemy.ui.components.CustomDialog
import za.co.immedia.alchemy.ui.contentmoderation.BlockedMembersActivity
import za.co.immedia.alchemy.ui.contentmoderation.MyDevicesActivity
import za.co.immedia.alchemy.ui.contentmoderation.ReportedMembersActivity
import za.co.immedia.alchemy.ui.listeners.OnDialogBackPressListener
import za.co.immedia.alchemy.ui.onboarding.features.OnboardingFeaturesActivity
import za.co.immedia.alchemy.ui.support.SupportActivity
import za.co.immedia.alchemy.utils.showSnackBar
import za.co.immedia.alchemy.utils.TenantConfig
import za.co.immedia.alchemy.utils.configuration.TenantConfigurationHelper
import za.co.immedia.helperkit.helper.AnalyticsHelper
import za.co.immedia.helperkit.helper.AppHelper
import za.co.immedia.helperkit.utils.Settings

class SettingsActivity : AppCompatActivity() {

    private lateinit var binding: ActivitySettingsBinding
    private lateinit var settings: Settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The title and up arrow are set only when an action bar exists. Taps on the arrow arrive
        // as android.R.id.home in onOptionsItemSelected.
        supportActionBar?. let {
            title = getString(R.string.settings)
            it.setDisplayHomeAsUpEnabled(true)
        }

        // This must be created before setupItemActions, which reads and writes the mobile data
        // flag through it.
        settings = Settings(this)
        setupItemActions()
    }

    /**
     * This is called only from onCreate, so row visibility reflects sign-in state and tenant flags
     * at the time the screen is created. Signing in or out while it is open does not change the
     * rows.
     */
    private fun setupItemActions () {
        if (AppHelper.getInstance().userSignedIn) {
            binding.rowItemDeleteAccount.visibility = View.VISIBLE
            binding.rowItemDeleteAccount.setOnClickListener {
                val intent = Intent(this@SettingsActivity, DeleteAccountActivity::class.java)
                startActivity(intent)
            }

            binding.rowItemBlockedMembers.visibility = View.VISIBLE
            binding.rowItemBlockedMembers.setOnClickListener {
                val intent = Intent(this@SettingsActivity, BlockedMembersActivity::class.java)
                startActivity(intent)
            }

            binding.rowItemReportedMembers.visibility = View.VISIBLE
            binding.rowItemReportedMembers.setOnClickListener {
                val intent = Intent(this@SettingsActivity, ReportedMembersActivity::class.java)
                startActivity(intent)
            }

            binding.rowItemClearChatMessages.visibility = View.VISIBLE
            binding.rowItemClearChatMessages.setOnClickListener {
                showClearChatMessagesPrompt()
            }

            // This row needs both a signed-in user and the tenant's subscriptions flag. The click
            // listener is attached either way, but it is unreachable while the row is GONE.
            binding.rowItemSubscriptions.apply {
                visibility = if (TenantConfig.getHasSubscriptions()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                setOnClickListener {
                    startActivity(Intent(this@SettingsActivity, SubscriptionsActivity::class.java))
                }
            }

            binding.rowItemMyDevices.visibility = View.VISIBLE
            binding.rowItemMyDevices.setOnClickListener {
                val intent = Intent(this@SettingsActivity, MyDevicesActivity::class.java)
                startActivity(intent)
            }
        } else {
            binding.rowItemDeleteAccount.visibility = View.GONE
            binding.rowItemBlockedMembers.visibility = View.GONE
            binding.rowItemReportedMembers.visibility = View.GONE
            binding.rowItemSubscriptions.visibility = View.GONE
            binding.rowItemMyDevices.visibility = View.GONE
        }

        // A single tenant flag gates all five information rows together.
        if (TenantConfig.getHasCustomDrawerMenu()) {
            binding.rowItemAppOverview.visibility = View.VISIBLE
            binding.rowItemAppOverview.setOnClickListener {
                val intent = Intent(this@SettingsActivity, OnboardingFeaturesActivity::class.java)
                startActivity(intent)

                // The event is sent after the activity has been started. The !! requires
                // AnalyticsHelper to hold a tracker by the time of the click, otherwise the
                // handler throws.
                val analyticsTracker = AnalyticsHelper.analyticsTracker!!
                analyticsTracker.sendEventMenuAppOverview()
            }

            binding.rowItemAbout.visibility = View.VISIBLE
            binding.rowItemAbout.setOnClickListener {
                val intent = Intent(this@SettingsActivity, AboutActivity::class.java)
                startActivity(intent)

                val analyticsTracker = AnalyticsHelper.analyticsTracker!!
                analyticsTracker.sendEventMenuCredits()
            }

            binding.rowItemFaqs.visibility = View.VISIBLE
            binding.rowItemFaqs.setOnClickListener {
                // The FAQ page is on the API server, at a path from a tenant string resource.
                val faqUrl = TenantConfigurationHelper.getInstance().getApiBaseUrl(this@SettingsActivity) + getString(R.string.tenant_link_Faq)
                // The sheet keeps its title visible and is built with dragging disabled. It is
                // configured fully before show() is called.
                val bottomSheet = WebViewBottomSheet.newBuilder(this@SettingsActivity)
                        .setTitle(getString(R.string.Faq))
                        .setUrl(faqUrl)
                        .setOnBackPressListener(object : OnDialogBackPressListener {
                            override fun onBackPressed() {
                            }
                        })
                        .setPersistTitle(true)
                        .setDraggable(false)


                bottomSheet.show()
            }

            binding.rowItemRequestSupport.apply {
                val isSupportHiddenTenant = "exampletenant".equals("ExampleTenant", true)
                visibility = if (isSupportHiddenTenant) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
                // Like the other information rows, this starts its activity first and then reports
                // the menu event.
                setOnClickListener {
                    val intent = Intent(this@SettingsActivity, SupportActivity::class.java)
                    startActivity(intent)
                    val analyticsTracker = AnalyticsHelper.analyticsTracker!!
                    analyticsTracker.sendEventMenuRequestSupport()
                }
            }

            binding.rowItemTerms.visibility = View.VISIBLE
            binding.rowItemTerms.setOnClickListener {
                val intent = Intent(this@SettingsActivity, TermsOfServiceActivity::class.java)
                startActivity(intent)

                val analyticsTracker = AnalyticsHelper.analyticsTracker!!
                analyticsTracker.sendEventMenuTermsAndConditions()
            }
        } else {
            binding.rowItemAppOverview.visibility = View.GONE
            binding.rowItemAbout.visibility = View.GONE
            binding.rowItemFaqs.visibility = View.GONE
            binding.rowItemRequestSupport.visibility = View.GONE
            binding.rowItemTerms.visibility = View.GONE
        }

        // The stored value is applied before the listener is attached, so setting the initial
        // state is not written back through the listener.
        binding.rowItemMobileData.setChecked(settings.getBoolean("settings_download_using_mobile_data"))
        binding.rowItemMobileData.apply {
            // Each toggle stores the new state at once under the same key read above, so the value
            // persists for the next time the screen opens.
            setOnCheckedChangedListener { button, isChecked ->
                settings.setBoolean("settings_download_using_mobile_data", isChecked)
            }
        }
    }

    /**
     * The up arrow reuses onBackPressed, so it behaves like the back button. Any other item falls
     * through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Messages are cleared only when the user confirms with Yes. Cancel just dismisses the dialog
     * and changes nothing.
     */
    private fun showClearChatMessagesPrompt () {
        CustomDialog.newBuilder(this@SettingsActivity)
            .setTitle(R.string.clear_chat_message)
            .setMessage(R.string.clear_chat_message_desc)
            .setPositiveButton(R.string.yes) {
                // The snackbar is shown after clearChatMessages returns, so the confirmation
                // appears only once the clear call has been made.
                MessageDbCache.getInstance().clearChatMessages()
                showSnackBar(this@SettingsActivity, getString(R.string.chat_messages_cleared))
            }
            .setNegativeButton(R.string.action_cancel) {
                it.dismiss()
            }
            .show()
    }
}
