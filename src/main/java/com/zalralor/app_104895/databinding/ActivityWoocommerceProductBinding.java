/*
 * Exposes twenty-two typed views of the product layout, whose root is a RelativeLayout. Among them
 * are a card, buttons, text fields, an image, a WebView, a table, two rating bars, containers and
 * a RecyclerView. inflate creates the tree and hands its root to bind. bind looks up every ID in
 * alphabetical field order and either returns a fully populated, immutable instance or throws for
 * the first ID it cannot find. No state is kept beyond these final references.
 */
package com.zalralor.app_104895.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalralor.app_104895.R;

public final class ActivityWoocommerceProductBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardview;

  @NonNull
  public final Button cartButton;

  @NonNull
  public final TextView category;

  @NonNull
  public final ImageButton favorite;

  @NonNull
  public final WebView htmlTextView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView priceOriginalText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TableLayout propertiesGrid;

  @NonNull
  public final RatingBar rating;

  @NonNull
  public final Button ratingButton;

  @NonNull
  public final LinearLayout ratingContainer;

  @NonNull
  public final LinearLayout ratingContainerDetail;

  @NonNull
  public final TextView ratingCount;

  @NonNull
  public final TextView ratingCounter;

  @NonNull
  public final RatingBar ratingTwo;

  @NonNull
  public final TextView ratingValue;

  @NonNull
  public final RecyclerView relatedList;

  @NonNull
  public final LinearLayout relatedView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView taxNotice;

  @NonNull
  public final TextView title;

  /**
   * The argument order must match the call at the end of bind. Many neighbours share a type, such
   * as priceOriginalText and priceText or ratingCount and ratingCounter, so a swapped pair would
   * compile and bind the wrong view.
   */
  private ActivityWoocommerceProductBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cardview, @NonNull Button cartButton, @NonNull TextView category,
      @NonNull ImageButton favorite, @NonNull WebView htmlTextView, @NonNull ImageView image,
      @NonNull TextView priceOriginalText, @NonNull TextView priceText,
      @NonNull TableLayout propertiesGrid, @NonNull RatingBar rating, @NonNull Button ratingButton,
      @NonNull LinearLayout ratingContainer, @NonNull LinearLayout ratingContainerDetail,
      @NonNull TextView ratingCount, @NonNull TextView ratingCounter,
      @NonNull RatingBar ratingTwo, @NonNull TextView ratingValue,
      @NonNull RecyclerView relatedList, @NonNull LinearLayout relatedView,
      @NonNull TextView subtitle, @NonNull TextView taxNotice, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardview = cardview;
    this.cartButton = cartButton;
    this.category = category;
    this.favorite = favorite;
    this.htmlTextView = htmlTextView;
    this.image = image;
    this.priceOriginalText = priceOriginalText;
    this.priceText = priceText;
    this.propertiesGrid = propertiesGrid;
    this.rating = rating;
    this.ratingButton = ratingButton;
    this.ratingContainer = ratingContainer;
    this.ratingContainerDetail = ratingContainerDetail;
    this.ratingCount = ratingCount;
    this.ratingCounter = ratingCounter;
    this.ratingTwo = ratingTwo;
    this.ratingValue = ratingValue;
    this.relatedList = relatedList;
    this.relatedView = relatedView;
    this.subtitle = subtitle;
    this.taxNotice = taxNotice;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWoocommerceProductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means no parent layout params are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWoocommerceProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the layout's root, not the parent. The manual addView
    // afterwards needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_woocommerce_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWoocommerceProductBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its ID kept for the error message.
    int id;
    // Each step stores its ID in id before the lookup, so a break leaves id naming the view that
    // failed. The message after the block relies on this.
    missingId: {
      id = R.id.cardview;
      // The generic findViewById result is cast on assignment, so a view of the wrong class throws
      // ClassCastException at this point.
      CardView cardview = rootView.findViewById(id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.cart_button;
      Button cartButton = rootView.findViewById(id);
      if (cartButton == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.favorite;
      ImageButton favorite = rootView.findViewById(id);
      if (favorite == null) {
        break missingId;
      }

      // The ID constant must match the layout's spelling exactly. Here it is camel-case, while
      // most IDs nearby use underscores.
      id = R.id.htmlTextView;
      WebView htmlTextView = rootView.findViewById(id);
      if (htmlTextView == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price_original_text;
      TextView priceOriginalText = rootView.findViewById(id);
      if (priceOriginalText == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.properties_grid;
      TableLayout propertiesGrid = rootView.findViewById(id);
      if (propertiesGrid == null) {
        break missingId;
      }

      // rating and ratingTwo are separate IDs and separate RatingBar instances, and the layout
      // must contain both.
      id = R.id.rating;
      RatingBar rating = rootView.findViewById(id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.rating_button;
      Button ratingButton = rootView.findViewById(id);
      if (ratingButton == null) {
        break missingId;
      }

      id = R.id.rating_container;
      LinearLayout ratingContainer = rootView.findViewById(id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.rating_container_detail;
      LinearLayout ratingContainerDetail = rootView.findViewById(id);
      if (ratingContainerDetail == null) {
        break missingId;
      }

      id = R.id.rating_count;
      TextView ratingCount = rootView.findViewById(id);
      if (ratingCount == null) {
        break missingId;
      }

      // ratingCounter, ratingTwo and ratingValue use camel-case IDs, while rating_count just above
      // uses underscores. Each R.id constant follows its layout name, not the Java field name.
      id = R.id.ratingCounter;
      TextView ratingCounter = rootView.findViewById(id);
      if (ratingCounter == null) {
        break missingId;
      }

      id = R.id.ratingTwo;
      RatingBar ratingTwo = rootView.findViewById(id);
      if (ratingTwo == null) {
        break missingId;
      }

      id = R.id.ratingValue;
      TextView ratingValue = rootView.findViewById(id);
      if (ratingValue == null) {
        break missingId;
      }

      // The RecyclerView is returned as found, and no adapter or layout manager is set in this
      // class.
      id = R.id.related_list;
      RecyclerView relatedList = rootView.findViewById(id);
      if (relatedList == null) {
        break missingId;
      }

      id = R.id.related_view;
      LinearLayout relatedView = rootView.findViewById(id);
      if (relatedView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tax_notice;
      TextView taxNotice = rootView.findViewById(id);
      if (taxNotice == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast happens only after all twenty-two lookups succeed. A missing view is
      // therefore reported before a wrong root type would be.
      return new ActivityWoocommerceProductBinding((RelativeLayout) rootView, cardview, cartButton,
          category, favorite, htmlTextView, image, priceOriginalText, priceText, propertiesGrid,
          rating, ratingButton, ratingContainer, ratingContainerDetail, ratingCount, ratingCounter,
          ratingTwo, ratingValue, relatedList, relatedView, subtitle, taxNotice, title);
    }
    // The text comes from getResourceName. A missing tax_notice gives a message ending in
    // ":id/tax_notice".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
