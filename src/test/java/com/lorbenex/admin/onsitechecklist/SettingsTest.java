/*
 * Robolectric tests that drive the settings screen, the label editor, the cover page options and
 * the language picker through their views, then check what was stored, either through
 * SettingPreference and MyPref or by opening the screen again. Clicks often post work to the main
 * looper or to a background thread, so each step is followed by idle(), and waitUntilFinishing or
 * waitForStoredLogoAfterLeaving polls before anything stored is read. Stored values are checked
 * only after the screen has been left by back press or the up button. The logo tests write their
 * own JPEGs with writeJpeg and measure the scaled result with decodeBounds, which reads only the
 * image size.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.utils.MyPref;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * The settings screen, the label and cover page screens, the language change and the
 * link to the report settings. What the labels and cover options do to the checklist and the PDF
 * is tested by the checklist and report tests; here only what these screens store is checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** FileProvider keeps the roots it first saw in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * The Robolectric application, used for SettingPreference reads, permission grants and the
     * cache and external files folders.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Switches, quality bar, default auditor and company are kept when leaving and shown again.
    @Test
    public void settingsAreKeptWhenLeavingAndShownAgain() {
        // setup() takes the activity through create, start and resume; the idle() after it runs
        // whatever those steps posted before any view is read.
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        TextView percentage = activity.findViewById(R.id.tvReportImageQualityPercentage);
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        // The bar holds an offset and the label adds 20 to it, so the bar's 0 to 80 range shows as
        // 20% to 100%.
        assertEquals(80, seekBar.getMax());
        assertEquals("80%", percentage.getText().toString());   // default offset 60 + 20

        ((SwitchCompat) activity.findViewById(R.id.Switch_inspection_tittle)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.Switch_save_photo)).setChecked(true);
        // Offset 30 plus 20 gives the 50% checked next; the change listener rewrites the label at
        // once.
        seekBar.setProgress(30);
        assertEquals("50%", percentage.getText().toString());
        ((EditText) activity.findViewById(R.id.etAuditor)).setText("  Ann Auditor ");
        ((EditText) activity.findViewById(R.id.etAuditComapany)).setText("Acme Audits");
        // Nothing is read back before the screen has been left, and finishing can lag behind the
        // back press, so the next call polls for it.
        activity.onBackPressed();
        waitUntilFinishing(activity);

        SettingPreference pref = new SettingPreference(app);
        assertTrue(pref.isTemplateNameAsInspectionTitle());
        assertTrue(pref.isSavePhotosToCameraRoll());
        // What is stored is the bar offset (30), not the 50% shown on screen.
        assertEquals(30, pref.getReportImageQuality());
        assertEquals("Ann Auditor", pref.getAuditManager());
        assertEquals("Acme Audits", pref.getAuditCompany());

        // A second instance checks that every stored value is loaded back into its view.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertTrue(((SwitchCompat) again.findViewById(R.id.Switch_inspection_tittle)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.Switch_save_photo)).isChecked());
        assertEquals(30, ((SeekBar) again.findViewById(R.id.seekBar)).getProgress());
        assertEquals("50%", ((TextView) again.findViewById(R.id.tvReportImageQualityPercentage)).getText().toString());
        assertEquals("Ann Auditor", ((EditText) again.findViewById(R.id.etAuditor)).getText().toString());
        assertEquals("Acme Audits", ((EditText) again.findViewById(R.id.etAuditComapany)).getText().toString());
    }

    // The label is a percentage even when the stored offset is the bar's start, where no change
    // event rewrites it.
    @Test
    public void lowestQualityIsShownAsTwentyPercent() {
        // Written before the screen is built so that setup reads it: offset 0 plus 20 is the
        // expected 20%.
        new SettingPreference(app).setReportImageQuality(0);
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        assertEquals("20%", ((TextView) activity.findViewById(R.id.tvReportImageQualityPercentage)).getText().toString());
    }

    // A logo taken with the camera (after the permission request) is scaled and kept, and
    // removed again through the same dialog.
    @Test
    public void cameraLogoIsScaledKeptAndRemoved() throws Exception {
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity activity = controller.get();
        idle();
        // Tapping the logo opens an item dialog; with no logo stored it has three rows, and later,
        // once a logo is stored, it has four, including the remove row.
        activity.findViewById(R.id.ivCompanyLogo).performClick();
        idle();
        assertEquals(3, chooseInLatestDialog(activity.getString(R.string.take_photo)));

        // Choosing the photo row first asks for permissions, and CAMERA is among them.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));
        // The grant goes to the shadow application, so later permission checks pass; the answer
        // below grants the first requested permission and denies the second, and the camera intent
        // is still started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera is given an output URI; its last segment names the file inside the external
        // files folder, which is where the test writes the photo the camera app would have taken.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(app.getExternalFilesDir(null), output.getLastPathSegment());
        writeJpeg(photo, 1600, 400);   // what the camera app writes
        // The result reaches a new activity instance, so the photo path has to outlive recreation;
        // the path check below depends on that.
        activity = controller.recreate().get();   // the system rebuilt the screen meanwhile
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        File logo = waitForStoredLogoAfterLeaving(activity);

        // No separate copy is made: the stored logo is the camera's own file, rewritten after
        // scaling.
        assertEquals(photo.getCanonicalPath(), logo.getCanonicalPath());
        BitmapFactory.Options bounds = decodeBounds(logo);
        // 1600 x 400 scaled by 800 / 1600 = 0.5 gives 800 x 200.
        assertEquals(800, bounds.outWidth);   // fitted into 800 x 800, aspect kept
        assertEquals(200, bounds.outHeight);

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        again.findViewById(R.id.ivCompanyLogo).performClick();
        idle();
        assertEquals(4, chooseInLatestDialog(again.getString(R.string.remove_logo)));
        again.onBackPressed();
        waitUntilFinishing(again);
        // Removing the logo stores an empty path, not null.
        assertEquals("", new SettingPreference(app).getCompanyLogo());
    }

    // A logo picked from the gallery is copied, scaled, into the app's files.
    @Test
    public void galleryLogoIsScaledIntoAppFiles() throws Exception {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.ivCompanyLogo).performClick();
        idle();
        chooseInLatestDialog(activity.getString(R.string.choose_from_gallery));
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The picked source sits in the cache folder, so the later path check can tell the stored
        // copy apart from it.
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked, 300, 600);
        // The gallery result carries the picked image as a file URI in the intent data.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        File logo = waitForStoredLogoAfterLeaving(activity);

        // The stored logo lies under the external files folder, so it is a copy and not the picked
        // file.
        assertTrue(logo.getAbsolutePath().startsWith(app.getExternalFilesDir(null).getAbsolutePath()));
        BitmapFactory.Options bounds = decodeBounds(logo);
        // 300 x 600 is fitted into 800 x 800: the longer side gives a factor of 800 / 600, so the
        // image is enlarged to 400 x 800.
        assertEquals(400, bounds.outWidth);
        assertEquals(800, bounds.outHeight);
        assertEquals(300, decodeBounds(picked).outWidth);   // the picked file is left alone
    }

    // The four labels are stored trimmed; the labels on the checklist and in the PDF are
    // read from these values (checked by the checklist and report tests).
    @Test
    public void labelsAreStoredWhenAllAreFilled() {
        // Opening the screen already writes the default labels, which the next asserts read before
        // anything is typed.
        ChangeLabelTitlesActivity activity = Robolectric.buildActivity(ChangeLabelTitlesActivity.class).setup().get();
        SettingPreference pref = new SettingPreference(app);
        assertEquals(app.getString(R.string.yes_title), pref.getPassLabel());   // defaults stored on first open
        assertEquals("Assignee", pref.getAssigneeLabel());
        assertEquals(app.getString(R.string.na_title), ((EditText) activity.findViewById(R.id.edt_NA_label)).getText().toString());

        ((EditText) activity.findViewById(R.id.edt_pass_label)).setText(" Yes ");
        ((EditText) activity.findViewById(R.id.edt_fail_label)).setText("No");
        ((EditText) activity.findViewById(R.id.edt_NA_label)).setText("Skip");
        ((EditText) activity.findViewById(R.id.edt_assignee_label)).setText("Inspector");
        // Leaving through the toolbar's up button is what stores the labels; finishing shows that
        // they were accepted.
        clickUp(activity);
        assertTrue(activity.isFinishing());
        assertEquals("Yes", pref.getPassLabel());
        assertEquals("No", pref.getFailLabel());
        assertEquals("Skip", pref.getNaLabel());
        assertEquals("Inspector", pref.getAssigneeLabel());
    }

    // Leaving with an empty label is refused with its message and nothing is saved.
    @Test
    public void leavingWithAnEmptyLabelIsRefused() {
        ChangeLabelTitlesActivity activity = Robolectric.buildActivity(ChangeLabelTitlesActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edt_pass_label)).setText("Good");
        ((EditText) activity.findViewById(R.id.edt_fail_label)).setText("");
        // The failed label check keeps the screen open and shows a toast.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.msg_insert_all_field), ShadowToast.getTextOfLatestToast());
        // The pass field had been changed, yet its default is still stored, so a refused leave
        // saves no field at all.
        assertEquals(app.getString(R.string.yes_title), new SettingPreference(app).getPassLabel());
        assertEquals(app.getString(R.string.no_title), new SettingPreference(app).getFailLabel());
    }

    // Cover page options are kept and shown again. Their effect on the PDF is tested by
    // the report tests, which read the same SettingPreference values.
    @Test
    public void coverPageOptionsAreKept() {
        // The assignee switch text is built from this stored label, which is why it reads "Show
        // Inspector into report".
        new SettingPreference(app).setAssigneeLabel("Inspector");
        ActivityController<ReportCoverPageSettingsActivity> controller = Robolectric.buildActivity(ReportCoverPageSettingsActivity.class).setup();
        ReportCoverPageSettingsActivity activity = controller.get();
        View card = activity.findViewById(R.id.cv_report_cover);
        SwitchCompat cover = activity.findViewById(R.id.Switch_cover_page);
        SwitchCompat assignee = activity.findViewById(R.id.Switch_assignee);
        // With nothing stored, the cover switch starts on and its card is visible.
        assertTrue(cover.isChecked());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Show Inspector into report", assignee.getText().toString());

        ((SwitchCompat) activity.findViewById(R.id.Switch_score)).setChecked(false);
        ((SwitchCompat) activity.findViewById(R.id.Switch_action)).setChecked(false);
        assignee.setChecked(false);
        // Switching the cover off hides the card at once, before anything is stored.
        cover.setChecked(false);
        assertEquals(View.GONE, card.getVisibility());
        clickUp(activity);
        assertTrue(activity.isFinishing());

        SettingPreference pref = new SettingPreference(app);
        assertFalse(pref.getReportWithCover());
        assertFalse(pref.getReportWithOverallScore());
        assertFalse(pref.getReportWithAction());
        assertFalse(pref.getReportWithAssignee());
        // The test-completed switch was never touched, so it keeps its default of true.
        assertTrue(pref.getReportWithTestCompleted());

        // A new instance checks that both the stored switches and the card's visibility are
        // restored.
        ReportCoverPageSettingsActivity again = Robolectric.buildActivity(ReportCoverPageSettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.Switch_cover_page)).isChecked());
        assertEquals(View.GONE, again.findViewById(R.id.cv_report_cover).getVisibility());
        assertTrue(((SwitchCompat) again.findViewById(R.id.Switch_test_completed)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.Switch_score)).isChecked());
    }

    // The dialog preselects the current language; a different one, once confirmed, is
    // stored and the app restarts from the splash screen in it.
    @Test
    public void changedLanguageIsConfirmedAndAppRestarts() {
        // The language is stored and applied first, so the picker has a current choice to
        // preselect.
        MyPref.getInstance(app).writePrefs("language_pref", "de");
        SettingPreference.setLocale(app, "de");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        idle();
        activity.findViewById(R.id.tv_change_language).performClick();
        idle();

        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = picker.getListView();
        // Rows in the picker follow the order of lang_code, so a code's index in that array is its
        // list position.
        String[] codes = app.getResources().getStringArray(R.array.lang_code);
        assertEquals(Arrays.asList(codes).indexOf("de"), list.getCheckedItemPosition());
        int french = Arrays.asList(codes).indexOf("fr");
        list.performItemClick(null, french, french);
        // Confirming the picker with a new language opens a second confirmation dialog rather than
        // applying it at once.
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm != picker && confirm.isShowing());
        // android.R.id.button1 is the positive button of that confirmation dialog.
        confirm.findViewById(android.R.id.button1).performClick();
        idle();

        assertEquals("fr", MyPref.getInstance(app).readPrefs("language_pref"));
        // onAttach gives a context whose configuration uses the stored language, so the change
        // applies to newly created screens.
        Locale applied = SettingPreference.onAttach(app).getResources().getConfiguration().getLocales().get(0);
        assertEquals("fr", applied.getLanguage());
        assertTrue(activity.isFinishing());   // the old-language screens close
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    // Report settings open from here.
    @Test
    public void reportSettingsOpenFromSettings() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.tvReportSetting).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReportSettingActivity.class.getName(), next.getComponent().getClassName());
        // Opened without an inspection, it shows its options and Generate makes no PDF
        ReportSettingActivity reportSetting = Robolectric.buildActivity(ReportSettingActivity.class, next).setup().get();
        assertTrue(((SwitchCompat) reportSetting.findViewById(R.id.Switch_images)).isChecked());
        reportSetting.findViewById(R.id.cv_generate_report).performClick();
        // The "No pdf page" toast may come only after background work, so the loop idles for up to
        // 20 seconds before the final assert.
        long end = System.currentTimeMillis() + 20000;
        while (!"No pdf page".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            idle();
        }
        assertEquals("No pdf page", ShadowToast.getTextOfLatestToast());

        // The cover page and label links each start their own screen; both are checked here from
        // the same settings instance.
        activity.findViewById(R.id.tv_report_cover).performClick();
        assertEquals(ReportCoverPageSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_change_label).performClick();
        assertEquals(ChangeLabelTitlesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    // --- helpers

    private static void idle() {
        // Runs every task already queued on the main looper, including those posted from other
        // threads before this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row with this text in the latest item dialog; returns the number of rows. */
    private static int chooseInLatestDialog(String text) {
        // The row is matched on the toString() of the adapter item, so the text must equal the
        // shown string exactly; the AssertionError at the end is the no-match case.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
                idle();
                return list.getAdapter().getCount();
            }
        }
        throw new AssertionError("no dialog row " + text);
    }

    /** Leaves the settings screen once the background save of the image is done. */
    private File waitForStoredLogoAfterLeaving(SettingActivity activity) throws InterruptedException {
        // The image is scaled away from the main thread, so this polls the screen's private
        // companyLogo field up to 500 times, 10 ms apart; if it never gets filled, the loop still
        // ends and the asserts below fail.
        for (int i = 0; i < 500; i++) {
            idle();
            String logo = ReflectionHelpers.getField(activity, "companyLogo");
            if (logo != null && !logo.isEmpty()) break;
            Thread.sleep(10);
        }
        // Leaving is what stores the path; it is read from SettingPreference only after the screen
        // has finished.
        activity.onBackPressed();
        waitUntilFinishing(activity);
        String path = new SettingPreference(app).getCompanyLogo();
        assertFalse(path.isEmpty());
        File logo = new File(path);
        assertTrue(logo.exists());
        return logo;
    }

    private static void waitUntilFinishing(Activity activity) {
        // Sleeping before each idle gives background work time to post its result, which the idle
        // then runs; the loop stops after 500 rounds or as soon as the activity is finishing.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idle();
        }
        assertTrue(activity.isFinishing());
    }

    /**
     * The up button is the toolbar's child that is an ImageButton; the first one found is clicked.
     */
    private static void clickUp(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no up button");
    }

    private static void writeJpeg(File file, int width, int height) throws Exception {
        // A solid colour fill is enough, since the tests only check image sizes.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 30, 30));
        // Creates the parent folder, for example the external files folder used for the camera
        // photo, which may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out));
        }
    }

    private static BitmapFactory.Options decodeBounds(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds only the size and type are read and no bitmap is returned; a
        // non-null outMimeType shows the file decodes as an image.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        assertNotNull(options.outMimeType);
        return options;
    }
}
