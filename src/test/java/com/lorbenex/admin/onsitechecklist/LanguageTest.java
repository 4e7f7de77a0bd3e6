/*
 * Checks that the app's texts change with the chosen language: German picked at first start,
 * Japanese picked from settings, and Arabic set directly, which must also lay the home screen out
 * right to left. Languages are picked through the same dialog and confirmation as in normal use,
 * and each screen is then built fresh so it reads the stored choice. A helper loads a string
 * through a context set to a language and fails if it matches the English text, so each lookup
 * also checks that a translation exists.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Locale;

/** The app's texts in the languages of its language list. */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Locale initialLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // The language changes below also change the JVM default locale, so it is put back after
        // each test.
        Locale.setDefault(initialLocale);
    }

    @Test
    public void germanOnFirstStartJapaneseFromSettingsArabicRightToLeft() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Lets the splash's delayed hand-off to the picker run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // turning the device recreates the picker: it is shown once, and its choice is taken
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().recreate().get();
        idle();
        // After the picker is recreated there is still only one fragment, so the dialog was not
        // added a second time.
        assertEquals(1, select.getSupportFragmentManager().getFragments().size());
        choose((AlertDialog) ShadowDialog.getLatestDialog(), "de");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                shadowOf(select).getNextStartedActivity()).setup().get();
        idle();

        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(text("de", R.string.inspections_fragment), tabs.getTabAt(0).getText().toString());
        NavigationView drawer = home.findViewById(R.id.nav_view);
        assertEquals(text("de", R.string.toolbar_setting_title),
                drawer.getMenu().findItem(R.id.nav_settings).getTitle().toString());

        // A settings screen built after German was chosen shows the German title.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(text("de", R.string.toolbar_setting_title), title(settings));
        settings.findViewById(R.id.tv_change_language).performClick();
        idle();
        choose((AlertDialog) ShadowDialog.getLatestDialog(), "ja");
        // Rebuilt after choosing Japanese, so the new language is read when the screen is created.
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(text("ja", R.string.toolbar_setting_title), title(settings));
        assertEquals(text("ja", R.string.report_setting),
                ((TextView) settings.findViewById(R.id.tvReportSetting)).getText().toString());

        // Sets Arabic directly, without the dialog, before home is built.
        SettingPreference.setLocale(app, "ar");
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.LAYOUT_DIRECTION_RTL, home.getWindow().getDecorView().getLayoutDirection());
        assertEquals(text("ar", R.string.inspections_fragment),
                ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(0).getText().toString());
    }

    @Test
    public void everyOfferedLanguageHasItsTexts() {
        for (String code : app.getResources().getStringArray(R.array.lang_code)) {
            // English is skipped because the text helper fails when a string equals its English
            // form.
            if (!code.equals("en")) {
                text(code, R.string.toolbar_setting_title);
                text(code, R.string.take_photo);
            }
        }
        // Script and region codes reach their own folders
        assertNotEquals(text("pt", R.string.take_photo), text("pt-BR", R.string.take_photo));
        assertNotEquals(text("zh-Hans", R.string.toolbar_home_title), text("zh-Hant", R.string.toolbar_home_title));
    }

    /** Picks a language in the language dialog and confirms the change. */
    private void choose(AlertDialog picker, String code) {
        // List positions follow the order of the lang_code array; a code not in the array gives
        // -1.
        ListView list = picker.getListView();
        int position = Arrays.asList(app.getResources().getStringArray(R.array.lang_code)).indexOf(code);
        list.performItemClick(null, position, position);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The second dialog is the confirmation, and button1 is its positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        idle();
    }

    /** The string as the given language's resources hold it, which must differ from English. */
    private String text(String code, int id) {
        // Copies the app's configuration and changes only its locale, so the string is looked up
        // as that language would show it.
        Configuration configuration = new Configuration(app.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(code));
        Context localized = app.createConfigurationContext(configuration);
        String text = localized.getString(id);
        Configuration english = new Configuration(configuration);
        english.setLocale(Locale.ENGLISH);
        // Uses the same configuration with English set, so the only difference between the two
        // lookups is the language.
        assertNotEquals(app.createConfigurationContext(english).getString(id), text);
        return text;
    }

    private static String title(SettingActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        return toolbar.getTitle().toString();
    }

    private static void idle() {
        // Runs only tasks already due on the main looper; unlike the home tests, it does not move
        // the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
