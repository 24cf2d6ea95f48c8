/*
 * Inflates the activity_dialog_settings layout and binds its settings_container child, so callers
 * get the root ConstraintLayout and the FragmentContainerView without looking either up. Both
 * inflate overloads end in bind, which is the only place the view is checked and the binding is
 * built.
 */
package io.caldemex.ntfy.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBindings;

import yy.team.cht.R;

public final class ActivityDialogSettingsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView settingsContainer;

  private ActivityDialogSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView settingsContainer) {
    this.rootView = rootView;
    this.settingsContainer = settingsContainer;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialogSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialogSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes inflate return the layout's own root instead of the
    // parent, so bind receives the ConstraintLayout; the root is then added to the parent only
    // when asked.
    View root = inflater.inflate(R.layout.activity_dialog_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialogSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a missing view break past the return to the error path; id is
    // declared outside so the message can name it.
    missingId: {
      id = R.id.settings_container;
      FragmentContainerView settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      // The cast assumes the root view is a ConstraintLayout, and any other root type throws
      // ClassCastException.
      return new ActivityDialogSettingsBinding((ConstraintLayout) rootView, settingsContainer);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
