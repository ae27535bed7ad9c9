/*
 * Binds the about screen's layout to typed fields: inflate builds the view tree and bind looks up
 * each required child by id, in declaration order. The first absent child stops binding with an
 * exception that names its id, so a layout that drops one of these views fails at bind time and
 * not on later use.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.R;

/** Typed handles to the views of activity_about, the credits screen. */
public final class ActivityAboutBinding implements ViewBinding {
  /**
   * The layout's own root view, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView appVersionTextView;

  @NonNull
  public final ImageView tenantTwitterImageView;

  @NonNull
  public final ImageView tenantInstagramImageView;

  @NonNull
  public final ImageView tenantFacebookImageView;

  @NonNull
  public final TextView immediaWebsiteTextView;

  @NonNull
  public final ImageView immediaTwitterImageView;

  @NonNull
  public final ImageView immediaInstagramImageView;

  @NonNull
  public final ImageView immediaFacebookImageView;

  /**
   * Private, so instances come only from bind, which has already found every view.
   */
  private ActivityAboutBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView appVersionTextView, @NonNull ImageView tenantTwitterImageView, @NonNull ImageView tenantInstagramImageView, @NonNull ImageView tenantFacebookImageView, @NonNull TextView immediaWebsiteTextView, @NonNull ImageView immediaTwitterImageView, @NonNull ImageView immediaInstagramImageView, @NonNull ImageView immediaFacebookImageView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.appVersionTextView = appVersionTextView;
    this.tenantTwitterImageView = tenantTwitterImageView;
    this.tenantInstagramImageView = tenantInstagramImageView;
    this.tenantFacebookImageView = tenantFacebookImageView;
    this.immediaWebsiteTextView = immediaWebsiteTextView;
    this.immediaTwitterImageView = immediaTwitterImageView;
    this.immediaInstagramImageView = immediaInstagramImageView;
    this.immediaFacebookImageView = immediaFacebookImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout's root, which bind needs to
    // cast; passing parent still lets the inflater build layout params for that container.
    View root = inflater.inflate(R.layout.activity_about, parent, false);
    if (attachToParent) {
      // Attached by hand after inflation, only when asked.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAboutBinding bind(@NonNull View rootView) {
    // Holds the id being sought, so after a break the error can name the view that was missing.
    int id;
    // The only way out of this block without returning is a break, which always means a view was
    // absent.
    missingId: {
      id = R.id.toolbar;
      // Searches the views under rootView for this id.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        // Example: if tenant_twitter_image_view is absent, id is left at that value and the
        // remaining lookups are skipped.
        break missingId;
      }

      id = R.id.app_version_text_view;
      TextView appVersionTextView = ViewBindings.findChildViewById(rootView, id);
      if (appVersionTextView == null) {
        break missingId;
      }

      id = R.id.tenant_twitter_image_view;
      ImageView tenantTwitterImageView = ViewBindings.findChildViewById(rootView, id);
      if (tenantTwitterImageView == null) {
        break missingId;
      }

      id = R.id.tenant_instagram_image_view;
      ImageView tenantInstagramImageView = ViewBindings.findChildViewById(rootView, id);
      if (tenantInstagramImageView == null) {
        break missingId;
      }

      id = R.id.tenant_facebook_image_view;
      ImageView tenantFacebookImageView = ViewBindings.findChildViewById(rootView, id);
      if (tenantFacebookImageView == null) {
        break missingId;
      }

      id = R.id.immedia_website_text_view;
      TextView immediaWebsiteTextView = ViewBindings.findChildViewById(rootView, id);
      if (immediaWebsiteTextView == null) {
        break missingId;
      }

      id = R.id.immedia_twitter_image_view;
      ImageView immediaTwitterImageView = ViewBindings.findChildViewById(rootView, id);
      if (immediaTwitterImageView == null) {
        break missingId;
      }

      id = R.id.immedia_instagram_image_view;
      ImageView immediaInstagramImageView = ViewBindings.findChildViewById(rootView, id);
      if (immediaInstagramImageView == null) {
        break missingId;
      }

      id = R.id.immedia_facebook_image_view;
      ImageView immediaFacebookImageView = ViewBindings.findChildViewById(rootView, id);
      if (immediaFacebookImageView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout.
      return new ActivityAboutBinding((LinearLayout) rootView, toolbar, appVersionTextView, tenantTwitterImageView, tenantInstagramImageView, tenantFacebookImageView, immediaWebsiteTextView, immediaTwitterImageView, immediaInstagramImageView, immediaFacebookImageView);
    }
    // getResourceName gives the package:id/name form, so the message shows exactly which id was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
