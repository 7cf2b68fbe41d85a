/*
 * Connects DebugLogActivity's fields and click handlers to the views under a given root. The
 * constructor looks up each id, stores the list, the empty text and the checkbox in the activity's
 * fields, and attaches debouncing click listeners that call the activity's handlers. unbind undoes
 * all of it. The three clickable views are also kept in fields of their own, so unbind can detach
 * their listeners after the activity's fields are cleared.
 */
package com.lanvidor.txt2win;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DebugLogActivity_ViewBinding implements Unbinder {
  private DebugLogActivity target;

  private View viewSendDebugLogButton;
  private View viewClearDebugLogButton;
  private View viewDebugLogEnabledCheckBox;

  public DebugLogActivity_ViewBinding(DebugLogActivity target) {
    // With no explicit root, the lookups search the activity window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DebugLogActivity_ViewBinding(final DebugLogActivity target, View source) {
    this.target = target;

    View view;
    target._debugLogListView = Utils.findRequiredViewAsType(source, R.id.debugLogList, "field '_debugLogListView'", ListView.class);
    target._noDebugLog = Utils.findRequiredViewAsType(source, R.id.noDebugLog, "field '_noDebugLog'", TextView.class);
    // The checkbox is fetched once as a plain View, so the same object gets the click listener
    // and, after the cast, fills the typed field.
    view = Utils.findRequiredView(source, R.id.debugLogEnabledCheckBox, "field '_debugLogEnabledCheckBox' and method 'onClickDebugLogEnabledCheckBox'");
    target._debugLogEnabledCheckBox = Utils.castView(view, R.id.debugLogEnabledCheckBox, "field '_debugLogEnabledCheckBox'", CheckBox.class);
    viewDebugLogEnabledCheckBox = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickDebugLogEnabledCheckBox(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.clearDebugLogButton, "method 'onClickClearDebugLogButton'");
    viewClearDebugLogButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickClearDebugLogButton(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sendDebugLogButton, "method 'onClickSendDebugLogButton'");
    viewSendDebugLogButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickSendDebugLogButton(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DebugLogActivity target = this.target;
    // A second call fails here instead of reaching the fields that were already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target._debugLogListView = null;
    target._noDebugLog = null;
    target._debugLogEnabledCheckBox = null;

    // Removing the listeners drops their references to the activity, so these views no longer call
    // into it.
    viewDebugLogEnabledCheckBox.setOnClickListener(null);
    viewDebugLogEnabledCheckBox = null;
    viewClearDebugLogButton.setOnClickListener(null);
    viewClearDebugLogButton = null;
    viewSendDebugLogButton.setOnClickListener(null);
    viewSendDebugLogButton = null;
  }
}
