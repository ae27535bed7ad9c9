/*
 * Shows the terms and conditions page in a WebView, loading the URL that the tenant configuration
 * helper gives for this context. Up navigation closes the screen.
 */
package za.co.immedia.alchemy.ui.settings

import android.os.Bundle
import android.webkit.WebView
import za.co.immedia.alchemy.R
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent
import za.co.immedia.alchemy.ui.base.BaseActivity

/** The tenant's terms and conditions page. */
class TermsOfServiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_service)
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar))
        setTitle(R.string.terms_and_conditions)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The !! fails at once if the layout has no terms_web_view.
        findViewById<WebView>(R.id.terms_web_view)!!.loadUrl(mTenantConfigurationHelper.getTermsAndConditionsUrl(this))
    }

    /**
     * Nothing is injected; the configuration helper used above is inherited.
     */
    override fun setupComponent(component: AlchemyComponent) {
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up closes this screen rather than starting a parent one.
        finish()
        return true
    }
}
