/*
 * Shows a language picker that cannot be cancelled on first creation and, once a language is
 * chosen, applies that locale, saves the code under "language_pref" and closes. The activity only
 * hosts the picker: LanguageDialog receives the language names and codes as arguments and calls
 * selectedLanguage through ILangSelectListner. Back presses are ignored, so neither Back nor
 * cancelling the dialog closes the screen.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.lorbenex.admin.onsitechecklist.adapter.SelectLanguagesAdapter;
import com.lorbenex.admin.onsitechecklist.language.ILangSelectListner;
import com.lorbenex.admin.onsitechecklist.language.LanguageDialog;
import com.lorbenex.admin.onsitechecklist.utils.MyPref;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

public class SelectLanguageActivity extends AppCompatActivity implements ILangSelectListner {

    private static final String TAG = SelectLanguageActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ListView mLvLanguages;
    private String[] mLanguages;
    private Button mBtnSelect;
    private int mSelectedPosition = -1;
    private String mSelectedLanguage;
    private SelectLanguagesAdapter mSelectLanguagesAdapter;
    private SettingPreference mSettingPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_language_new);

        // A recreated screen keeps the dialog the system restored.
        if (savedInstanceState == null)
            initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        showLanguageDialog();
    }

    private void showLanguageDialog() {

        String[] languages = getResources().getStringArray(R.array.languages);
        String[] langCode = getResources().getStringArray(R.array.lang_code);


        FragmentManager fm = getSupportFragmentManager();
        // The constructor argument is passed as it stands; its effect lies inside LanguageDialog.
        LanguageDialog langDialog = new LanguageDialog(true);
        langDialog.setCancelable(false);
        langDialog.setListner(this);
        // Passed as fragment arguments, which the system keeps when it recreates the dialog along
        // with the activity.
        Bundle b = new Bundle();
        b.putStringArray("LANGUAGES", languages);
        b.putStringArray("LANGUAGES_CODE", langCode);
        langDialog.setArguments(b);
        langDialog.show(fm, "LanguageDialog");

    }

       @Override
    protected void attachBaseContext(Context newBase) {
        // Each launch starts from the context SettingPreference returns, so saved language
        // settings shape this screen's resources.
        Context context = SettingPreference.onAttach(newBase);
        super.attachBaseContext(context);

    }

    @Override
    public void selectedLanguage(String lang) {
        // The locale is applied before the choice is saved and the screen closes.
        SettingPreference.setLocale(SelectLanguageActivity.this, lang);
        // Saved through MyPref so that later launches can read the choice.
        MyPref.getInstance(SelectLanguageActivity.this).writePrefs("language_pref", lang);
        finish();
    }

    // Back is blocked until a language is chosen
    @Override
    public void onBackPressed() {

    }
}
