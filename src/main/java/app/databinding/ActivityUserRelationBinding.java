/*
 * Binds a layout with a ConstraintLayout root holding a Toolbar with toolbarBack and toolbarTitle,
 * a SmartRefreshLayout, a RecyclerView named relationList and a FrameLayout named emptyContainer.
 * inflate loads the layout and delegates to bind. bind looks up each child by id in a fixed order
 * and then either passes all six to the private constructor or throws, naming the first id not
 * found. The fields are final, so an instance always refers to the views of the one tree it was
 * built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityUserRelationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout emptyContainer;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView relationList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarBack;

  @NonNull
  public final TextView toolbarTitle;

  private ActivityUserRelationBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout emptyContainer, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull RecyclerView relationList, @NonNull Toolbar toolbar, @NonNull ImageView toolbarBack,
      @NonNull TextView toolbarTitle) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.refreshLayout = refreshLayout;
    this.relationList = relationList;
    this.toolbar = toolbar;
    this.toolbarBack = toolbarBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserRelationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserRelationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding manually keeps a single path through bind for
    // both cases. parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.tanz_layout_activity_user_relation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserRelationBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out of the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.empty_container;
      // findChildViewById is generic, so the assignment casts the found view to FrameLayout. A
      // view with this id but of another class throws ClassCastException here rather than breaking
      // out.
      FrameLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.relation_list;
      RecyclerView relationList = ViewBindings.findChildViewById(rootView, id);
      if (relationList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_back;
      ImageView toolbarBack = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBack == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // All six lookups succeeded when control reaches here. A root that is not a ConstraintLayout
      // fails only at this cast.
      return new ActivityUserRelationBinding((ConstraintLayout) rootView, emptyContainer,
          refreshLayout, relationList, toolbar, toolbarBack, toolbarTitle);
    }
    // Example: if toolbar_back is missing, the first four lookups passed and id still equals
    // R.id.toolbar_back at the break. The message therefore ends with that resource name in
    // package:id/toolbar_back form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
