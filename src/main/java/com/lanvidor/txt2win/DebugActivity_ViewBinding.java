/*
 * Binds a DebugActivity's views and click handlers: the constructor finds each required view by
 * id, assigns the display fields, and attaches debouncing listeners that forward taps to the
 * activity's handlers, and unbind later clears both fields and listeners. Lookups search the
 * activity's window, so binding must happen after setContentView, and a missing id or wrong view
 * type throws immediately with the quoted description. Only the switch is both a field and a click
 * target; the buttons get listeners only, so the binding alone keeps references to them for
 * unbind.
 */
package com.lanvidor.txt2win;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DebugActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind relies on this to reject a second call.
   */
  private DebugActivity target;

  /**
   * Each view given a listener is held here so unbind can detach it; for the buttons these are the
   * only references the binding keeps.
   */
  private View spankedMonkeySwitchView;

  private View debugLogButtonView;

  private View clearUserButtonView;

  private View clearGameButtonView;

  private View initGameManagerButtonView;

  private View startGameManagerButtonView;

  private View stopGameManagerButtonView;

  private View testSmsButtonView;

  private View testNotificationButtonView;

  @UiThread
  public DebugActivity_ViewBinding(DebugActivity target) {
    // The decor view as root covers the whole window, so ids anywhere in the activity's layout
    // resolve.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugActivity_ViewBinding(final DebugActivity target, View source) {
    this.target = target;

    View view;
    // The switch is the one view both stored on the activity and wired to a handler, so the single
    // lookup is cast to SwitchCompat and kept for both uses.
    view = Utils.findRequiredView(source, R.id.debugMonkeySpankedSwitch, "field '_debugSpankedMonkeySwitch' and method 'onClickSpankedMonkeySwitch'");
    target._debugSpankedMonkeySwitch = Utils.castView(view, R.id.debugMonkeySpankedSwitch, "field '_debugSpankedMonkeySwitch'", SwitchCompat.class);
    spankedMonkeySwitchView = view;
    // A second tap arriving before the re-enable posted by the first one has run is ignored, so a
    // quick double tap flips the stored preference once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSpankedMonkeySwitch(p0);
      }
    });
    // Display views use typed lookups: a view that exists but is not a TextView throws instead of
    // being stored.
    target._debugUserIdTextView = Utils.findRequiredViewAsType(source, R.id.debugUserIdTextView, "field '_debugUserIdTextView'", TextView.class);
    target._debugUserDestinationTextView = Utils.findRequiredViewAsType(source, R.id.debugUserDestinationTextView, "field '_debugUserDestinationTextView'", TextView.class);
    target._debugUserDestinationWorkingTextView = Utils.findRequiredViewAsType(source, R.id.debugUserDestinationWorkingTextView, "field '_debugUserDestinationWorkingTextView'", TextView.class);
    target._debugUserDestinationFreeTextView = Utils.findRequiredViewAsType(source, R.id.debugUserDestinationFreeTextView, "field '_debugUserDestinationFreeTextView'", TextView.class);
    target._debugGameIdTextView = Utils.findRequiredViewAsType(source, R.id.debugGameIdTextView, "field '_debugGameIdTextView'", TextView.class);
    target._debugGameDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.debugGameDescriptionTextView, "field '_debugGameDescriptionTextView'", TextView.class);
    target._debugGamePrizeTextView = Utils.findRequiredViewAsType(source, R.id.debugGamePrizeTextView, "field '_debugGamePrizeTextView'", TextView.class);
    target._debugGameMessageCountsTextView = Utils.findRequiredViewAsType(source, R.id.debugGameMessageCountsTextView, "field '_debugGameMessageCountsTextView'", TextView.class);
    target._debugGameStatusTextView = Utils.findRequiredViewAsType(source, R.id.debugGameStatusTextView, "field '_debugGameStatusTextView'", TextView.class);
    target._debugGameEndTimeTextView = Utils.findRequiredViewAsType(source, R.id.debugGameEndTimeTextView, "field '_debugGameEndTimeTextView'", TextView.class);
    target._debugGameManagerStatusTextView = Utils.findRequiredViewAsType(source, R.id.debugGameManagerStatusTextView, "field '_debugGameManagerStatusTextView'", TextView.class);
    target._debugGameManagerMessageCountTextView = Utils.findRequiredViewAsType(source, R.id.debugGameManagerMessageCountTextView, "field '_debugGameManagerMessageCountTextView'", TextView.class);
    target._debugGameManagerAutoEntryTextView = Utils.findRequiredViewAsType(source, R.id.debugGameManagerAutoEntryTextView, "field '_debugGameManagerAutoEntryTextView'", TextView.class);
    target._debugGameManagerSentCountTextView = Utils.findRequiredViewAsType(source, R.id.debugGameManagerSentCountTextView, "field '_debugGameManagerSentCountTextView'", TextView.class);
    // The buttons have no activity field, so the description names only the method, and it matters
    // only for the error text when the id is missing.
    view = Utils.findRequiredView(source, R.id.debugLogButton, "method 'onClickDebugLogButton'");
    debugLogButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDebugLogButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugClearUserButton, "method 'onClickClearUserButton'");
    clearUserButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearUserButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugClearGameButton, "method 'onClickClearGameButton'");
    clearGameButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearGameButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugInitGameManagerButton, "method 'onClickInitGameManagerButton'");
    initGameManagerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInitGameManagerButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugStartGameManagerButton, "method 'onClickStartGameManagerButton'");
    startGameManagerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStartGameManagerButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugStopGameManagerButton, "method 'onClickStopGameManagerButton'");
    stopGameManagerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStopGameManagerButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugTestSmsButton, "method 'onClickTestSmsButton'");
    testSmsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestSmsButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.debugTestNotificationButton, "method 'onClickTestNotificationButton'");
    testNotificationButtonView = view;
    // Each anonymous listener captures the final target, so it keeps the activity reachable for as
    // long as its view holds the listener.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestNotificationButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugActivity target = this.target;
    // Reading and clearing target first means a repeated unbind throws before touching anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's hold on its views; after this, init or any handler
    // reading them would meet null.
    target._debugSpankedMonkeySwitch = null;
    target._debugUserIdTextView = null;
    target._debugUserDestinationTextView = null;
    target._debugUserDestinationWorkingTextView = null;
    target._debugUserDestinationFreeTextView = null;
    target._debugGameIdTextView = null;
    target._debugGameDescriptionTextView = null;
    target._debugGamePrizeTextView = null;
    target._debugGameMessageCountsTextView = null;
    target._debugGameStatusTextView = null;
    target._debugGameEndTimeTextView = null;
    target._debugGameManagerStatusTextView = null;
    target._debugGameManagerMessageCountTextView = null;
    target._debugGameManagerAutoEntryTextView = null;
    target._debugGameManagerSentCountTextView = null;

    // Detaching each listener breaks the link from the views back to the activity, and the view
    // references are dropped so the binding holds nothing either.
    spankedMonkeySwitchView.setOnClickListener(null);
    spankedMonkeySwitchView = null;
    debugLogButtonView.setOnClickListener(null);
    debugLogButtonView = null;
    clearUserButtonView.setOnClickListener(null);
    clearUserButtonView = null;
    clearGameButtonView.setOnClickListener(null);
    clearGameButtonView = null;
    initGameManagerButtonView.setOnClickListener(null);
    initGameManagerButtonView = null;
    startGameManagerButtonView.setOnClickListener(null);
    startGameManagerButtonView = null;
    stopGameManagerButtonView.setOnClickListener(null);
    stopGameManagerButtonView = null;
    testSmsButtonView.setOnClickListener(null);
    testSmsButtonView = null;
    testNotificationButtonView.setOnClickListener(null);
    testNotificationButtonView = null;
  }
}
