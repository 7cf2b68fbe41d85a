/*
 * Wires a CheckSmsActivity to its layout: the constructor looks up each required view by id,
 * stores it in the activity's fields, and attaches click listeners that forward taps to the
 * activity's handler methods, while unbind reverses all of it. The constructor must run after the
 * activity's content view is set, because every lookup searches the window's view hierarchy, and a
 * missing or wrongly typed view throws at once. The binding keeps its own reference to each
 * clickable view so unbind can detach every listener it attached, and it can be unbound only once.
 */
package com.lanvidor.txt2win;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CheckSmsActivity_ViewBinding implements Unbinder {
  /**
   * Activity receiving the views; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private CheckSmsActivity target;

  /**
   * Clickable views are held here, one per attached listener, so unbind can remove each listener
   * even after the activity fields are cleared.
   */
  private View busyCancelButtonView;

  private View testYourNumberButtonView;

  private View continueToPlayButtonView;

  private View numberChargedButtonView;

  private View testAnotherNumberButtonView;

  private View exitButtonView;

  @UiThread
  public CheckSmsActivity_ViewBinding(CheckSmsActivity target) {
    // Uses the window's decor view as the search root, so any view in the activity's hierarchy can
    // be found by id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CheckSmsActivity_ViewBinding(final CheckSmsActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when no view has the id, quoting the
    // description string; that string only shapes the error message.
    target._busyLayoutView = Utils.findRequiredView(source, R.id.busyLayout, "field '_busyLayoutView'");
    target._busyLayoutMessageTextView = Utils.findRequiredViewAsType(source, R.id.busyLayoutMessage, "field '_busyLayoutMessageTextView'", TextView.class);
    target._busyCancelLayoutView = Utils.findRequiredView(source, R.id.busyCancelLayout, "field '_busyCancelLayoutView'");
    target._busyCancelLayoutMessageTextView = Utils.findRequiredViewAsType(source, R.id.busyCancelLayoutMessage, "field '_busyCancelLayoutMessageTextView'", TextView.class);
    // A button with a handler is looked up once, cast and stored as an activity field, and the
    // same view object also receives the listener.
    view = Utils.findRequiredView(source, R.id.busyCancelLayoutCancelButton, "field '_busyCancelLayoutCancelButton' and method 'onClickBusyCancelLayoutCancelButton'");
    target._busyCancelLayoutCancelButton = Utils.castView(view, R.id.busyCancelLayoutCancelButton, "field '_busyCancelLayoutCancelButton'", Button.class);
    busyCancelButtonView = view;
    // The debouncing listener ignores a tap that arrives before the re-enable posted by the
    // previous tap has run, so a quick double tap calls the handler once. The anonymous class
    // captures the final target, which is why unbind must detach it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBusyCancelLayoutCancelButton(p0);
      }
    });
    target._contentLayout = Utils.findRequiredView(source, R.id.contentLayout, "field '_contentLayout'");
    target._checkSmsSendLayout = Utils.findRequiredView(source, R.id.checkSmsSendLayout, "field '_checkSmsSendLayout'");
    target._currentDestinationTextView = Utils.findRequiredViewAsType(source, R.id.currentDestinationTextView, "field '_currentDestinationTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.testYourNumberButton, "field '_testYourNumberButton' and method 'onClickTestYourNumberButton'");
    target._testYourNumberButton = Utils.castView(view, R.id.testYourNumberButton, "field '_testYourNumberButton'", Button.class);
    testYourNumberButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestYourNumberButton(p0);
      }
    });
    target._checkSmsSendOkLayout = Utils.findRequiredView(source, R.id.checkSmsSendOkLayout, "field '_checkSmsSendOkLayout'");
    target._destinationOkTextView = Utils.findRequiredViewAsType(source, R.id.destinationOkTextView, "field '_destinationOkTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.continueToPlayButton, "field '_continueToPlayButton' and method 'onClickContinueToPlayButton'");
    target._continueToPlayButton = Utils.castView(view, R.id.continueToPlayButton, "field '_continueToPlayButton'", Button.class);
    continueToPlayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickContinueToPlayButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.numberChargedButton, "field '_numberChargedButton' and method 'onClicknumberChargedButton'");
    target._numberChargedButton = Utils.castView(view, R.id.numberChargedButton, "field '_numberChargedButton'", Button.class);
    numberChargedButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicknumberChargedButton(p0);
      }
    });
    target._checkSmsSendProblemLayout = Utils.findRequiredView(source, R.id.checkSmsSendProblemLayout, "field '_checkSmsSendProblemLayout'");
    view = Utils.findRequiredView(source, R.id.testAnotherNumberButton, "field '_testAnotherNumberButton' and method 'onClickTestAnotherNumberButton'");
    target._testAnotherNumberButton = Utils.castView(view, R.id.testAnotherNumberButton, "field '_testAnotherNumberButton'", Button.class);
    testAnotherNumberButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTestAnotherNumberButton(p0);
      }
    });
    // The exit button has a handler but no activity field, so only the listener reference is kept
    // and unbind has no field to clear for it.
    view = Utils.findRequiredView(source, R.id.exitButton, "method 'onClickExitButton'");
    exitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExitButton(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CheckSmsActivity target = this.target;
    // Clearing target first makes a second call fail here rather than touching the views of a
    // released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the view tree be released while the activity object lives on; any
    // activity code reading these fields afterwards sees null.
    target._busyLayoutView = null;
    target._busyLayoutMessageTextView = null;
    target._busyCancelLayoutView = null;
    target._busyCancelLayoutMessageTextView = null;
    target._busyCancelLayoutCancelButton = null;
    target._contentLayout = null;
    target._checkSmsSendLayout = null;
    target._currentDestinationTextView = null;
    target._testYourNumberButton = null;
    target._checkSmsSendOkLayout = null;
    target._destinationOkTextView = null;
    target._continueToPlayButton = null;
    target._numberChargedButton = null;
    target._checkSmsSendProblemLayout = null;
    target._testAnotherNumberButton = null;

    // Each listener still references the activity, so leaving one attached would keep the activity
    // reachable through any view that outlives the binding.
    busyCancelButtonView.setOnClickListener(null);
    busyCancelButtonView = null;
    testYourNumberButtonView.setOnClickListener(null);
    testYourNumberButtonView = null;
    continueToPlayButtonView.setOnClickListener(null);
    continueToPlayButtonView = null;
    numberChargedButtonView.setOnClickListener(null);
    numberChargedButtonView = null;
    testAnotherNumberButtonView.setOnClickListener(null);
    testAnotherNumberButtonView = null;
    exitButtonView.setOnClickListener(null);
    exitButtonView = null;
  }
}
