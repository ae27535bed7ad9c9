/*
 * Builds the about screen. It inflates the view binding, sets up a toolbar with back navigation
 * and shows a version label. It also wires tenant social icons and fixed links that open URLs and
 * record analytics events. setupComponent injects this activity's fields through a component built
 * on the app-wide one.
 */
package za.co.immedia.alchemy.ui.about;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import javax.inject.Inject;

import za.co.immedia.alchemy.R;
import za.co.immedia.alchemy.databinding.ActivityAboutBinding;
import za.co.immedia.alchemy.di.AboutModule;
import za.co.immedia.alchemy.di.AlchemyModule;
import za.co.immedia.alchemy.di.interfaces.AlchemyComponent;
import za.co.immedia.alchemy.di.interfaces.DaggerAboutComponent;
import za.co.immedia.alchemy.ui.about.interfaces.AboutPresenter;
import za.co.immedia.alchemy.ui.about.interfaces.AboutView;
import za.co.immedia.alchemy.ui.base.BaseActivity;
import za.co.immedia.alchemy.utils.TenantConfig;

public class AboutActivity extends BaseActivity implements AboutView {

    private ActivityAboutBinding binding;

    @Inject AboutPresenter mAboutPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityAboutBinding.inflate(getLayoutInflater());
        final View view = binding.getRoot();
        setContentView(view);

        setupToolbar();
        setupTenantViews();
        setupImmediaViews();

        // The screen event is sent on every creation, so it repeats whenever the activity is
        // recreated.
        analyticsTracker.sendScreenCredits();
    }

    private void setupToolbar() {
        setSupportActionBar(binding.toolbar);
        // The toolbar's navigation icon behaves like the back button.
        binding.toolbar.setNavigationOnClickListener(view -> onBackPressed());
        final ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar is nullable in the API, hence the check even though a toolbar was
        // just set.
        if (actionBar != null) {
            actionBar.setTitle(R.string.title_about);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    private void setupTenantViews() {

        // The version name and code are fixed values formatted into the label resource, not read
        // from the installed package.
        binding.appVersionTextView.setText(getString(R.string.label_version, "4.00.015", 2012281352));

        // Without tenant social links all three icons are hidden. Otherwise each click looks up
        // its URL at tap time rather than at creation.
        if (!TenantConfig.getHasSocialMediaAccountLinks()) {
            binding.tenantTwitterImageView.setVisibility(View.GONE);
            binding.tenantInstagramImageView.setVisibility(View.GONE);
            binding.tenantFacebookImageView.setVisibility(View.GONE);
        } else {
            binding.tenantTwitterImageView.setOnClickListener(v -> {
                final String tenantTwitterUrl = mTenantConfigurationHelper.getTenantTwitterUrl(this);
                // An empty URL turns the tap into a no-op with no analytics event.
                if (!tenantTwitterUrl.isEmpty()) {
                    launchUrl(tenantTwitterUrl);
                    analyticsTracker.sendEventCreditsTwitter();
                }
            });

            binding.tenantInstagramImageView.setOnClickListener(v -> {
                final String tenantInstagramUrl = mTenantConfigurationHelper.getTenantInstagramUrl(this);
                if (!tenantInstagramUrl.isEmpty()) {
                    launchUrl(tenantInstagramUrl);
                    analyticsTracker.sendEventCreditsInstagram();
                }
            });

            binding.tenantFacebookImageView.setOnClickListener(v -> {
                final String tenantFacebookUrl = mTenantConfigurationHelper.getTenantFacebookUrl(this);
                if (!tenantFacebookUrl.isEmpty()) {
                    // This handler sends its event before launching the URL, the reverse of the
                    // other two.
                    analyticsTracker.sendEventCreditsFacebook();
                    launchUrl(tenantFacebookUrl);
                }
            });
        }
    }

    private void setupImmediaViews() {

        // These links come from string resources and always open, unlike the tenant links, which
        // depend on configuration.
        binding.immediaWebsiteTextView.setOnClickListener(v -> {
            launchUrl(getString(R.string.link_immedia_website_full));
            // A single tap on this link sends three analytics events.
            analyticsTracker.sendEventCreditsWebsite();
            analyticsTracker.sendEventCreditsShow();
            analyticsTracker.sendEventCreditsImmediaWebsite();
        });

        binding.immediaTwitterImageView.setOnClickListener(v -> {
            launchUrl(getString(R.string.link_twitter_full));
            analyticsTracker.sendEventCreditsTwitter();
        });

        binding.immediaInstagramImageView.setOnClickListener(v -> {
            launchUrl(getString(R.string.link_instagram_full));
            analyticsTracker.sendEventCreditsInstagram();
        });

        binding.immediaFacebookImageView.setOnClickListener(v -> {
            launchUrl(getString(R.string.link_facebook_full));
            analyticsTracker.sendEventCreditsFacebook();
        });
    }

    /**
     * Builds this screen's component on top of the shared AlchemyComponent and injects this
     * activity's fields, including mAboutPresenter.
     */
    @Override
    protected void setupComponent(AlchemyComponent appComponent) {
        DaggerAboutComponent.builder()
                .alchemyComponent(appComponent)
                .alchemyModule(new AlchemyModule(this))
                .aboutModule(new AboutModule(this))
                .build()
                .inject(this);
    }
}
