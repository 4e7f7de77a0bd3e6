/*
 * Shows a single-choice language list that only its OK button can close, and tracks which code is
 * checked. On OK it passes that code to a listener and then starts HomeActivity or SplashActivity.
 * The caller supplies display names, codes at matching indexes and a starting index through the
 * arguments bundle. The listener comes from setListner, or from the hosting activity in onAttach
 * if none was set. onCreateDialog builds the list, then onStart takes over the OK button so that a
 * changed language must be confirmed through SimpleDialog before setAndClose runs.
 */
package com.lorbenex.admin.onsitechecklist.language;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.lorbenex.admin.onsitechecklist.HomeActivity;
import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.SplashActivity;
import com.lorbenex.admin.onsitechecklist.utils.IDialogClickListener;
import com.lorbenex.admin.onsitechecklist.utils.SimpleDialog;

public class LanguageDialog extends DialogFragment {

    public static final String TAG = LanguageDialog.class.getSimpleName();

    /**
     * Argument keys: LANGUAGES holds display names, LANGUAGES_CODE the codes at the same indexes,
     * and SELECTED the row to check first.
     */
    public static final String LANGUAGES = "LANGUAGES";
    public static final String LANGUAGES_CODE = "LANGUAGES_CODE";
    public static final String SELECTED = "SELECTED";
    /**
     * Picks the activity setAndClose starts (true for HomeActivity, false for SplashActivity) and
     * is saved under "screen_state" across recreation.
     */
    private Boolean screenState;

    /**
     * Code checked when the dialog opened; OK compares against it to decide whether confirmation
     * is needed.
     */
    private String prevSelectedLang;

    public LanguageDialog(Boolean screenState) {
        this.screenState = screenState;
    }

    /**
     * Used when the system recreates the dialog; screenState then comes from the saved state and
     * the listener from the hosting activity.
     */
    public LanguageDialog() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A listener already given through setListner wins; the activity is used only when it
        // implements the interface.
        if (iLangSelectListner == null && context instanceof ILangSelectListner)
            iLangSelectListner = (ILangSelectListner) context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("screen_state", screenState);
    }

    /**
     * Code of the row now checked, updated on each list click and handed to the listener on OK.
     */
    String langCode = "";
    private ILangSelectListner iLangSelectListner;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // On recreation the saved flag replaces the field, which the no-arg constructor leaves
        // unset.
        if (savedInstanceState != null)
            screenState = savedInstanceState.getBoolean("screen_state");
        Bundle args = getArguments();
        String[] languages = args.getStringArray(LANGUAGES);
        String[] languagesCode = args.getStringArray(LANGUAGES_CODE);
        int selected = args.getInt(SELECTED);

        // A negative index becomes 0, so -1 checks the first row; an index past the end of the
        // code array throws.
        selected = selected < 0 ? 0 : selected;
        // Both start at the same code, so pressing OK with no click counts as no change.
        prevSelectedLang = langCode = languagesCode[selected];

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Back presses and outside taps do not close the dialog; only the OK handler set in
        // onStart does.
        builder.setCancelable(false);
        builder.setTitle(getActivity().getString(R.string.changeLanguage));
        // The empty listener only makes the button exist; onStart replaces its click handler so a
        // press does not dismiss on its own.
        builder.setPositiveButton(R.string.ok, (dialog, which) -> {
        });

        // The row index is used on the code array, so both arrays must list languages in the same
        // order.
        DialogInterface.OnClickListener onClickListener = (dialog, which) -> langCode = languagesCode[which];

        builder.setSingleChoiceItems(languages, selected, onClickListener);

        // Create the AlertDialog object and return it
        return builder.create();
    }

    public void setListner(ILangSelectListner iLangSelectListner) {
        this.iLangSelectListner = iLangSelectListner;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button can be fetched only once the dialog is shown, which is why its handler is set
        // here.
        final AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            positiveButton.setOnClickListener(view -> {

                // Case is ignored, so "EN" and "en" skip the confirmation.
                if (prevSelectedLang.equalsIgnoreCase(langCode)) {
                    dialog.dismiss();
                    setAndClose(langCode);
                } else
                    SimpleDialog.showDialog(getActivity(), getString(R.string.alert), getString(R.string.changeLangMsg), getString(R.string.ok), getString(R.string.cancel), new IDialogClickListener() {
                        @Override
                        public void onPositiveButtonClick() {
                            dialog.dismiss();
                            setAndClose(langCode);
                        }

                        // Cancel leaves this dialog open with the new row still checked.
                        @Override
                        public void onNegativeButtonClick() {
                        }
                    });
            });
        }

    }

    /**
     * With no listener nothing happens, not even an activity start; otherwise the listener is told
     * before the activity starts.
     */
    final void setAndClose(String locale) {
        if (iLangSelectListner != null) {
            iLangSelectListner.selectedLanguage(locale);
            if (screenState) {
                startActivity(new Intent(getContext(), HomeActivity.class));

            } else {
                startActivity(new Intent(getContext(), SplashActivity.class));
            }
        }
    }
}
