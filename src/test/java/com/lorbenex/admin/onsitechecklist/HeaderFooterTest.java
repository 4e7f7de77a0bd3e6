/*
 * Drives the inspection header and footer screens and the screens they start (photo editor, map
 * picker, signature capture) through their views, then checks what InspectionDbOperation has
 * stored. setUp stores a fresh inspection, and every screen is opened with its id under
 * "inspection_id". Started activities are answered with receiveResult, or built directly from the
 * captured Intent and their result passed back. Header and footer fields are written to the
 * database when the screen is left with back or up. waitFor idles the main looper and polls until
 * a condition holds, for work that finishes after the triggering call returns.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.shapefinger.DarwingMainActivity;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterTest {

    /** FileProvider keeps the roots it first saw in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * The application context shared by the database helper and every Intent built here.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private InspectionDbOperation db;
    /**
     * The row id of the inspection inserted in setUp. It is sent as a long extra and converted to
     * a String for database lookups.
     */
    private long inspectionId;

    @Before
    public void setUp() {
        db = new InspectionDbOperation(context);
        Inspection inspection = new Inspection();
        inspection.setTitle("Warehouse audit");
        inspection.setInspectionDate("2026-01-10 09:00:00");
        inspection.setCreatedAt("2026-01-10 09:00:00");
        inspection.setIsDeleted(false);
        // The inspection gets a title and dates so the header has values to show on open.
        // addInspection returns the row id used by every test.
        inspectionId = db.addInspection(inspection);
    }

    // ---- helpers -------------------------------------------------------------------------

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Fails after a 10-second deadline instead of hanging.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Each pass runs the tasks posted to the main looper, so results that background work
            // posts back get a chance to reach the views.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The short sleep gives background threads time between checks.
            Thread.sleep(10);
        }
        // Thrown as an AssertionError so a timeout shows up as a test failure.
        throw new AssertionError("condition not met in time");
    }

    /**
     * Builds the header screen for this test's inspection and takes it through create, start and
     * resume.
     */
    private ActivityController<TemplateDetailListHeaderActivity> openHeader() throws Exception {
        Intent intent = new Intent(context, TemplateDetailListHeaderActivity.class).putExtra("inspection_id", inspectionId);
        final ActivityController<TemplateDetailListHeaderActivity> controller = Robolectric.buildActivity(TemplateDetailListHeaderActivity.class, intent).setup();
        // The date field is filled only once the stored inspection has been loaded, so a non-empty
        // field marks the screen as ready.
        waitFor(() -> ((TextView) controller.get().findViewById(R.id.et_date)).length() > 0);
        return controller;
    }

    /**
     * A press and a release at the same point, 50 ms apart, which views that act on touch events
     * take as a tap.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * A press, a move and a release along a short path, enough for a drawing view to record one
     * line.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 30, 0));
    }

    /**
     * Casts to the androidx AlertDialog, so it fails with a ClassCastException if the latest
     * dialog is of another kind.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * 1200 × 900 is larger than the 800 × 800 box the header scales photos into, so scaling can be
     * seen. The image is written to the cache directory so it starts outside the app's photo
     * folder.
     */
    private File writeJpeg(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    /**
     * Reads the inspection again from the database each time, so assertions see what the screens
     * wrote, not the object from setUp.
     */
    private Inspection stored() {
        return db.getInspection(String.valueOf(inspectionId));
    }

    // ---- header ---------------------------------------------------------------------------

    @Test
    public void headerFieldsAndPickedDateAreStoredOnBack() throws Exception {
        TemplateDetailListHeaderActivity header = openHeader().get();
        // The title stored in setUp is shown when the screen opens.
        assertEquals("Warehouse audit", ((EditText) header.findViewById(R.id.et_title)).getText().toString());
        ((EditText) header.findViewById(R.id.et_title)).setText("  Roof inspection ");
        ((EditText) header.findViewById(R.id.et_job_refrence)).setText("R-42");
        ((EditText) header.findViewById(R.id.et_address)).setText("1 Dock Road");
        ((EditText) header.findViewById(R.id.et_audit_manager)).setText("Ann Lee");
        ((EditText) header.findViewById(R.id.et_audit_company)).setText("Audit Co");
        ((EditText) header.findViewById(R.id.et_client_company)).setText("Client Ltd");
        ((EditText) header.findViewById(R.id.et_client_contact)).setText("Bob 0123");

        // a tap on the date field shows the date picker dialog on the support FragmentManager
        tap(header.findViewById(R.id.et_date), 5, 5);
        // Idling the main looper lets the fragment transaction that shows the picker finish before
        // it is looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) header.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        // Months are zero-based here, so 2 becomes month "03" in the field.
        header.onDateSet(picker, 2026, 2, 5);
        assertEquals("2026-03-05", ((TextView) header.findViewById(R.id.et_date)).getText().toString());

        // Leaving with back stores the fields and finishes the screen.
        header.onBackPressed();
        assertTrue(header.isFinishing());
        Inspection inspection = stored();
        // The spaces typed around the title are trimmed before storing.
        assertEquals("Roof inspection", inspection.getTitle());
        assertEquals("R-42", inspection.getJobReference());
        // The picked day is stored with a time part added after it.
        assertTrue(inspection.getInspectionDate().startsWith("2026-03-05 "));
        assertEquals("1 Dock Road", inspection.getAddress());
        assertEquals("Ann Lee", inspection.getAuditManager());
        assertEquals("Audit Co", inspection.getAuditCompany());
        assertEquals("Client Ltd", inspection.getClientCompany());
        assertEquals("Bob 0123", inspection.getContact());
    }

    @Test
    public void newInspectionTakesTheDefaultAuditorAndCompanyFromSettings() throws Exception {
        // The defaults are written before the screen opens, because a new inspection reads them
        // while loading.
        SettingPreference settings = new SettingPreference(context);
        settings.setAuditManager("Max Manager");
        settings.setAuditCompany("Acme Audits");
        TemplateDetailListHeaderActivity header = openHeader().get();
        assertEquals("Max Manager", ((EditText) header.findViewById(R.id.et_audit_manager)).getText().toString());
        assertEquals("Acme Audits", ((EditText) header.findViewById(R.id.et_audit_company)).getText().toString());
        // Leaving with up stores the header the same way back does.
        header.onSupportNavigateUp();
        assertEquals("Max Manager", stored().getAuditManager());
    }

    @Test
    public void emptyTitleIsStoredAsDatedInspection() throws Exception {
        TemplateDetailListHeaderActivity header = openHeader().get();
        ((EditText) header.findViewById(R.id.et_title)).setText("   ");
        header.onSupportNavigateUp();
        // A title that is only spaces is replaced by "Inspection " plus today's date in the app
        // format.
        assertEquals("Inspection " + AppUtility.getCurrentDateAppFormat(), stored().getTitle());
    }

    @Test
    public void assigneesAreAddedRenamedAndDeleted() throws Exception {
        TemplateDetailListHeaderActivity header = openHeader().get();
        LinearLayout rows = header.findViewById(R.id.addAssigneeLayout);
        header.findViewById(R.id.tv_add_assignee).performClick();
        // Each click adds a row and a database row straight away, numbered by position, so the
        // database already holds both before the screen is left.
        header.findViewById(R.id.tv_add_assignee).performClick();
        assertEquals(2, rows.getChildCount());
        ArrayList<InspectionAssignee> assignees = db.getInspectionAssignees(String.valueOf(inspectionId));
        assertEquals("Assignee 1", assignees.get(0).getName());
        assertEquals("Assignee 2", assignees.get(1).getName());

        rows.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        AlertDialog edit = latestDialog();
        ((EditText) edit.findViewById(R.id.et_edit)).setText(" Site lead ");
        // The new name is trimmed before it is shown and stored.
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click handling posts work to the main looper, so the looper is idled before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Site lead", ((TextView) rows.getChildAt(0).findViewById(R.id.tvAssignee)).getText().toString());

        rows.getChildAt(1).findViewById(R.id.iv_delete).performClick();
        // Deleting needs the confirmation dialog; the row and its database entry go only after the
        // positive button.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows.getChildCount());
        assignees = db.getInspectionAssignees(String.valueOf(inspectionId));
        assertEquals(1, assignees.size());
        assertEquals("Site lead", assignees.get(0).getName());
    }

    @Test
    public void sitePhotoFromGalleryIsEditedThroughTheEditorAndStored() throws Exception {
        ActivityController<TemplateDetailListHeaderActivity> controller = openHeader();
        final TemplateDetailListHeaderActivity header = controller.get();
        header.findViewById(R.id.rlSitePhoto).performClick();
        ListView options = latestDialog().getListView();
        // Item 1 of the options dialog chooses the gallery, which starts an ACTION_PICK for a
        // result.
        shadowOf(options).performItemClick(1); // Choose from Gallery
        Intent pick = shadowOf(header).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File picked = writeJpeg("picked.jpg", Color.BLUE);
        // The picked file comes back as a file Uri. The photo row is added at once, so no waiting
        // is needed here.
        shadowOf(header).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final LinearLayout photo = header.findViewById(R.id.inspectionSiteImageLayout);
        assertEquals(1, photo.getChildCount());
        header.onBackPressed();
        // The stored value is a file name relative to getExternFileDirectory, so it is joined to
        // that directory to find the file.
        final String added = stored().getSitePhoto();
        File addedFile = new File(AppUtility.getExternFileDirectory(context) + added);
        assertTrue(addedFile.exists());
        Bitmap scaled = android.graphics.BitmapFactory.decodeFile(addedFile.getPath());
        // 1200 × 900 fitted into 800 × 800 keeps the aspect ratio: 800 × 600.
        assertEquals(800, scaled.getWidth()); // scaled into the 800x800 box

        // edit: the header opens the editor with the photo, the editor returns a new file
        final TemplateDetailListHeaderActivity again = openHeader().get();
        LinearLayout photoRow = again.findViewById(R.id.inspectionSiteImageLayout);
        // The edit icon of the photo row starts the editor for a result, passing the full file
        // path under "path".
        photoRow.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Intent editIntent = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(DarwingMainActivity.class.getName(), editIntent.getComponent().getClassName());
        assertEquals(addedFile.getPath(), editIntent.getStringExtra("path"));

        DarwingMainActivity editor = Robolectric.buildActivity(DarwingMainActivity.class, editIntent).setup().get();
        // The editor's content root holds the drawing view at index 0 and a row of buttons at
        // index 1.
        ViewGroup editorRoot = (ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
        stroke(editorRoot.getChildAt(0));
        ViewGroup buttons = (ViewGroup) editorRoot.getChildAt(1);
        // Save is the last button in the row. It writes the drawing to a new file and returns its
        // path under "edited_image_path".
        buttons.getChildAt(buttons.getChildCount() - 1).performClick(); // Save
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Intent edited = shadowOf(editor).getResultIntent();
        File editedFile = new File(edited.getStringExtra("edited_image_path"));
        assertTrue(editedFile.exists());
        // The editor writes a new file instead of overwriting the one it was given.
        assertNotEquals(addedFile, editedFile);

        shadowOf(again).receiveResult(editIntent, Activity.RESULT_OK, edited);
        // The editor result is handled off the test thread, so the test polls the screen's
        // siteImage field until it differs from the stored name.
        waitFor(() -> !added.equals(ReflectionHelpers.getField(again, "siteImage")));
        again.onBackPressed();
        String replaced = stored().getSitePhoto();
        assertTrue(new File(AppUtility.getExternFileDirectory(context) + replaced).exists());
        // Replacing the photo keeps a single row.
        assertEquals(1, photoRow.getChildCount());
    }

    @Test
    public void sitePhotoFromCameraIsStoredAndDeleted() throws Exception {
        // Both permissions are granted so the camera option starts the camera Intent directly
        // instead of asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        TemplateDetailListHeaderActivity header = openHeader().get();
        header.findViewById(R.id.rlSitePhoto).performClick();
        shadowOf(latestDialog().getListView()).performItemClick(0); // Take Photo
        Intent camera = shadowOf(header).getNextStartedActivityForResult().intent;
        // The camera is told to write to EXTRA_OUTPUT; getRealPathFromURI turns that Uri into a
        // file path.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File shot = new File(AppUtility.getRealPathFromURI(context, output));
        // Renaming the JPEG into the output path stands for the camera writing its picture there.
        assertTrue(writeJpeg("shot.jpg", Color.GREEN).renameTo(shot));

        // A camera result carries no data Intent; the screen reads the picture from the output
        // path it chose.
        shadowOf(header).receiveResult(camera, Activity.RESULT_OK, null);
        final LinearLayout photo = header.findViewById(R.id.inspectionSiteImageLayout);
        // The camera photo is added in the background, so the test polls for the row.
        waitFor(() -> photo.getChildCount() == 1);
        header.onBackPressed();
        // Only the file name is stored, not the full path.
        assertEquals(shot.getName(), stored().getSitePhoto());

        TemplateDetailListHeaderActivity again = openHeader().get();
        LinearLayout row = again.findViewById(R.id.inspectionSiteImageLayout);
        row.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // The photo row is removed only after the confirmation dialog.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, row.getChildCount());
        again.onBackPressed();
        // With the photo deleted, the stored value is an empty string, not null.
        assertEquals("", stored().getSitePhoto());
    }

    @Test
    public void chosenMapPositionShowsItsSnapshotAndIsStored() throws Exception {
        TemplateDetailListHeaderActivity header = openHeader().get();
        ((EditText) header.findViewById(R.id.et_address)).setText("1 Dock Road");
        header.findViewById(R.id.mapLayout).performClick();
        Intent mapIntent = shadowOf(header).getNextStartedActivityForResult().intent;
        assertEquals(InspectionMapActivity.class.getName(), mapIntent.getComponent().getClassName());
        // The typed address is passed to the map screen under "address".
        assertEquals("1 Dock Road", mapIntent.getStringExtra("address"));

        InspectionMapActivity map = Robolectric.buildActivity(InspectionMapActivity.class, mapIntent).setup().get();
        // no position yet: saving is refused until the marker is placed
        map.findViewById(R.id.btnSaveLocation).performClick();
        // Without a marker, saving shows a toast and leaves the map screen open.
        assertEquals(context.getString(R.string.header_tap_map_to_place_marker), ShadowToast.getTextOfLatestToast());
        assertFalse(map.isFinishing());

        View mapView = map.findViewById(R.id.mapView);
        // The tap is off-centre, so the marker moves away from the starting position; the test
        // expects both coordinates to be positive.
        tap(mapView, mapView.getWidth() / 2f + 100, mapView.getHeight() / 2f - 50);
        map.findViewById(R.id.btnSaveLocation).performClick();
        assertTrue(map.isFinishing());
        Intent result = shadowOf(map).getResultIntent();
        String snapshot = result.getStringExtra("google_map_image_path");
        // The map snapshot is written under getExternFileDirectory and returned as a full path.
        assertTrue(snapshot.startsWith(AppUtility.getExternFileDirectory(context)));
        assertTrue(new File(snapshot).exists());
        double latitude = result.getDoubleExtra("key_latitude", 0);
        // Latitude and longitude come back as double extras, under "key_latitude" and "longitude".
        double longitude = result.getDoubleExtra("longitude", 0);
        assertTrue(latitude > 0 && longitude > 0);

        shadowOf(header).receiveResult(mapIntent, Activity.RESULT_OK, result);
        // Once a snapshot is set, the header shows the image and hides the "tap to add" hint.
        assertEquals(View.VISIBLE, header.findViewById(R.id.ivMapImage).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.tvTapToAddLocation).getVisibility());
        header.onBackPressed();
        Inspection inspection = stored();
        // As with photos, only the snapshot's file name is stored. The coordinates are stored as
        // the String form of the doubles.
        assertEquals(new File(snapshot).getName(), inspection.getLocationMap());
        assertEquals(String.valueOf(latitude), inspection.getLatitude());
        assertEquals(String.valueOf(longitude), inspection.getLongitude());

        // reopening the map starts at the stored position
        TemplateDetailListHeaderActivity again = openHeader().get();
        // The stored snapshot is shown again when the header reopens.
        assertEquals(View.VISIBLE, again.findViewById(R.id.ivMapImage).getVisibility());
        again.findViewById(R.id.mapLayout).performClick();
        InspectionMapActivity reopened = Robolectric.buildActivity(InspectionMapActivity.class,
                shadowOf(again).getNextStartedActivityForResult().intent).setup().get();
        // The map screen prints the starting position with six decimals, in US format, so the text
        // shows that the stored coordinates were passed back in.
        assertEquals(String.format(java.util.Locale.US, "%.6f, %.6f", latitude, longitude),
                ((TextView) reopened.findViewById(R.id.tvLocation)).getText().toString());
    }

    @Test
    public void mapWithoutGivenPositionStartsAtLastKnownLocation() {
        // The location permission and an enabled GPS provider let the map screen ask for the last
        // known GPS fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(51.5);
        location.setLongitude(-0.12);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        // An empty "key_latitude" string counts as no given position, so the map starts at the
        // last known location.
        InspectionMapActivity map = Robolectric.buildActivity(InspectionMapActivity.class,
                new Intent(context, InspectionMapActivity.class).putExtra("key_latitude", "")).setup().get();
        assertEquals("51.500000, -0.120000", ((TextView) map.findViewById(R.id.tvLocation)).getText().toString());
        // Saving works without a tap here, since the starting position counts as a placed
        // position.
        map.findViewById(R.id.btnSaveLocation).performClick();
        assertEquals(51.5, shadowOf(map).getResultIntent().getDoubleExtra("key_latitude", 0), 1e-9);
    }

    // ---- footer ---------------------------------------------------------------------------

    @Test
    public void footerCommentIsStoredOnBack() throws Exception {
        // The footer is opened for the same inspection id as the header.
        Intent intent = new Intent(context, TemplateDetailListFooterActivity.class).putExtra("inspection_id", inspectionId);
        final TemplateDetailListFooterActivity footer = Robolectric.buildActivity(TemplateDetailListFooterActivity.class, intent).setup().get();
        ((EditText) footer.findViewById(R.id.etComment)).setText(" All exits clear. ");
        // Back stores the comment with the surrounding spaces trimmed.
        footer.onBackPressed();
        // The screen can finish after onBackPressed returns, so the test waits for it before
        // reading the database.
        waitFor(footer::isFinishing);
        assertEquals("All exits clear.", stored().getTemplateComment());
    }

    @Test
    public void auditorsWithSignaturesAreAddedEditedAndDeleted() throws Exception {
        Intent intent = new Intent(context, TemplateDetailListFooterActivity.class).putExtra("inspection_id", inspectionId);
        ActivityController<TemplateDetailListFooterActivity> footerController = Robolectric.buildActivity(TemplateDetailListFooterActivity.class, intent).setup();
        TemplateDetailListFooterActivity footer = footerController.get();
        // The signature link starts the capture screen as a plain activity, not for a result.
        footer.findViewById(R.id.tvSignature).performClick();
        Intent addIntent = shadowOf(footer).getNextStartedActivity();
        assertEquals(AddSignatureActivity.class.getName(), addIntent.getComponent().getClassName());

        AddSignatureActivity add = Robolectric.buildActivity(AddSignatureActivity.class, addIntent).setup().get();
        add.findViewById(R.id.btnSaveSignature).performClick();
        // Validation checks the auditor name first.
        assertEquals(context.getString(R.string.header_please_enter_auditor_name), ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.etAuditorName)).setText("Jane Doe");
        ((EditText) add.findViewById(R.id.etAuditorPosition)).setText("Site Engineer");
        add.findViewById(R.id.btnSaveSignature).performClick();
        // With a name typed, the next check is that a signature has been drawn; the screen stays
        // open until one has.
        assertEquals(context.getString(R.string.header_please_draw_signature), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        stroke(add.findViewById(R.id.signatureView));
        add.findViewById(R.id.btnSaveSignature).performClick();
        // With name, position and a stroke, saving stores the auditor and finishes the screen.
        assertTrue(add.isFinishing());

        ArrayList<InspectionCheckListItemAuditor> auditors = db.getAllInspectionAuditor(String.valueOf(inspectionId));
        assertEquals(1, auditors.size());
        String signature = auditors.get(0).getSignature();
        // The signature is stored as a file name under getExternFileDirectory.
        assertTrue(new File(AppUtility.getExternFileDirectory(context) + signature).exists());

        // back on the footer the auditor is listed with its signature
        footerController.pause().stop().restart().resume();
        // Pausing, stopping and resuming the footer makes it rebuild its list from the database,
        // so the new auditor appears as one row.
        LinearLayout rows = footer.findViewById(R.id.allSignatureLayout);
        assertEquals(1, rows.getChildCount());
        // Each row shows the name and position joined by ", ".
        assertEquals("Jane Doe, Site Engineer", ((TextView) rows.getChildAt(0).findViewById(R.id.tvSignatureDetail)).getText().toString());

        // edit: the row opens the auditor; changing the position keeps the signature file
        rows.getChildAt(0).performClick();
        // Clicking a row opens the capture screen for that auditor, with its fields filled in.
        AddSignatureActivity edit = Robolectric.buildActivity(AddSignatureActivity.class, shadowOf(footer).getNextStartedActivity()).setup().get();
        assertEquals("Jane Doe", ((EditText) edit.findViewById(R.id.etAuditorName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etAuditorPosition)).setText("Lead Auditor");
        // No new stroke is drawn, so the save keeps the existing signature file and changes only
        // the position.
        edit.findViewById(R.id.btnSaveSignature).performClick();
        auditors = db.getAllInspectionAuditor(String.valueOf(inspectionId));
        assertEquals("Lead Auditor", auditors.get(0).getAuditorPossition());
        assertEquals(signature, auditors.get(0).getSignature());

        // delete after confirmation
        footerController.pause().stop().restart().resume();
        // The footer was resumed again so its row matches the edited auditor before it is opened.
        rows.getChildAt(0).performClick();
        AddSignatureActivity delete = Robolectric.buildActivity(AddSignatureActivity.class, shadowOf(footer).getNextStartedActivity()).setup().get();
        // The delete button is shown only when the capture screen is opened for an existing
        // auditor.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.btnDeleteSignature).getVisibility());
        delete.findViewById(R.id.btnDeleteSignature).performClick();
        // The auditor is deleted only after confirmation; the looper is then idled so the screen
        // can finish.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(delete.isFinishing());
        assertEquals(0, db.getAllInspectionAuditor(String.valueOf(inspectionId)).size());
        // After one more resume, the footer's list matches the database, which no longer has any
        // auditor.
        footerController.pause().stop().restart().resume();
        assertEquals(0, rows.getChildCount());
    }
}
