/*
 * Drives the app's start-up and home screen under Robolectric. The splash, language picker and
 * home activities are each built from the intent the previous one started, and the tests then
 * check preferences, started intents, dialogs and list rows. Rows are written to the database
 * through the inspection and template operation classes before the home screen is built. The
 * helpers at the end drive the toolbar's popup sort and its search view and read rows straight
 * from the adapters. The main looper only runs delayed work when a test advances or idles it, so
 * the splash wait and list updates happen only at those points.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.fragments.InspectionFragments;
import com.lorbenex.admin.onsitechecklist.fragments.TemplateFragments;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.service.DefaultTemplateService;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.MyPref;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /** FileProvider keeps the roots it first saw in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * JUnit builds a new instance for each test, so this field and the locale below are read again
     * before every test body runs.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before any test changes the default, so the method
     * below can put it back.
     */
    private final Locale initialLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // SettingPreference.setLocale changes the JVM default locale.
        Locale.setDefault(initialLocale);
    }

    @Test
    public void firstStartWritesDefaultsAsksLanguageAndListsDefaultTemplates() {
        // On a first install the splash starts the default-template service right away; the test
        // keeps that intent and runs the service itself later, while the home screen is showing.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DefaultTemplateService.class.getName(), service.getComponent().getClassName());
        SettingPreference pref = new SettingPreference(app);
        assertFalse(pref.isFirstTimeInstall());
        assertTrue(pref.getReportWithCover());
        assertEquals(app.getString(R.string.yes_title), pref.getPassLabel());
        // Launch count 1 shows that this first start has been counted once.
        assertEquals(1, pref.getAppLaunchCount());

        // Moves the main-looper clock three seconds ahead so that the splash's delayed hand-off
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SelectLanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
        DialogFragment dialog = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        // The language dialog cannot be cancelled, so the back press below leaves the picker open
        // and the activity not finishing.
        assertFalse(dialog.isCancelable());
        select.onBackPressed();
        assertFalse(select.isFinishing());
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Nothing was picked before OK was pressed, so the stored language is en.
        assertEquals("en", MyPref.getInstance(app).readPrefs("language_pref"));
        Intent homeIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, homeIntent).setup().get();
        // Lets posted work such as the first list load run before the tabs and lists are read.
        idle();
        TabLayout tabs = home.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Inspections", tabs.getTabAt(0).getText().toString());
        assertEquals("Templates", tabs.getTabAt(1).getText().toString());

        View templatesView = fragment(home, TemplateFragments.class).getView();
        // No templates exist yet, so the Templates tab shows its add hint.
        assertEquals(View.VISIBLE, templatesView.findViewById(R.id.tv_add_template).getVisibility());
        // The service runs while home is shown; its broadcast reloads the Templates tab.
        runService(service);
        idle();
        // The list is read through the adapter, so the rows count even if the tab is not laid out.
        List<String> defaults = titles(templatesView.findViewById(R.id.lv_templates), R.id.tv_template_title);
        // Only the set of default titles is asserted, not their order, so the list is sorted
        // first.
        Collections.sort(defaults);
        assertEquals(Arrays.asList("Site Safety Inspection", "Vehicle Inspection"), defaults);
        // Once the list has rows, the add hint is hidden.
        assertEquals(View.GONE, templatesView.findViewById(R.id.tv_add_template).getVisibility());
    }

    @Test
    public void changingTheLanguageNeedsConfirmation() {
        // Built without a splash intent, which is enough for the picker dialog to be shown.
        SelectLanguageActivity select = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        DialogFragment fragment = (DialogFragment) select.getSupportFragmentManager().findFragmentByTag("LanguageDialog");
        AlertDialog picker = (AlertDialog) fragment.getDialog();
        // Position 1 is the entry that is later stored as ja.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.changeLangMsg),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        // Cancelling the confirmation leaves the picker open and stores nothing, so the preference
        // still reads as the empty string.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(picker.isShowing());
        assertEquals("", MyPref.getInstance(app).readPrefs("language_pref"));

        // The selection from before is still held, so pressing OK again asks for confirmation once
        // more, and accepting it stores ja and opens home.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("ja", MyPref.getInstance(app).readPrefs("language_pref"));
        assertEquals(HomeActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterStartGoesStraightHomeInTheKeptLanguage() {
        SettingPreference pref = new SettingPreference(app);
        pref.setFirstTimeInstall(false);
        // The splash raises this open count by one, which gives the launch count of 3 checked
        // below.
        pref.setAppOpenCount(2);
        // Sets the language before the splash starts, as a stored choice from an earlier run
        // would.
        SettingPreference.setLocale(app, "ja");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Not a first install, so no default-template service is started.
        assertNull(shadowOf(app).getNextStartedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals(3, pref.getAppLaunchCount());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The home activity takes its configuration from the stored language, not from the device
        // locale.
        assertEquals("ja", home.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void inspectionsTabListsSortsAndSearches() {
        // Each call passes a title, job reference, audit date and last-updated time; the values
        // are chosen so that every sort gives a different order.
        addInspection("Boiler Room", "R-3", "2024-02-01 09:00:00", "2024-06-01 09:00:00");
        addInspection("Roof Check", "R-1", "2024-03-01 09:00:00", "2024-05-01 09:00:00");
        addInspection("Access Roof", "R-2", "2024-01-01 09:00:00", "2024-04-01 09:00:00");
        org.robolectric.android.controller.ActivityController<HomeActivity> controller =
                Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        idle();
        RecyclerView list = fragment(home, InspectionFragments.class).getView().findViewById(R.id.lv_inspections);
        assertEquals(Arrays.asList("Access Roof", "Roof Check", "Boiler Room"), titles(list, R.id.tv_inspecttion_tittle));

        // Job reference ascending: R-1 Roof Check, R-2 Access Roof, R-3 Boiler Room.
        assertEquals(Arrays.asList("Roof Check", "Access Roof", "Boiler Room"), sortBy(home, list, R.id.by_job_reference, R.id.tv_inspecttion_tittle));
        assertEquals(Arrays.asList("Access Roof", "Boiler Room", "Roof Check"), sortBy(home, list, R.id.by_alphbetic, R.id.tv_inspecttion_tittle));
        // Last updated, newest first: June Boiler Room, May Roof Check, April Access Roof.
        assertEquals(Arrays.asList("Boiler Room", "Roof Check", "Access Roof"), sortBy(home, list, R.id.by_last_updated, R.id.tv_inspecttion_tittle));
        // Audit date, newest first: March Roof Check, February Boiler Room, January Access Roof;
        // this order is kept for the rest of the test.
        assertEquals(Arrays.asList("Roof Check", "Boiler Room", "Access Roof"), sortBy(home, list, R.id.by_audit_date, R.id.tv_inspecttion_tittle));

        // The match ignores case and keeps the audit-date order, so Roof Check (March) comes
        // before Access Roof (January).
        search(home, "roof");
        // The filtered list may not be ready when setQuery returns, so the test polls the adapter
        // count.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Roof Check", "Access Roof"), titles(list, R.id.tv_inspecttion_tittle));

        // a search after the list reloads starts from the reloaded rows, in the chosen order
        search(home, "");
        addInspection("Access Road", "R-0", "2024-04-01 09:00:00", "2024-07-01 09:00:00");
        // Taking the activity through stop and restart reloads the list from the database, which
        // now holds Access Road as well.
        controller.pause().stop().restart().start().resume();
        search(home, "access");
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Access Road (April audit) comes before Access Roof (January), which shows the audit-date
        // sort survived the reload.
        assertEquals(Arrays.asList("Access Road", "Access Roof"), titles(list, R.id.tv_inspecttion_tittle));
        search(home, "");
        waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("Access Road", "Roof Check", "Boiler Room", "Access Roof"),
                titles(list, R.id.tv_inspecttion_tittle));

        // an untitled inspection is passed over by a search
        addInspection(null, "R-9", "2024-04-02 09:00:00", "2024-07-02 09:00:00");
        // Sorting again before the search means the search works on the list as this sort leaves
        // it, with the untitled row added above.
        sortBy(home, list, R.id.by_audit_date, R.id.tv_inspecttion_tittle);
        search(home, "road");
        // Of the five rows only Access Road contains road.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
    }

    @Test
    public void emptyInspectionsTabShowsTheHint() {
        // No rows are added, so both tabs start empty.
        HomeActivity home = startHome();
        View view = fragment(home, InspectionFragments.class).getView();
        TextView hint = view.findViewById(R.id.tv_add_inspection);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(app.getString(R.string.add_to_inspection), hint.getText().toString());
        // When the hint is shown, the inspections list is hidden.
        assertEquals(View.GONE, view.findViewById(R.id.lv_inspections).getVisibility());
    }

    @Test
    public void templatesTabListsSearchesAndOpensDetail() {
        addTemplate("Site Fire Safety", "T-1");
        addTemplate("Vehicle Check", "T-2");
        HomeActivity home = startHome();
        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(1);
        idle();
        RecyclerView list = fragment(home, TemplateFragments.class).getView().findViewById(R.id.lv_templates);
        // With no sort chosen, Vehicle Check is listed first.
        assertEquals(Arrays.asList("Vehicle Check", "Site Fire Safety"), titles(list, R.id.tv_template_title));
        assertEquals(Arrays.asList("Site Fire Safety", "Vehicle Check"), sortBy(home, list, R.id.by_alphbetic, R.id.tv_template_title));

        // an untitled template is passed over by a search
        addTemplate(null, "T-3");
        // Sorting again before the search means the search works on the list as this sort leaves
        // it.
        sortBy(home, list, R.id.by_alphbetic, R.id.tv_template_title);
        search(home, "fire");
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Site Fire Safety"), titles(list, R.id.tv_template_title));

        // Builds and binds the row for position 0 and then clicks it; the started intent carries
        // that template's title and reference.
        row(list, 0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(TemplateDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Site Fire Safety", detail.getStringExtra("template_title"));
        assertEquals("T-1", detail.getStringExtra("reference"));
    }

    @Test
    public void drawerItemsSwitchTabsAndOpenTheirScreens() {
        addInspection("Boiler Room", "R-3", "2024-02-01 09:00:00", "2024-06-01 09:00:00");
        HomeActivity home = startHome();
        NavigationView nav = home.findViewById(R.id.nav_view);
        ViewPager pager = home.findViewById(R.id.mViewPager);

        // The template and inspection items only change the pager page; they start no activity.
        nav.getMenu().performIdentifierAction(R.id.nav_template, 0);
        assertEquals(1, pager.getCurrentItem());
        nav.getMenu().performIdentifierAction(R.id.nav_inspection, 0);
        assertEquals(0, pager.getCurrentItem());

        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_help, 0);
        Intent help = shadowOf(home).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());

        nav.getMenu().performIdentifierAction(R.id.nav_how_to_use, 0);
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // How-to-use opens a browser view of the URL held in the app constants.
        assertEquals(AppConstants.YOUTUBE_URL, browser.getDataString());

        nav.getMenu().performIdentifierAction(R.id.nav_need_customization, 0);
        // Mail-type items are sent through a chooser, so the inner intent is taken out before it
        // is checked.
        Intent mail = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(app.getString(R.string.customization_email_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));

        nav.getMenu().performIdentifierAction(R.id.nav_rate_us, 0);
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate item's view intent points at a store page whose address contains the app's
        // package name.
        assertTrue(store.getDataString().contains(app.getPackageName()));

        nav.getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        Intent feedback = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, feedback.getAction());
        // The feedback mail carries a content Uri, made through the FileProvider whose root cache
        // the before-method clears.
        Uri attachment = feedback.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", attachment.getScheme());
        File copy = new File(home.getExternalFilesDir(null), "onsitechecklist.sqlite");
        // The database is copied into the app's external files folder under this name, and the
        // copy must not be empty.
        assertTrue(copy.length() > 0);

        nav.getMenu().performIdentifierAction(R.id.nav_more_apps, 0);
        Intent moreApps = shadowOf(home).getNextStartedActivity();
        assertEquals(MoreAppsActivity.class.getName(), moreApps.getComponent().getClassName());
        MoreAppsActivity more = Robolectric.buildActivity(MoreAppsActivity.class, moreApps).setup().get();
        ListView apps = more.findViewById(R.id.lv_more_apps);
        assertEquals(6, apps.getAdapter().getCount());
        // A click on the second entry opens the view intent whose data is that constant.
        apps.performItemClick(apps.getAdapter().getView(1, null, apps), 1, 1);
        assertEquals(AppConstants.SNAGBRICKS_ANDROID, shadowOf(more).getNextStartedActivity().getDataString());

        assertEquals(app.getString(R.string.app_version) + " 1.0",
                nav.getMenu().findItem(R.id.nav_app_version).getTitle().toString());
        // The version item only shows the version label and is disabled, so it cannot be tapped.
        assertFalse(nav.getMenu().findItem(R.id.nav_app_version).isEnabled());

        HelpActivity helpActivity = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        WebView webView = helpActivity.findViewById(R.id.webView);
        // The help screen loads the URL it was given in the web_url extra.
        assertEquals(help.getStringExtra("web_url"), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void helpOfflineShowsTheRetryBar() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the help screen shows its message and retry bar instead of
        // loading the page.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, HelpActivity.class).putExtra("web_url", "http://help.example/x.html");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        idle();
        View root = help.getWindow().getDecorView();
        assertTrue(hasText(root, app.getString(R.string.please_check_your_internet_connection)));
        // The retry action may be shown in capitals, so either form passes.
        assertTrue(hasText(root, app.getString(R.string.retry).toUpperCase()) || hasText(root, app.getString(R.string.retry)));
        // Nothing was loaded while offline.
        assertNull(shadowOf((WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void fourthLaunchAsksForARating() {
        // With an open count of 4, building home shows the rating dialog.
        new SettingPreference(app).setAppOpenCount(4);
        HomeActivity home = startHome();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvRateNow).performClick();
        SettingPreference pref = new SettingPreference(app);
        assertTrue(pref.isRateUsCompleted());
        // After Rate now, rating is marked done and the launch count is set to -1; a view intent
        // is also started, which the next assertion checks.
        assertEquals(-1, pref.getAppLaunchCount());
        assertEquals(Intent.ACTION_VIEW, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void floatingButtonAddsAnInspectionOrATemplate() {
        HomeActivity home = startHome();
        // On the first tab the floating button starts a new inspection.
        home.findViewById(R.id.fab).performClick();
        assertEquals(NewInspectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        ((ViewPager) home.findViewById(R.id.mViewPager)).setCurrentItem(1);
        home.findViewById(R.id.fab).performClick();
        Intent add = shadowOf(home).getNextStartedActivity();
        assertEquals(AddTemplateActivity.class.getName(), add.getComponent().getClassName());
        // On the Templates tab it starts template creation in add mode, with update mode off.
        assertEquals("add_template", add.getStringExtra("action"));
        assertFalse(add.getBooleanExtra("template_update_mode", true));
    }

    // Helpers

    private static void idle() {
        // Advances the main-looper clock by 100 ms and runs every task that falls due in that
        // span, including short delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Builds home with no intent and lets its first posted work run.
     */
    private HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return home;
    }

    /**
     * create() alone does not run the work, so onHandleIntent is called by reflection, whatever
     * its access, and it runs on the test thread before this method returns.
     */
    private void runService(Intent intent) {
        DefaultTemplateService service = Robolectric.buildService(DefaultTemplateService.class, intent).create().get();
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(Intent.class, intent));
    }

    /**
     * Returns the first attached fragment of the given type; if there is none, the test fails with
     * the type's name.
     */
    private <T extends Fragment> T fragment(HomeActivity home, Class<T> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @SuppressWarnings("unchecked")
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    /**
     * Reads each row's title for positions 0 to the adapter's item count, in adapter order.
     */
    private static List<String> titles(RecyclerView list, int titleId) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).itemView.findViewById(titleId)).getText().toString());
        }
        return titles;
    }

    /**
     * Opens the toolbar's more menu, calls the popup's click listener with the chosen sort item,
     * then reads the titles from the list that now has the same id under the same parent, even if
     * that list was replaced.
     */
    private static List<String> sortBy(HomeActivity home, RecyclerView list, int sortItem, int titleId) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.home_more, 0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(sortItem));
        RecyclerView current = ((View) list.getParent()).findViewById(list.getId());
        return titles(current, titleId);
    }

    /**
     * Setting the query without submitting it changes the search text, which is what filters the
     * lists here.
     */
    private static void search(HomeActivity home, String query) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.home_search).getActionView();
        searchView.setQuery(query, false);
    }

    /**
     * Checks the condition up to 300 times, sleeping 10 ms and idling the main looper after each
     * failed check, so it waits about three seconds before the final assertion fails.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Checks that the intent is a chooser and returns the intent it wraps, failing if none is
     * there.
     */
    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent inner = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(inner);
        return inner;
    }

    /**
     * Searches the view tree depth-first for a TextView whose whole text equals the given string;
     * a partial match does not count.
     */
    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * The created time is set to the audit date and every row uses the same template name, so only
     * title, reference and the two dates tell the rows apart.
     */
    private void addInspection(String title, String reference, String auditDate, String updatedAt) {
        Inspection inspection = new Inspection();
        inspection.setTitle(title);
        inspection.setJobReference(reference);
        inspection.setInspectionDate(auditDate);
        inspection.setCreatedAt(auditDate);
        inspection.setUpdatedAt(updatedAt);
        inspection.setTemplateName("Site Safety Inspection");
        inspection.setIsDeleted(false);
        new InspectionDbOperation(app).addInspection(inspection);
    }

    /**
     * Every template gets the same created time, so created time gives these rows no order.
     */
    private void addTemplate(String title, String reference) {
        Template template = new Template();
        template.setTitle(title);
        template.setReference(reference);
        template.setCreatedAt("2024-01-01 10:00:00");
        template.setIsDeleted(false);
        new TemplateDbOperation(app).addNewTemplate(template);
    }
}
