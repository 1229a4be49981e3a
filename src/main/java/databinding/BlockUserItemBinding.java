/*
 * View binding for one row of the block list: avatar, name, the gender badge with age, and the
 * country flag with its name.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.pictureservice.view.FCImageView;
import com.evletra.tanz.R;

/**
 * Binds one block-list row layout. The only inflate takes a parent, which supplies the row's
 * layout params.
 */
public final class BlockUserItemBinding implements ViewBinding {
  /**
   * The row root is a FrameLayout. It is a different view from itemLay, the LinearLayout found
   * inside it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView ageText;

  @NonNull
  public final FCHeadImageView avatarImg;

  @NonNull
  public final FCImageView countryIcon;

  @NonNull
  public final TextView countryText;

  /**
   * genderBg, genderIcon and ageText are each found separately, so any of them can be changed
   * without walking the view tree.
   */
  @NonNull
  public final LinearLayout genderBg;

  @NonNull
  public final ImageView genderIcon;

  /**
   * itemLay is found below the root, so getRoot and itemLay never return the same view.
   */
  @NonNull
  public final LinearLayout itemLay;

  @NonNull
  public final TextView nameText;

  private BlockUserItemBinding(@NonNull FrameLayout rootView, @NonNull TextView ageText,
      @NonNull FCHeadImageView avatarImg, @NonNull FCImageView countryIcon,
      @NonNull TextView countryText, @NonNull LinearLayout genderBg, @NonNull ImageView genderIcon,
      @NonNull LinearLayout itemLay, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.ageText = ageText;
    this.avatarImg = avatarImg;
    this.countryIcon = countryIcon;
    this.countryText = countryText;
    this.genderBg = genderBg;
    this.genderIcon = genderIcon;
    this.itemLay = itemLay;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Pass attachToParent false for RecyclerView rows, since the list attaches rows itself. Passing
   * true adds the row to the parent immediately.
   */
  @NonNull
  public static BlockUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tanz_layout_list_item_block_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Runs eight lookups in alphabetical field order. The first missing one is reported and nothing
   * is built.
   */
  @NonNull
  public static BlockUserItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child view that is missing.
    int id;
    missingId: {
      // id always holds the id of the lookup in progress, which is what the error path resolves to
      // a name.
      id = R.id.age_text;
      TextView ageText = ViewBindings.findChildViewById(rootView, id);
      if (ageText == null) {
        break missingId;
      }

      id = R.id.avatar_img;
      FCHeadImageView avatarImg = ViewBindings.findChildViewById(rootView, id);
      if (avatarImg == null) {
        break missingId;
      }

      id = R.id.country_icon;
      FCImageView countryIcon = ViewBindings.findChildViewById(rootView, id);
      if (countryIcon == null) {
        break missingId;
      }

      id = R.id.country_text;
      TextView countryText = ViewBindings.findChildViewById(rootView, id);
      if (countryText == null) {
        break missingId;
      }

      id = R.id.gender_bg;
      LinearLayout genderBg = ViewBindings.findChildViewById(rootView, id);
      if (genderBg == null) {
        break missingId;
      }

      id = R.id.gender_icon;
      ImageView genderIcon = ViewBindings.findChildViewById(rootView, id);
      if (genderIcon == null) {
        break missingId;
      }

      id = R.id.item_lay;
      LinearLayout itemLay = ViewBindings.findChildViewById(rootView, id);
      if (itemLay == null) {
        break missingId;
      }

      id = R.id.name_text;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only after every child is found. A different root type
      // fails here with a ClassCastException.
      return new BlockUserItemBinding((FrameLayout) rootView, ageText, avatarImg, countryIcon,
          countryText, genderBg, genderIcon, itemLay, nameText);
    }
    // For a row lacking name_text, all seven earlier lookups pass and the message ends in
    // ":id/name_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
