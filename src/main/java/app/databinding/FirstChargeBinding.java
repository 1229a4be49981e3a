/*
 * Binds a panel layout whose ConstraintLayout root holds one FirstChargeView found by id. inflate
 * creates the layout and passes its root to bind, which returns the binding or throws a
 * NullPointerException carrying the missing id's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evletra.tanz.R;
import com.evletra.tanz.ui.lottery.FirstChargeView;

public final class FirstChargeBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FirstChargeView firstChargeView;

    @NonNull
    public final ConstraintLayout container;

    private FirstChargeBinding(@NonNull ConstraintLayout rootView,
            @NonNull FirstChargeView firstChargeView, @NonNull ConstraintLayout container) {
        this.rootView = rootView;
        this.firstChargeView = firstChargeView;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FirstChargeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the layout root comes back for bind. parent only
        // supplies layout params, and must be non-null if attachToParent is true.
        View root = inflater.inflate(R.layout.tanz_layout_panel_first_charge_ac_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FirstChargeBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            id = R.id.first_charge_view;
            FirstChargeView firstChargeView = (FirstChargeView) ViewBindings.findChildViewById(rootView, id);
            if (firstChargeView == null) {
                break missingId;
            }

            // container is not searched for: it is the root itself, so container and getRoot()
            // always return the same object.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new FirstChargeBinding((ConstraintLayout) rootView, firstChargeView,
                    container);
        }
        // Reached only through break; getResourceName turns the numeric id into its
        // package:type/entry form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
