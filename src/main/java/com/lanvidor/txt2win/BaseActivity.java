/*
 * Abstract base activity that installs the shared activity_base layout, makes its toolbar the
 * action bar, and wires the menu icon to open or close a drawer that subclasses implement through
 * showDrawer and hideDrawer. Subclasses place their own screen into the main_content_below frame
 * via initAddlayout, after onCreate has set the base layout. A hidden tap-and-hold gesture on the
 * title image flips _showDebugOption.
 */
package com.lanvidor.txt2win;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

abstract public class BaseActivity  extends AppCompatActivity {

    /**
     * toggleDrawer reads this flag but nothing here sets it, so subclass showDrawer and hideDrawer
     * must keep it current.
     */
    boolean             _isDrawerShown = false;
    Toolbar             _toolbar;
    ImageView           _drawerButton;
    protected ImageView _titleImage;

    protected boolean   _showDebugOption = false;
    private int         _debugOptionShowCount = 0;

    abstract protected void  hideDrawer();
    abstract protected void  showDrawer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base);

        _toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(_toolbar);

        _drawerButton = (ImageView) findViewById(R.id.menu_icon);
        _drawerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleDrawer();
            }
        });

        // debug option show code (long tap on title)

        _titleImage = (ImageView) findViewById(R.id.title_top);

        _titleImage.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts taps up to 7, and an eighth tap wraps back to 0, so exactly seven taps
                // must precede the long press.
                if (_debugOptionShowCount == 7) {
                    _debugOptionShowCount = 0;

                } else {
                    _debugOptionShowCount++;
                }
            }
        });

        _titleImage.setOnLongClickListener( new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (_debugOptionShowCount == 7) {
                    // Seven taps then a long press toggles the flag, and any long press resets the
                    // count. Returning true consumes the press, so it is not also counted as a
                    // tap.
                    _showDebugOption = !_showDebugOption;
                }
                _debugOptionShowCount = 0;
                return true;
            }
        });
    }

    protected void initAddlayout(int resource) {

        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null parent, the root's layout_ attributes are not applied, and addView gives the
        // view FrameLayout defaults.
        View addlayout = inflater.inflate(resource,null);

        FrameLayout frameLayout = (FrameLayout)findViewById(R.id.main_content_below);
        frameLayout.addView(addlayout);
    }

    protected void toggleDrawer() {

        if (!_isDrawerShown) {
            showDrawer();

        } else {
            hideDrawer();
        }
    }
}
