/*
 * Walks through the app's start as a new user would and prints what each screen shows, with no
 * assertions. The splash activity is built first; if it started a service, the test creates that
 * service and runs its onHandleIntent itself, then advances the main looper three seconds so
 * delayed splash work runs. If the next screen is the language selection, the dialog's positive
 * button is pressed and the screen that one starts is followed. The home activity is then built
 * from that intent, and each tab is selected in turn, with the texts of its page printed by the
 * recursive printTexts.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorbenex.admin.onsitechecklist.service.DefaultTemplateService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The app's start on this host: runs the launcher activity under Robolectric as a new user would,
 * through the language choice to the home screen, and prints what each screen shows.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print("Splash", splash);
        Intent service = shadowOf(splash).getNextStartedService();
        if (service != null) {
            // What the system does with a started IntentService
            DefaultTemplateService templateService = Robolectric.buildService(DefaultTemplateService.class, service).create().get();
            ReflectionHelpers.callInstanceMethod(templateService, "onHandleIntent",
                    ReflectionHelpers.ClassParameter.from(Intent.class, service));
        }
        // Runs main looper tasks that are due within the next three seconds, which covers the
        // splash screen's delayed start of the next screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(SelectLanguageActivity.class.getName())) {
            Activity select = Robolectric.buildActivity(SelectLanguageActivity.class, next).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The first row is printed as the language chosen; pressing the positive button
            // accepts the dialog's current choice.
            System.out.println("== Language: " + ((AlertDialog) dialog).getListView().getAdapter().getItem(0) + " chosen");
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(select).getNextStartedActivity();
        }

        // Built from whichever intent came last, so the home screen gets the extras of the screen
        // that started it.
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        print("Home", home);
        TabLayout tabs = home.findViewById(R.id.tabs);
        for (int tab = 0; tab < tabs.getTabCount(); tab++) {
            tabs.getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("== Tab: " + tabs.getTabAt(tab).getText());
            // The pager's pages sit side by side; print the one its adapter shows for this tab
            ViewPager pager = home.findViewById(R.id.mViewPager);
            // For the current item the adapter returns the page fragment already created, whose
            // view is then printed.
            Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
            printTexts(page.getView());
        }
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // Views that are not visible, and whole ViewPagers, are skipped; otherwise every page in
        // the pager would print together, which is why the tab loop prints each page on its own.
        if (view.getVisibility() != View.VISIBLE || view instanceof ViewPager) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        // Depth first: a group's own text, if it is a TextView, comes before its children in child
        // order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
