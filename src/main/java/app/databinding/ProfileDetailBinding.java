/*
 * Holds typed references to the views of a profile detail screen whose layout root is a
 * CoordinatorLayout. Either inflate overload builds the layout and passes its root to bind. bind
 * resolves forty-one child views by id, one after another, and hands them all to the private
 * constructor, which only stores them. Because every lookup must succeed before the constructor
 * runs, an instance never exists with a missing view: callers get every field populated or a
 * NullPointerException naming the first absent id. The binding keeps no other state and does not
 * change the views it holds.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.evletra.pictureservice.view.FCHeadImageView;
import com.evletra.tanz.R;
import com.evletra.tanz.base.view.IconTextBtn;
import com.evletra.tanz.base.view.OnlineStatusView;
import com.evletra.tanz.ui.profile.view.AppbarHeadView;

public final class ProfileDetailBinding implements ViewBinding {
    /**
     * The layout root returned by getRoot. bind sets it from the view it was given, so it is the
     * same object as the public root field.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Each public field below is final and set once by the constructor from a lookup in bind that
     * succeeded, so none is null once a binding exists. Replacing or removing the matching view in
     * the layout later does not update these references.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final AppbarHeadView appbarHead;

    @NonNull
    public final ConstraintLayout bottomLayout;

    @NonNull
    public final ImageView callView;

    @NonNull
    public final ConstraintLayout chatTo;

    @NonNull
    public final LinearLayout codeHeightLay;

    @NonNull
    public final LinearLayout countryLayout;

    @NonNull
    public final TextView countryText;

    @NonNull
    public final FCHeadImageView countryView;

    @NonNull
    public final TextView followText;

    @NonNull
    public final ImageView followView;

    @NonNull
    public final LinearLayout followedLayout;

    @NonNull
    public final IconTextBtn genderLayout;

    @NonNull
    public final ImageView giftArrow;

    @NonNull
    public final LinearLayout giftGroup;

    @NonNull
    public final ConstraintLayout giftLayout;

    @NonNull
    public final TextView giftTitle;

    /**
     * Bound from R.id.hegiht_weight_view. The field and the id are spelled differently, so a
     * search for either spelling finds only one of them.
     */
    @NonNull
    public final TextView heighWeightView;

    @NonNull
    public final ImageView likeIcon;

    @NonNull
    public final ConstraintLayout likeLayout;

    @NonNull
    public final TextView likeText;

    @NonNull
    public final TextView minUnint;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final NestedScrollView netedscrollview;

    @NonNull
    public final OnlineStatusView onlineView;

    @NonNull
    public final TextView photoWallTitle;

    @NonNull
    public final RecyclerView photosGroup;

    @NonNull
    public final ConstraintLayout photosLayout;

    @NonNull
    public final TextView price;

    /**
     * Not looked up by id: bind casts the root view itself into this field, so root and getRoot()
     * return the same CoordinatorLayout.
     */
    @NonNull
    public final CoordinatorLayout root;

    @NonNull
    public final TextView signatureView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final ImageView toolbarBack;

    @NonNull
    public final ImageView toolbarEdit;

    @NonNull
    public final TextView ucodeView;

    @NonNull
    public final ConstraintLayout userinfoLayout;

    @NonNull
    public final ConstraintLayout userinfoLayout2;

    @NonNull
    public final ConstraintLayout videoContent;

    @NonNull
    public final ConstraintLayout videoLayout;

    @NonNull
    public final TextView videoTitle;

    @NonNull
    public final ImageView vipView;

    @NonNull
    public final FrameLayout bottomBar;

    /**
     * Only assigns; all checking happens in bind, its only caller, so the parameter order here
     * must match the argument order of the new call at the end of bind exactly. Many parameters
     * share a type (twelve are TextViews), so a swapped pair would still compile but bind views to
     * the wrong fields.
     */
    private ProfileDetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar, @NonNull AppbarHeadView appbarHead,
            @NonNull ConstraintLayout bottomLayout, @NonNull ImageView callView,
            @NonNull ConstraintLayout chatTo, @NonNull LinearLayout codeHeightLay,
            @NonNull LinearLayout countryLayout, @NonNull TextView countryText,
            @NonNull FCHeadImageView countryView, @NonNull TextView followText,
            @NonNull ImageView followView, @NonNull LinearLayout followedLayout,
            @NonNull IconTextBtn genderLayout, @NonNull ImageView giftArrow,
            @NonNull LinearLayout giftGroup, @NonNull ConstraintLayout giftLayout,
            @NonNull TextView giftTitle, @NonNull TextView heighWeightView,
            @NonNull ImageView likeIcon, @NonNull ConstraintLayout likeLayout,
            @NonNull TextView likeText, @NonNull TextView minUnint, @NonNull TextView nameText,
            @NonNull NestedScrollView netedscrollview, @NonNull OnlineStatusView onlineView,
            @NonNull TextView photoWallTitle, @NonNull RecyclerView photosGroup,
            @NonNull ConstraintLayout photosLayout, @NonNull TextView price,
            @NonNull CoordinatorLayout root, @NonNull TextView signatureView,
            @NonNull Toolbar toolbar, @NonNull ImageView toolbarBack,
            @NonNull ImageView toolbarEdit, @NonNull TextView ucodeView,
            @NonNull ConstraintLayout userinfoLayout, @NonNull ConstraintLayout userinfoLayout2,
            @NonNull ConstraintLayout videoContent, @NonNull ConstraintLayout videoLayout,
            @NonNull TextView videoTitle, @NonNull ImageView vipView,
            @NonNull FrameLayout bottomBar) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.appbarHead = appbarHead;
        this.bottomLayout = bottomLayout;
        this.callView = callView;
        this.chatTo = chatTo;
        this.codeHeightLay = codeHeightLay;
        this.countryLayout = countryLayout;
        this.countryText = countryText;
        this.countryView = countryView;
        this.followText = followText;
        this.followView = followView;
        this.followedLayout = followedLayout;
        this.genderLayout = genderLayout;
        this.giftArrow = giftArrow;
        this.giftGroup = giftGroup;
        this.giftLayout = giftLayout;
        this.giftTitle = giftTitle;
        this.heighWeightView = heighWeightView;
        this.likeIcon = likeIcon;
        this.likeLayout = likeLayout;
        this.likeText = likeText;
        this.minUnint = minUnint;
        this.nameText = nameText;
        this.netedscrollview = netedscrollview;
        this.onlineView = onlineView;
        this.photoWallTitle = photoWallTitle;
        this.photosGroup = photosGroup;
        this.photosLayout = photosLayout;
        this.price = price;
        this.root = root;
        this.signatureView = signatureView;
        this.toolbar = toolbar;
        this.toolbarBack = toolbarBack;
        this.toolbarEdit = toolbarEdit;
        this.ucodeView = ucodeView;
        this.userinfoLayout = userinfoLayout;
        this.userinfoLayout2 = userinfoLayout2;
        this.videoContent = videoContent;
        this.videoLayout = videoLayout;
        this.videoTitle = videoTitle;
        this.vipView = vipView;
        this.bottomBar = bottomBar;
    }

    /**
     * Satisfies ViewBinding by returning the CoordinatorLayout that bind received, the same object
     * as root.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * For callers without a parent: passes null and false, so the layout gets no parent layout
     * params and is not attached anywhere. Placing getRoot() in a hierarchy is left to the caller.
     */
    @NonNull
    public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates tanz_layout_activity_profile_detail and binds it in one step. The result of bind is
     * returned whether or not the root was attached.
     */
    @NonNull
    public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here so the inflater returns the layout root itself, which
        // bind needs. parent still supplies layout params when it is non-null.
        View root = inflater.inflate(R.layout.tanz_layout_activity_profile_detail, parent, false);
        // Attaching is done by hand after inflation. A null parent with attachToParent true would
        // throw NullPointerException on the next line, so true is passed only together with a
        // parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Accepts any view but expects the root of this layout: children are searched below rootView,
     * and the final cast needs it to be a CoordinatorLayout. Calling it twice on the same root
     * yields two bindings holding the same view objects.
     */
    @NonNull
    public static ProfileDetailBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets each failed lookup jump past the return with break. id is
        // overwritten before every lookup, so on exit it holds the id of the lookup that returned
        // null. Order decides which missing view gets reported: with both gift_title and price
        // absent, the lookups stop at gift_title and the message names it.
        missingId:
        {
            // findChildViewById searches the descendants of rootView, not rootView itself. A view
            // found under the id is assumed to have the declared type, and a mismatch surfaces as
            // ClassCastException at the assignment.
            id = R.id.app_bar;
            AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
            if (appBar == null) {
                break missingId;
            }

            id = R.id.appbar_head;
            AppbarHeadView appbarHead = ViewBindings.findChildViewById(rootView, id);
            if (appbarHead == null) {
                break missingId;
            }

            id = R.id.bottom_layout;
            ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.call_view;
            ImageView callView = ViewBindings.findChildViewById(rootView, id);
            if (callView == null) {
                break missingId;
            }

            id = R.id.chat_to;
            ConstraintLayout chatTo = ViewBindings.findChildViewById(rootView, id);
            if (chatTo == null) {
                break missingId;
            }

            id = R.id.code_height_lay;
            LinearLayout codeHeightLay = ViewBindings.findChildViewById(rootView, id);
            if (codeHeightLay == null) {
                break missingId;
            }

            id = R.id.country_layout;
            LinearLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
            if (countryLayout == null) {
                break missingId;
            }

            id = R.id.country_text;
            TextView countryText = ViewBindings.findChildViewById(rootView, id);
            if (countryText == null) {
                break missingId;
            }

            id = R.id.country_view;
            FCHeadImageView countryView = ViewBindings.findChildViewById(rootView, id);
            if (countryView == null) {
                break missingId;
            }

            id = R.id.follow_text;
            TextView followText = ViewBindings.findChildViewById(rootView, id);
            if (followText == null) {
                break missingId;
            }

            id = R.id.follow_view;
            ImageView followView = ViewBindings.findChildViewById(rootView, id);
            if (followView == null) {
                break missingId;
            }

            id = R.id.followed_layout;
            LinearLayout followedLayout = ViewBindings.findChildViewById(rootView, id);
            if (followedLayout == null) {
                break missingId;
            }

            id = R.id.gender_layout;
            IconTextBtn genderLayout = ViewBindings.findChildViewById(rootView, id);
            if (genderLayout == null) {
                break missingId;
            }

            id = R.id.gift_arrow;
            ImageView giftArrow = ViewBindings.findChildViewById(rootView, id);
            if (giftArrow == null) {
                break missingId;
            }

            id = R.id.gift_group;
            LinearLayout giftGroup = ViewBindings.findChildViewById(rootView, id);
            if (giftGroup == null) {
                break missingId;
            }

            id = R.id.gift_layout;
            ConstraintLayout giftLayout = ViewBindings.findChildViewById(rootView, id);
            if (giftLayout == null) {
                break missingId;
            }

            id = R.id.gift_title;
            TextView giftTitle = ViewBindings.findChildViewById(rootView, id);
            if (giftTitle == null) {
                break missingId;
            }

            id = R.id.hegiht_weight_view;
            TextView heighWeightView = ViewBindings.findChildViewById(rootView, id);
            if (heighWeightView == null) {
                break missingId;
            }

            id = R.id.like_icon;
            ImageView likeIcon = ViewBindings.findChildViewById(rootView, id);
            if (likeIcon == null) {
                break missingId;
            }

            id = R.id.like_layout;
            ConstraintLayout likeLayout = ViewBindings.findChildViewById(rootView, id);
            if (likeLayout == null) {
                break missingId;
            }

            id = R.id.like_text;
            TextView likeText = ViewBindings.findChildViewById(rootView, id);
            if (likeText == null) {
                break missingId;
            }

            id = R.id.min_unint;
            TextView minUnint = ViewBindings.findChildViewById(rootView, id);
            if (minUnint == null) {
                break missingId;
            }

            id = R.id.name_text;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.netedscrollview;
            NestedScrollView netedscrollview = ViewBindings.findChildViewById(rootView, id);
            if (netedscrollview == null) {
                break missingId;
            }

            id = R.id.online_view;
            OnlineStatusView onlineView = ViewBindings.findChildViewById(rootView, id);
            if (onlineView == null) {
                break missingId;
            }

            id = R.id.photo_wall_title;
            TextView photoWallTitle = ViewBindings.findChildViewById(rootView, id);
            if (photoWallTitle == null) {
                break missingId;
            }

            // The RecyclerView is only located here; this class sets no adapter or layout manager
            // on it.
            id = R.id.photos_group;
            RecyclerView photosGroup = ViewBindings.findChildViewById(rootView, id);
            if (photosGroup == null) {
                break missingId;
            }

            id = R.id.photos_layout;
            ConstraintLayout photosLayout = ViewBindings.findChildViewById(rootView, id);
            if (photosLayout == null) {
                break missingId;
            }

            id = R.id.price;
            TextView price = ViewBindings.findChildViewById(rootView, id);
            if (price == null) {
                break missingId;
            }

            // This cast sits between lookups but does not touch id. If rootView is not a
            // CoordinatorLayout it throws ClassCastException, bypassing the NullPointerException
            // built below.
            CoordinatorLayout root = (CoordinatorLayout) rootView;

            id = R.id.signature_view;
            TextView signatureView = ViewBindings.findChildViewById(rootView, id);
            if (signatureView == null) {
                break missingId;
            }

            // Looked up like any other child; the Toolbar is not installed as an action bar here.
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

            id = R.id.toolbar_edit;
            ImageView toolbarEdit = ViewBindings.findChildViewById(rootView, id);
            if (toolbarEdit == null) {
                break missingId;
            }

            id = R.id.ucode_view;
            TextView ucodeView = ViewBindings.findChildViewById(rootView, id);
            if (ucodeView == null) {
                break missingId;
            }

            id = R.id.userinfo_layout;
            ConstraintLayout userinfoLayout = ViewBindings.findChildViewById(rootView, id);
            if (userinfoLayout == null) {
                break missingId;
            }

            id = R.id.userinfo_layout2;
            ConstraintLayout userinfoLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (userinfoLayout2 == null) {
                break missingId;
            }

            id = R.id.video_content;
            ConstraintLayout videoContent = ViewBindings.findChildViewById(rootView, id);
            if (videoContent == null) {
                break missingId;
            }

            id = R.id.video_layout;
            ConstraintLayout videoLayout = ViewBindings.findChildViewById(rootView, id);
            if (videoLayout == null) {
                break missingId;
            }

            id = R.id.video_title;
            TextView videoTitle = ViewBindings.findChildViewById(rootView, id);
            if (videoTitle == null) {
                break missingId;
            }

            id = R.id.vip_view;
            ImageView vipView = ViewBindings.findChildViewById(rootView, id);
            if (vipView == null) {
                break missingId;
            }

            id = R.id.bottom_bar;
            FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomBar == null) {
                break missingId;
            }

            // Reached only when all forty-one lookups succeeded. rootView is cast again for the first
            // argument, and root, passed thirty-first, carries the same object.
            return new ProfileDetailBinding((CoordinatorLayout) rootView, appBar, appbarHead,
                    bottomLayout, callView, chatTo, codeHeightLay, countryLayout, countryText,
                    countryView, followText, followView, followedLayout, genderLayout, giftArrow,
                    giftGroup, giftLayout, giftTitle, heighWeightView, likeIcon, likeLayout,
                    likeText, minUnint, nameText, netedscrollview, onlineView, photoWallTitle,
                    photosGroup, photosLayout, price, root, signatureView, toolbar, toolbarBack,
                    toolbarEdit, ucodeView, userinfoLayout, userinfoLayout2, videoContent,
                    videoLayout, videoTitle, vipView, bottomBar);
        }
        // Runs only after a break. getResourceName maps the numeric id back to its
        // package:type/entry name, for example one ending in id/vip_view, so the message shows
        // which layout child is missing.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing rather than returning null keeps bind's @NonNull return true, and the binding
        // is never partially built.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
