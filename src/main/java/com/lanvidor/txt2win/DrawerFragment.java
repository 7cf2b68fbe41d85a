/*
 * Builds the navigation drawer's view and forwards each tap to a DrawerListener given at
 * construction. onCreateView inflates the layout and reads the "content", "gameScreen" and
 * "showDebug" arguments. It attaches one click listener to each menu button and one to the
 * dead-space layout, sets the debug button's visibility, and finally calls setup, which shows or
 * hides the other buttons for the given content and game-screen pair. The button fields are only
 * filled in onCreateView, so setup must run after them.
 */
package com.lanvidor.txt2win;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.lanvidor.txt2win.MainActivity.ScreenManager;

/**
 * Also acts as a touch listener: touches are passed to gestureDetector whenever it is set.
 */
public class DrawerFragment extends Fragment implements View.OnTouchListener {
    GestureDetector gestureDetector;

    /**
     * Callbacks the host implements. The first one is for the drawerDeadSpace layout, and each of
     * the others is for one menu button.
     */
    public interface DrawerListener {
        void onClickDrawerDeadSpace();

        void onClickMenuOptionBack();
        void onClickMenuOptionAbout();
        void onClickMenuOptionTerms();
        void onClickMenuOptionWinners();
        void onClickMenuOptionStartGame();
        void onClickMenuOptionStopGame();
        void onClickMenuOptionUpdateEntries();
        void onClickMenuOptionCheckSms();
        void onClickMenuOptionCheckForUpdate();

        void onClickMenuOptionDebug();
    }

    /**
     * Null when the system rebuilds the fragment through the no-argument constructor. Every click
     * handler checks it, so taps then do nothing.
     */
    DrawerListener _listener;

    /**
     * The host passed here receives every click.
     */
    public DrawerFragment(DrawerListener listener) {
        this._listener = listener;
    }

    /** Used by the system to rebuild the drawer when its activity is recreated. */
    public DrawerFragment() {
    }

    /**
     * Filled in onCreateView and read afterwards by setup; null until the view is created.
     */
    Button _menuOptionBack;
    Button _menuOptionAbout;
    Button _menuOptionTerms;
    Button _menuOptionWinners;
    Button _menuOptionStartGame;
    Button _menuOptionStopGame;
    Button _menuOptionUpdateEntries;
    Button _menuOptionCheckSms;
    Button _menuOptionCheckForUpdate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.custom_drawer, container, false);
        // The arguments must be set before the view is created. Bundle.getInt returns 0 for a
        // missing key, and setup then takes whichever branch matches 0.
        int content = getArguments().getInt("content");
        int gameScreen = getArguments().getInt("gameScreen");

        LinearLayout drawerDeadSpace = (LinearLayout) view.findViewById(R.id.drawerDeadSpace);
        // Taps on the dead-space layout go to their own callback, separate from every menu button.
        drawerDeadSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickDrawerDeadSpace();
            }
        });

        // The layout must contain each of these ids as a Button, or the cast or setOnClickListener
        // fails while the view is being created.
        _menuOptionBack = (Button) view.findViewById(R.id.menuOptionBack);
        _menuOptionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionBack();
            }
        });

        _menuOptionAbout = (Button) view.findViewById(R.id.menuOptionAbout);
        _menuOptionAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionAbout();
            }
        });

        _menuOptionTerms = (Button) view.findViewById(R.id.menuOptionTerms);
        _menuOptionTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionTerms();
            }
        });

        _menuOptionWinners = (Button) view.findViewById(R.id.menuOptionWinners);
        _menuOptionWinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionWinners();
            }
        });

        _menuOptionStartGame = (Button) view.findViewById(R.id.menuOptionStartGame);
        _menuOptionStartGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionStartGame();
            }
        });

        _menuOptionStopGame = (Button) view.findViewById(R.id.menuOptionStopGame);
        _menuOptionStopGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionStopGame();
            }
        });

        _menuOptionUpdateEntries = (Button) view.findViewById(R.id.menuOptionUpdateEntries);
        _menuOptionUpdateEntries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionUpdateEntries();
            }
        });

        _menuOptionCheckSms = (Button) view.findViewById(R.id.menuOptionCheckSms);
        _menuOptionCheckSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionCheckSms();
            }
        });

        _menuOptionCheckForUpdate = (Button) view.findViewById(R.id.menuOptionCheckForUpdate);
        _menuOptionCheckForUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionCheckForUpdate();
            }
        });

        _menuOptionDebug = (Button) view.findViewById(R.id.menuOptionDebug);
        _menuOptionDebug.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_listener != null)
                    _listener.onClickMenuOptionDebug();
            }
        });
        // A missing "showDebug" reads as false, and GONE then removes the debug button from the
        // layout. setup never touches this button, so this line alone decides whether it shows.
        boolean showDebugOption = getArguments().getBoolean("showDebug", false);
        _menuOptionDebug.setVisibility(showDebugOption ? View.VISIBLE : View.GONE);

        // Runs last, after every button field is assigned, because it calls setVisibility on each
        // of them.
        setup(content, gameScreen);

        return view;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning true marks every touch as consumed, whether or not a detector is set, so the
        // touched view's own onTouchEvent is skipped.
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Handles whether the buttons on the drawer should appear or not.
     **/

    private void setup(int contentState, int gameScreenState) {
        // On the error content only Check SMS and Check for update stay visible. The game, About,
        // Terms and Winners contents are decided by the game screen. Any other content or game
        // screen leaves each button as the layout inflated it.
        if (contentState == ScreenManager.CONTENT_ERROR) {
            // The error content hides the seven game and navigation buttons without reading the
            // game screen at all.
            this._menuOptionBack.setVisibility(View.GONE);
            this._menuOptionAbout.setVisibility(View.GONE);
            this._menuOptionTerms.setVisibility(View.GONE);
            this._menuOptionWinners.setVisibility(View.GONE);
            this._menuOptionStartGame.setVisibility(View.GONE);
            this._menuOptionStopGame.setVisibility(View.GONE);
            this._menuOptionUpdateEntries.setVisibility(View.GONE);
            this._menuOptionCheckSms.setVisibility(View.VISIBLE);
            this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);
        } else if (contentState == ScreenManager.CONTENT_GAME || contentState == ScreenManager.CONTENT_ABOUT || contentState == ScreenManager.CONTENT_TERMS || contentState == ScreenManager.CONTENT_WINNERS) {
            // For these four contents, About, Terms, Winners, Check SMS and Check for update are
            // visible on every listed game screen, and only Back, Start game, Stop game and Update
            // entries change. Start game and Stop game are never visible together. Example:
            // CONTENT_ABOUT with GAME_SCREEN_PLAYING shows Back, Stop game and Update entries and
            // hides Start game.
            switch (gameScreenState) {
                case ScreenManager.GAME_SCREEN_ERROR: {
                    // On the error, init, message count and playing screens, Back is hidden only
                    // on the game content. The other game screens always show Back.
                    this._menuOptionBack.setVisibility((contentState == ScreenManager.CONTENT_GAME) ? View.GONE : View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    // The error screen offers none of Start game, Stop game or Update entries.
                    this._menuOptionStartGame.setVisibility(View.GONE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                // Init differs from the error screen only in offering Start game.
                case ScreenManager.GAME_SCREEN_INIT: {
                    this._menuOptionBack.setVisibility((contentState == ScreenManager.CONTENT_GAME) ? View.GONE : View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    // Start game is visible only on the init, question and stopped screens.
                    this._menuOptionStartGame.setVisibility(View.VISIBLE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_MESSAGE_COUNT: {
                    this._menuOptionBack.setVisibility((contentState == ScreenManager.CONTENT_GAME) ? View.GONE : View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    // Same set as the error screen: only Back depends on the content, and all
                    // three game actions stay hidden.
                    this._menuOptionStartGame.setVisibility(View.GONE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_QUESTION: {
                    // Back shows here even on the game content, unlike the init and playing
                    // screens.
                    this._menuOptionBack.setVisibility(View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    this._menuOptionStartGame.setVisibility(View.VISIBLE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_PLAYING: {
                    // On the game content this hides Back, so CONTENT_GAME with
                    // GAME_SCREEN_PLAYING shows Stop game and Update entries but no Back.
                    this._menuOptionBack.setVisibility((contentState == ScreenManager.CONTENT_GAME) ? View.GONE : View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    this._menuOptionStartGame.setVisibility(View.GONE);
                    // Stop game is visible on the playing and message count change screens, and
                    // Update entries on the playing and stop screens. Playing is the only one that
                    // shows both.
                    this._menuOptionStopGame.setVisibility(View.VISIBLE);
                    this._menuOptionUpdateEntries.setVisibility(View.VISIBLE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_STOP: {
                    this._menuOptionBack.setVisibility(View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    // The stop screen hides both Start game and Stop game but keeps Update
                    // entries.
                    this._menuOptionStartGame.setVisibility(View.GONE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.VISIBLE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_STOPPED: {
                    this._menuOptionBack.setVisibility(View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    // Shows the same set of buttons as the question screen.
                    this._menuOptionStartGame.setVisibility(View.VISIBLE);
                    this._menuOptionStopGame.setVisibility(View.GONE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
                case ScreenManager.GAME_SCREEN_MESSAGE_COUNT_CHANGE: {
                    this._menuOptionBack.setVisibility(View.VISIBLE);
                    this._menuOptionAbout.setVisibility(View.VISIBLE);
                    this._menuOptionTerms.setVisibility(View.VISIBLE);
                    this._menuOptionWinners.setVisibility(View.VISIBLE);
                    this._menuOptionStartGame.setVisibility(View.GONE);
                    // Shows Stop game without Update entries, the reverse of the stop screen.
                    this._menuOptionStopGame.setVisibility(View.VISIBLE);
                    this._menuOptionUpdateEntries.setVisibility(View.GONE);
                    this._menuOptionCheckSms.setVisibility(View.VISIBLE);
                    this._menuOptionCheckForUpdate.setVisibility(View.VISIBLE);

                    break;
                }
            }
        }
    }

    /**
     * Assigned in onCreateView with the other buttons. Its visibility comes only from the
     * "showDebug" argument, not from setup.
     */
    Button _menuOptionDebug;
}
