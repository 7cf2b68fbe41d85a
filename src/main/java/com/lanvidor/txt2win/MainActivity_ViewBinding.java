/*
 * Binds the views of the main activity's layout to the activity's fields and wires their clicks to
 * its handler methods, with Butterknife's Unbinder contract. The constructor looks up each id
 * under one root view, stores typed views into the activity, and installs a click listener on
 * every clickable one that forwards to the matching activity method. It also keeps its own
 * reference to each clickable view, because several of them have no field on the activity. The
 * only order the code needs is construct once, then call unbind at most once: unbind clears the
 * activity fields and detaches every listener.
 */
package com.lanvidor.txt2win;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; non-null from construction until unbind, and its null value is what
   * makes a second unbind call throw.
   */
  private MainActivity target;

  /**
   * Each private View field below holds a view that received a click listener, kept only so unbind
   * can detach that listener later. For the social and game-flow buttons from facebookButton on,
   * the activity has no field of its own, so this is the only reference anything here keeps to
   * them.
   */
  private View gameQuestionAnswerOne;

  private View gameQuestionAnswerTwo;

  private View gameQuestionAnswerThree;

  private View gameQuestionButtonAnswer;

  private View gameQuestionButtonIncorrect;

  private View gameQuestionButtonCorrect;

  private View mainOptionAboutButton;

  private View mainOptionTermsButton;

  private View mainOptionWinnersButton;

  private View facebookButton;

  private View instagramButton;

  private View twitterButton;

  private View snapchatButton;

  private View whatsappButton;

  private View gameInitButtonPlay;

  private View gameMessageCountButtonEnter;

  private View gameMessageCountChangeButtonUpdate;

  private View gameStopButtonStop;

  private View gameStoppedButtonStopped;

  private View aboutConfirmFreeSmsText;

  /**
   * Searches from the window's decor view, so ids are found anywhere in the activity's window; the
   * lookups in the other constructor only succeed once the content layout that holds these ids is
   * in that window.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required. Utils.findRequiredView throws IllegalStateException when the id is
   * absent, using the description string to name the field or method that needed it, and castView
   * or findRequiredViewAsType throws if the view is not of the stated class. A failure part way
   * through leaves the earlier fields already set on the activity while no binding object is
   * returned to unbind them.
   */
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every view that needs both a lookup and a listener.
    View view;
    target._gameInitPrizeTextView = Utils.findRequiredViewAsType(source, R.id.gameInitPrizeTextView, "field '_gameInitPrizeTextView'", TextView.class);
    target._gameMessageCountPrizeTextView = Utils.findRequiredViewAsType(source, R.id.gameMessageCountPrizeTextView, "field '_gameMessageCountPrizeTextView'", TextView.class);
    target._gameMessageCountSpinner = Utils.findRequiredViewAsType(source, R.id.gameMessageCountSpinner, "field '_gameMessageCountSpinner'", Spinner.class);
    target._gameQuestionPrizeTextView = Utils.findRequiredViewAsType(source, R.id.gameQuestionPrizeTextView, "field '_gameQuestionPrizeTextView'", TextView.class);
    target._gameQuestionTextView = Utils.findRequiredViewAsType(source, R.id.gameQuestionTextView, "field '_gameQuestionTextView'", TextView.class);
    // Views with both a field and a click handler are found untyped first, then cast for the
    // activity field, so the same View can also be kept in this object's field and given the
    // listener. The description names both the field and the method so a missing id reports both.
    view = Utils.findRequiredView(source, R.id.gameQuestionAnswerOne, "field '_gameQuestionAnswerOne' and method 'onClickGameQuestionAnswerOne'");
    target._gameQuestionAnswerOne = Utils.castView(view, R.id.gameQuestionAnswerOne, "field '_gameQuestionAnswerOne'", TextView.class);
    gameQuestionAnswerOne = view;
    // The anonymous listener captures the final target, so the view keeps the activity reachable
    // until unbind removes the listener. DebouncingOnClickListener drops a click that arrives
    // while a previous click on any such listener is still waiting for its re-enable to run on the
    // main thread, so a fast double tap across two answers calls only the first handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionAnswerOne(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameQuestionAnswerTwo, "field '_gameQuestionAnswerTwo' and method 'onClickGameQuestionAnswerTwo'");
    target._gameQuestionAnswerTwo = Utils.castView(view, R.id.gameQuestionAnswerTwo, "field '_gameQuestionAnswerTwo'", TextView.class);
    gameQuestionAnswerTwo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionAnswerTwo(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameQuestionAnswerThree, "field '_gameQuestionAnswerThree' and method 'onClickGameQuestionAnswerThree'");
    target._gameQuestionAnswerThree = Utils.castView(view, R.id.gameQuestionAnswerThree, "field '_gameQuestionAnswerThree'", TextView.class);
    gameQuestionAnswerThree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionAnswerThree(p0);
      }
    });
    // The three question action buttons are cast to ImageView while the answer choices above are
    // TextView; changing either widget type in the layout without changing the class here makes
    // castView throw at bind time.
    view = Utils.findRequiredView(source, R.id.gameQuestionButtonAnswer, "field '_gameQuestionButtonAnswer' and method 'onClickGameQuestionAnswer'");
    target._gameQuestionButtonAnswer = Utils.castView(view, R.id.gameQuestionButtonAnswer, "field '_gameQuestionButtonAnswer'", ImageView.class);
    gameQuestionButtonAnswer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionAnswer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameQuestionButtonIncorrect, "field '_gameQuestionButtonIncorrect' and method 'onClickGameQuestionIncorrect'");
    target._gameQuestionButtonIncorrect = Utils.castView(view, R.id.gameQuestionButtonIncorrect, "field '_gameQuestionButtonIncorrect'", ImageView.class);
    gameQuestionButtonIncorrect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionIncorrect(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameQuestionButtonCorrect, "field '_gameQuestionButtonCorrect' and method 'onClickGameQuestionCorrect'");
    target._gameQuestionButtonCorrect = Utils.castView(view, R.id.gameQuestionButtonCorrect, "field '_gameQuestionButtonCorrect'", ImageView.class);
    gameQuestionButtonCorrect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameQuestionCorrect(p0);
      }
    });
    // Views the activity only reads or updates, with no click handler, use findRequiredViewAsType,
    // which does the lookup and the type check in one call and installs nothing, so unbind only
    // has to null their activity fields.
    target._gameQuestionAutoEntryCheckBox = Utils.findRequiredViewAsType(source, R.id.gameQuestionAutoEntryCheckBox, "field '_gameQuestionAutoEntryCheckBox'", CheckBox.class);
    target._gamePlayingStartTitleTextView = Utils.findRequiredViewAsType(source, R.id.gamePlayingStartTitleTextView, "field '_gamePlayingStartTitleTextView'", TextView.class);
    target._gamePlayingTitleTextView = Utils.findRequiredViewAsType(source, R.id.gamePlayingTitleTextView, "field '_gamePlayingTitleTextView'", TextView.class);
    target._gamePlayingStartDescTextView = Utils.findRequiredViewAsType(source, R.id.gamePlayingStartDescTextView, "field '_gamePlayingStartDescTextView'", TextView.class);
    target._gamePlayingDescTextView = Utils.findRequiredViewAsType(source, R.id.gamePlayingDescTextView, "field '_gamePlayingDescTextView'", TextView.class);
    target._gameMessageCountChangeSpinner = Utils.findRequiredViewAsType(source, R.id.gameMessageCountChangeSpinner, "field '_gameMessageCountChangeSpinner'", Spinner.class);
    target._gameStopPrizeTextView = Utils.findRequiredViewAsType(source, R.id.gameStopPrizeTextView, "field '_gameStopPrizeTextView'", TextView.class);
    target._termsTextRecyclerView = Utils.findRequiredViewAsType(source, R.id.termsTextRecyclerView, "field '_termsTextRecyclerView'", RecyclerView.class);
    target._winnersEmptyTextView = Utils.findRequiredViewAsType(source, R.id.winnersEmptyTextView, "field '_winnersEmptyTextView'", TextView.class);
    target._winnersSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.winnersSwipeRefreshlayout, "field '_winnersSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target._winnersListView = Utils.findRequiredViewAsType(source, R.id.winnersListView, "field '_winnersListView'", ListView.class);
    target._errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.errorMessageTextView, "field '_errorMessageTextView'", TextView.class);
    // Content panels are bound as plain View with no cast, so the container type used for each
    // panel in the layout can change without touching this code.
    target._mainContentGameInitLayout = Utils.findRequiredView(source, R.id.mainContentGameInitLayout, "field '_mainContentGameInitLayout'");
    target._mainContentGameMessageCountLayout = Utils.findRequiredView(source, R.id.mainContentGameMessageCountLayout, "field '_mainContentGameMessageCountLayout'");
    target._mainContentGameQuestionLayout = Utils.findRequiredView(source, R.id.mainContentGameQuestionLayout, "field '_mainContentGameQuestionLayout'");
    target._mainContentGamePlayingLayout = Utils.findRequiredView(source, R.id.mainContentGamePlayingLayout, "field '_mainContentGamePlayingLayout'");
    target._mainContentGameMessageCountChangeLayout = Utils.findRequiredView(source, R.id.mainContentGameMessageCountChangeLayout, "field '_mainContentGameMessageCountChangeLayout'");
    target._mainContentGameStopLayout = Utils.findRequiredView(source, R.id.mainContentGameStopLayout, "field '_mainContentGameStopLayout'");
    target._mainContentGameStoppedLayout = Utils.findRequiredView(source, R.id.mainContentGameStoppedLayout, "field '_mainContentGameStoppedLayout'");
    target._mainContentAboutLayout = Utils.findRequiredView(source, R.id.mainContentAboutLayout, "field '_mainContentAboutLayout'");
    target._mainContentTermsLayout = Utils.findRequiredView(source, R.id.mainContentTermsLayout, "field '_mainContentTermsLayout'");
    target._mainContentWinnersLayout = Utils.findRequiredView(source, R.id.mainContentWinnersLayout, "field '_mainContentWinnersLayout'");
    target._mainContentErrorLayout = Utils.findRequiredView(source, R.id.mainContentErrorLayout, "field '_mainContentErrorLayout'");
    // The three main option buttons follow the same field-plus-listener pattern as the answer
    // choices, each forwarding to its own onClickMainOption handler.
    view = Utils.findRequiredView(source, R.id.mainOptionAboutButton, "field '_mainOptionAboutButton' and method 'onClickMainOptionAboutButton'");
    target._mainOptionAboutButton = Utils.castView(view, R.id.mainOptionAboutButton, "field '_mainOptionAboutButton'", TextView.class);
    mainOptionAboutButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainOptionAboutButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mainOptionTermsButton, "field '_mainOptionTermsButton' and method 'onClickMainOptionTermsButton'");
    target._mainOptionTermsButton = Utils.castView(view, R.id.mainOptionTermsButton, "field '_mainOptionTermsButton'", TextView.class);
    mainOptionTermsButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainOptionTermsButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mainOptionWinnersButton, "field '_mainOptionWinnersButton' and method 'onClickMainOptionWinnersButton'");
    target._mainOptionWinnersButton = Utils.castView(view, R.id.mainOptionWinnersButton, "field '_mainOptionWinnersButton'", TextView.class);
    mainOptionWinnersButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMainOptionWinnersButton(p0);
      }
    });
    // Busy overlay container and its message text, plus the root RelativeLayout; these three are
    // stored on the activity without any listener.
    target._busyLayoutView = Utils.findRequiredView(source, R.id.busyLayout, "field '_busyLayoutView'");
    target._busyLayoutMessageTextView = Utils.findRequiredViewAsType(source, R.id.busyLayoutMessage, "field '_busyLayoutMessageTextView'", TextView.class);
    target._mainLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field '_mainLayout'", RelativeLayout.class);
    // From here on, views get a listener but no activity field, so the description mentions only
    // the method, and the view is stored solely in this object's field for unbind.
    view = Utils.findRequiredView(source, R.id.facebookButton, "method 'onClickFacebookButton'");
    facebookButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFacebookButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.instagramButton, "method 'onClickInstagramButton'");
    instagramButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInstagramButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.twitterButton, "method 'onClickTwitterButton'");
    twitterButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTwitterButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.snapchatButton, "method 'onClickSnapchatButton'");
    snapchatButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSnapchatButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.whatsappButton, "method 'onClickWhatsappButton'");
    whatsappButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWhatsappButton(p0);
      }
    });
    // Game-flow buttons bound the same way as the social buttons, each forwarding its click to a
    // distinct onClickGame handler on the activity.
    view = Utils.findRequiredView(source, R.id.gameInitButtonPlay, "method 'onClickGameInitButtonPlay'");
    gameInitButtonPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameInitButtonPlay(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameMessageCountButtonEnter, "method 'onClickGameMessageCountEnter'");
    gameMessageCountButtonEnter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameMessageCountEnter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameMessageCountChangeButtonUpdate, "method 'onClickGameMessageCountChangeButtonUpdate'");
    gameMessageCountChangeButtonUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameMessageCountChangeButtonUpdate(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameStopButtonStop, "method 'onClickGameStopButtonStop'");
    gameStopButtonStop = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameStopButtonStop(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gameStoppedButtonStopped, "method 'onClickGameStoppedButtonStopped'");
    gameStoppedButtonStopped = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGameStoppedButtonStopped(p0);
      }
    });
    // Last binding; any new clickable id added above must also get a matching field and a detach
    // step in unbind, or its listener keeps the activity reachable after unbinding.
    view = Utils.findRequiredView(source, R.id.aboutConfirmFreeSmsText, "method 'onClickAboutConfirmFreeSmsText'");
    aboutConfirmFreeSmsText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAboutConfirmFreeSmsText(p0);
      }
    });
  }

  /**
   * Copies target to a local and nulls the field before any clearing, so a repeated call fails at
   * the null check instead of clearing an already cleared activity. Valid only after the
   * constructor completed, since it dereferences every retained view field.
   */
  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor assigned on the activity, so the activity stops
    // referencing the view hierarchy; code that reads these fields after unbind sees null rather
    // than stale views.
    target._gameInitPrizeTextView = null;
    target._gameMessageCountPrizeTextView = null;
    target._gameMessageCountSpinner = null;
    target._gameQuestionPrizeTextView = null;
    target._gameQuestionTextView = null;
    target._gameQuestionAnswerOne = null;
    target._gameQuestionAnswerTwo = null;
    target._gameQuestionAnswerThree = null;
    target._gameQuestionButtonAnswer = null;
    target._gameQuestionButtonIncorrect = null;
    target._gameQuestionButtonCorrect = null;
    target._gameQuestionAutoEntryCheckBox = null;
    target._gamePlayingStartTitleTextView = null;
    target._gamePlayingTitleTextView = null;
    target._gamePlayingStartDescTextView = null;
    target._gamePlayingDescTextView = null;
    target._gameMessageCountChangeSpinner = null;
    target._gameStopPrizeTextView = null;
    target._termsTextRecyclerView = null;
    target._winnersEmptyTextView = null;
    target._winnersSwipeRefreshLayout = null;
    target._winnersListView = null;
    target._errorMessageTextView = null;
    target._mainContentGameInitLayout = null;
    target._mainContentGameMessageCountLayout = null;
    target._mainContentGameQuestionLayout = null;
    target._mainContentGamePlayingLayout = null;
    target._mainContentGameMessageCountChangeLayout = null;
    target._mainContentGameStopLayout = null;
    target._mainContentGameStoppedLayout = null;
    target._mainContentAboutLayout = null;
    target._mainContentTermsLayout = null;
    target._mainContentWinnersLayout = null;
    target._mainContentErrorLayout = null;
    target._mainOptionAboutButton = null;
    target._mainOptionTermsButton = null;
    target._mainOptionWinnersButton = null;
    target._busyLayoutView = null;
    target._busyLayoutMessageTextView = null;
    target._mainLayout = null;

    // Detaches each listener before dropping the view reference. Because every listener captured
    // the activity, skipping this would let the views keep the activity alive, and later clicks
    // would still call its handlers.
    gameQuestionAnswerOne.setOnClickListener(null);
    gameQuestionAnswerOne = null;
    gameQuestionAnswerTwo.setOnClickListener(null);
    gameQuestionAnswerTwo = null;
    gameQuestionAnswerThree.setOnClickListener(null);
    gameQuestionAnswerThree = null;
    gameQuestionButtonAnswer.setOnClickListener(null);
    gameQuestionButtonAnswer = null;
    gameQuestionButtonIncorrect.setOnClickListener(null);
    gameQuestionButtonIncorrect = null;
    gameQuestionButtonCorrect.setOnClickListener(null);
    gameQuestionButtonCorrect = null;
    mainOptionAboutButton.setOnClickListener(null);
    mainOptionAboutButton = null;
    mainOptionTermsButton.setOnClickListener(null);
    mainOptionTermsButton = null;
    mainOptionWinnersButton.setOnClickListener(null);
    mainOptionWinnersButton = null;
    facebookButton.setOnClickListener(null);
    facebookButton = null;
    instagramButton.setOnClickListener(null);
    instagramButton = null;
    twitterButton.setOnClickListener(null);
    twitterButton = null;
    snapchatButton.setOnClickListener(null);
    snapchatButton = null;
    whatsappButton.setOnClickListener(null);
    whatsappButton = null;
    gameInitButtonPlay.setOnClickListener(null);
    gameInitButtonPlay = null;
    gameMessageCountButtonEnter.setOnClickListener(null);
    gameMessageCountButtonEnter = null;
    gameMessageCountChangeButtonUpdate.setOnClickListener(null);
    gameMessageCountChangeButtonUpdate = null;
    gameStopButtonStop.setOnClickListener(null);
    gameStopButtonStop = null;
    gameStoppedButtonStopped.setOnClickListener(null);
    gameStoppedButtonStopped = null;
    aboutConfirmFreeSmsText.setOnClickListener(null);
    aboutConfirmFreeSmsText = null;
  }
}
