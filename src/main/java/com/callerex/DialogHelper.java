/*
 * Static helpers that build and show AndroidX AlertDialogs from code, each handing the user's
 * choice or input back through a listener or one of the small callback interfaces declared
 * alongside. Most variants rely on the builder's buttons, which close the dialog on any press.
 * dialogPhoneNumber and dialogInfo instead replace the button click handlers once the dialog is
 * shown, so this code decides when the dialog closes. The input dialogs build their content as a
 * padded LinearLayout holding a single EditText or CheckBox. No state is kept between calls.
 */
package com.callerex;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.lanvidor.txt2win.R;

import java.util.ArrayList;

@SuppressWarnings({"unused", "WeakerAccess"})
public class DialogHelper {

    // region Public

    public static void dialog(Context context, String message, String okLabel) {
        // A null listener still shows the Ok button; pressing it only closes the dialog, through
        // the builder's default handling.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okLabel, null)
                .create()
                .show();
    }

    public static void dialog(Context context, String message, String okLabel, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(okLabel, okListener)
                .create()
                .show();
    }

    public static void dialog(Context context, String message, String okLabel, DialogInterface.OnClickListener okListener, String cancelLabel, DialogInterface.OnClickListener cancelListener) {
        // Unlike the other overloads, this one applies R.style.LightDialogTheme, so dialogOkCancel
        // and dialogYesNo, which route through it, also get that theme.
        new AlertDialog.Builder(context, R.style.LightDialogTheme)
                .setMessage(message)
                .setPositiveButton(okLabel, okListener)
                .setNegativeButton(cancelLabel, cancelListener)
                .create()
                .show();
    }

    public static void dialog(Context context, String message
            , String negativeLabel
            , DialogInterface.OnClickListener negativeListener
            , String neutralLabel
            , DialogInterface.OnClickListener neutralListener
            , String positiveLabel
            , DialogInterface.OnClickListener positiveListener
    ) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(negativeLabel, negativeListener)
                .setNeutralButton(neutralLabel, neutralListener)
                .setPositiveButton(positiveLabel, positiveListener)
                .create()
                .show();
    }

    public static void dialogOkCancel(Context context, String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // The labels are fixed English strings rather than string resources, so they are not
        // translated.
        dialog(context, message, "Ok", okListener, "Cancel", cancelListener);
    }

    public static void dialogYesNo(Context context, String message, DialogInterface.OnClickListener yesListener, DialogInterface.OnClickListener noListener) {
        dialog(context, message, "Yes", yesListener, "No", noListener);
    }

    // Receives the full text of the field when Ok is pressed; Cancel, back or an outside tap never
    // call it.
    public interface DialogEditTextInterface {
        void onSave(String text);
    }

    public static void dialogEditText(Context context, String initialText, DialogEditTextInterface dialogEditTextInterface) {
        LinearLayout layout = new LinearLayout(context);
        // Converts 10 dp to whole pixels, rounding to the nearest: at density 2.75, 27.5 + 0.5
        // truncates to 28. The bottom padding stays 0, leaving the dialog's own spacing below the
        // field.
        int dp10 = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
        layout.setPadding(dp10, dp10, dp10, 0);
        final EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(params);
        editText.setText(initialText);
        // The field is sized to five lines, with text anchored at the top.
        editText.setLines(5);
        editText.setGravity(Gravity.TOP);
        layout.addView(editText);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The field is read at click time, so onSave gets the text as last edited;
                        // the dialog then closes through the builder's default handling.
                        dialogEditTextInterface.onSave(editText.getText().toString());
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    // This listener does nothing itself; the press still closes the dialog through
                    // the builder's default handling.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // no code
                    }
                })
                .create()
                .show()
        ;
    }

    // onSave returns whether the dialog may close: false keeps it open with the typed text, so the
    // user can correct the entry.
    public interface DialogPhoneNumberInterface {
        boolean onSave(String text);
    }

    public static void dialogPhoneNumber(Context context, String title, String initialText, DialogPhoneNumberInterface dialogPhoneNumberInterface) {
        LinearLayout layout = new LinearLayout(context);
        int dp10 = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
        layout.setPadding(dp10, dp10, dp10, 0);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        final EditText editText = new EditText(context);
        editText.setLayoutParams(params);
        editText.setText(initialText);
        editText.setGravity(Gravity.TOP);
        // The phone input type brings up a dial-pad style keyboard; nothing here checks the text,
        // and only the callback can reject it.
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        layout.addView(editText);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setTitle(title)
                .setPositiveButton("Ok", null)
                .setNegativeButton("Cancel", null)
                .create();
        // getButton returns the buttons only once the dialog has been shown, so the handlers are
        // attached in onShow. Setting a View.OnClickListener directly replaces the builder's click
        // path, which would otherwise dismiss the dialog on every press and make a false from
        // onSave useless.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean shouldExit = true;
                        // With no callback, shouldExit stays true and Ok simply closes the dialog.
                        if (dialogPhoneNumberInterface != null)
                            shouldExit = dialogPhoneNumberInterface.onSave(editText.getText().toString());
                        if (shouldExit)
                            dialog.dismiss();
                    }
                });

                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    // which is the zero-based row index, and selected is the string shown in that row.
    public interface DialogListInterface {
        void onSelect(int which, String selected);
    }

    public static void dialogList(Context context, int singleChoiceLayout, final ArrayList<String> list, final DialogListInterface dialogListInterface) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        // singleChoiceLayout is the layout resource used for each row. Items are copied into the
        // adapter in list order, so which indexes the same entry in list.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, singleChoiceLayout);
        for (String item : list) arrayAdapter.add(item);
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String selected = arrayAdapter.getItem(which);
                dialogListInterface.onSelect(which, selected);
                dialog.dismiss();
            }
        });
        builderSingle.show();
    }

    // againChecked carries the checkbox state at the moment Ok is pressed.
    public interface DialogInfoInterface {
        boolean onOk(boolean againChecked);
    }

    public static void dialogInfo(Context context, String title, String message, String checkBoxLabel, boolean checked, DialogInfoInterface dialogInfoInterface) {
        int dp10 = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(dp10, dp10, dp10, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        final CheckBox againCheckbox = new CheckBox(context);
        againCheckbox.setText(checkBoxLabel);
        // The box starts in the state the caller passes in.
        againCheckbox.setChecked(checked);
        layout.addView(againCheckbox);

        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Ok", null)
                .create();

        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The boolean returned by onOk is not consulted: Ok always closes the
                        // dialog after the callback, and a null callback just closes it.
                        if (dialogInfoInterface != null)
                            dialogInfoInterface.onOk(againCheckbox.isChecked());
                        dialog.dismiss();
                    }
                });

                button = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
            }
        });
        alertDialog.show();
    }

    // Callback for dialogEditInteger. onQuit fires from the Cancel button, and from Ok when the
    // field holds no int, not from back or an outside tap.
    public interface DialogEditIntegerInterface {
        void onSave(int value);

        void onQuit();
    }

    public static void dialogEditInteger(Context context, int initialValue, final DialogEditIntegerInterface dialogEditIntegerInterface) {
        LinearLayout layout = new LinearLayout(context);
        int dp10 = (int) ((10 * context.getResources().getDisplayMetrics().density) + 0.5f);
        layout.setPadding(dp10, dp10, dp10, 0);
        final EditText editText = new EditText(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        editText.setLayoutParams(params);
        editText.setText(String.valueOf(initialValue));
        editText.setLines(1);
        editText.setGravity(Gravity.TOP);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(editText);

        new AlertDialog.Builder(context)
                .setView(layout)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Parses the field text with Integer.valueOf and passes the value to
                        // onSave; an empty field or a number beyond int range quits instead.
                        try {
                            // A value with a leading minus still parses, so negative numbers reach
                            // onSave if the field holds one.
                            dialogEditIntegerInterface.onSave(Integer.valueOf(editText.getText().toString()));
                        } catch (NumberFormatException e) {
                            dialogEditIntegerInterface.onQuit();
                        }
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Cancel reports onQuit, and the dialog then closes through the builder's
                        // default handling.
                        dialogEditIntegerInterface.onQuit();
                    }
                })
                .create()
                .show()
        ;
    }

    // endregion
}
