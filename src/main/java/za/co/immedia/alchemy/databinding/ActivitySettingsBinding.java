/*
 * Binds the settings screen layout to typed fields. inflate creates R.layout.activity_settings and
 * hands its root to bind, which looks up twelve required rows by id and passes them to the private
 * constructor, with the root cast to ScrollView. The first id not found stops the lookups and
 * throws a NullPointerException naming that id's resource, so a binding either holds every row or
 * is never built. All fields are final and set once, so the binding stays tied to the tree it was
 * built from.
 */
package za.co.immedia.alchemy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import za.co.immedia.alchemy.ui.components.SettingsSwitchRow;

import za.co.immedia.alchemy.R;

/** Typed handles to the rows of activity_settings. */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Root of the tree the lookups ran against. It is private and reached only through getRoot, and
   * it is typed ScrollView because bind casts the root to that class.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The one row typed SettingsSwitchRow rather than TextView. bind looks it up first, so a tree
   * missing it fails before any other row is checked.
   */
  @NonNull
  public final SettingsSwitchRow rowItemMobileData;

  @NonNull
  public final TextView rowItemSubscriptions;

  @NonNull
  public final TextView rowItemMyDevices;

  @NonNull
  public final TextView rowItemBlockedMembers;

  @NonNull
  public final TextView rowItemReportedMembers;

  @NonNull
  public final TextView rowItemClearChatMessages;

  @NonNull
  public final TextView rowItemAppOverview;

  @NonNull
  public final TextView rowItemAbout;

  @NonNull
  public final TextView rowItemFaqs;

  @NonNull
  public final TextView rowItemRequestSupport;

  @NonNull
  public final TextView rowItemTerms;

  @NonNull
  public final TextView rowItemDeleteAccount;

  /**
   * Only bind calls this, after every lookup has returned non-null, so no field is ever null.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView, @NonNull SettingsSwitchRow rowItemMobileData, @NonNull TextView rowItemSubscriptions, @NonNull TextView rowItemMyDevices, @NonNull TextView rowItemBlockedMembers, @NonNull TextView rowItemReportedMembers, @NonNull TextView rowItemClearChatMessages, @NonNull TextView rowItemAppOverview, @NonNull TextView rowItemAbout, @NonNull TextView rowItemFaqs, @NonNull TextView rowItemRequestSupport, @NonNull TextView rowItemTerms, @NonNull TextView rowItemDeleteAccount) {
    this.rootView = rootView;
    this.rowItemMobileData = rowItemMobileData;
    this.rowItemSubscriptions = rowItemSubscriptions;
    this.rowItemMyDevices = rowItemMyDevices;
    this.rowItemBlockedMembers = rowItemBlockedMembers;
    this.rowItemReportedMembers = rowItemReportedMembers;
    this.rowItemClearChatMessages = rowItemClearChatMessages;
    this.rowItemAppOverview = rowItemAppOverview;
    this.rowItemAbout = rowItemAbout;
    this.rowItemFaqs = rowItemFaqs;
    this.rowItemRequestSupport = rowItemRequestSupport;
    this.rowItemTerms = rowItemTerms;
    this.rowItemDeleteAccount = rowItemDeleteAccount;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached: with a null parent the root gets no layout params from a container and is
    // not added anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The parent only supplies layout params, and
    // attaching is done by hand below, so bind always receives the layout's own root view.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true flag needs a non-null parent, since parent.addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Each failed lookup breaks out of this labelled block to the shared error path below. A full
    // pass never falls out of the block, because it ends in a return.
    missingId: {
      id = R.id.row_item_mobile_data;
      SettingsSwitchRow rowItemMobileData = ViewBindings.findChildViewById(rootView, id);
      if (rowItemMobileData == null) {
        break missingId;
      }

      id = R.id.row_item_subscriptions;
      TextView rowItemSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (rowItemSubscriptions == null) {
        break missingId;
      }

      id = R.id.row_item_my_devices;
      TextView rowItemMyDevices = ViewBindings.findChildViewById(rootView, id);
      if (rowItemMyDevices == null) {
        break missingId;
      }

      id = R.id.row_item_blocked_members;
      TextView rowItemBlockedMembers = ViewBindings.findChildViewById(rootView, id);
      if (rowItemBlockedMembers == null) {
        break missingId;
      }

      id = R.id.row_item_reported_members;
      TextView rowItemReportedMembers = ViewBindings.findChildViewById(rootView, id);
      if (rowItemReportedMembers == null) {
        break missingId;
      }

      id = R.id.row_item_clear_chat_messages;
      TextView rowItemClearChatMessages = ViewBindings.findChildViewById(rootView, id);
      if (rowItemClearChatMessages == null) {
        break missingId;
      }

      id = R.id.row_item_app_overview;
      TextView rowItemAppOverview = ViewBindings.findChildViewById(rootView, id);
      if (rowItemAppOverview == null) {
        break missingId;
      }

      id = R.id.row_item_about;
      TextView rowItemAbout = ViewBindings.findChildViewById(rootView, id);
      if (rowItemAbout == null) {
        break missingId;
      }

      id = R.id.row_item_faqs;
      TextView rowItemFaqs = ViewBindings.findChildViewById(rootView, id);
      if (rowItemFaqs == null) {
        break missingId;
      }

      id = R.id.row_item_request_support;
      TextView rowItemRequestSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowItemRequestSupport == null) {
        break missingId;
      }

      id = R.id.row_item_terms;
      TextView rowItemTerms = ViewBindings.findChildViewById(rootView, id);
      if (rowItemTerms == null) {
        break missingId;
      }

      id = R.id.row_item_delete_account;
      TextView rowItemDeleteAccount = ViewBindings.findChildViewById(rootView, id);
      if (rowItemDeleteAccount == null) {
        break missingId;
      }

      // The root must be a ScrollView. Any other root class throws ClassCastException here, after
      // all rows were found.
      return new ActivitySettingsBinding((ScrollView) rootView, rowItemMobileData, rowItemSubscriptions, rowItemMyDevices, rowItemBlockedMembers, rowItemReportedMembers, rowItemClearChatMessages, rowItemAppOverview, rowItemAbout, rowItemFaqs, rowItemRequestSupport, rowItemTerms, rowItemDeleteAccount);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message. For
    // example, if row_item_terms is absent, ten lookups succeed, the eleventh breaks, and id is
    // R.id.row_item_terms.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
