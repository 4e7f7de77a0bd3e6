/*
 * Runs the inspection checklist screens under Robolectric against a real local database and checks
 * what each screen writes back. Each test seeds rows through the shared `InspectionDbOperation`
 * helper, starts an activity with the intent extras it reads, and drives it through clicks,
 * dialogs, swipe buttons and simulated activity results. Each test then reads the database again
 * to check the stored state. Work that finishes on other threads is awaited by polling with
 * `waitUntil`, which idles the main looper between checks. The private helpers at the end hold the
 * shared steps for dialogs, swipe buttons, photo files and seeding.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.android.shapefinger.DarwingMainActivity;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.lorbenex.admin.onsitechecklist.utils.SwipeHelper;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Native graphics mode makes `Bitmap` pixels, JPEG encoding and bounds decoding real, which the
 * photo test needs to measure the scaled size and read back the edited colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChecklistTest {

    /** FileProvider keeps the roots it first saw in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
    }

    /**
     * Both the database helper and every intent built here use this application context, so seeded
     * rows and the activities' own reads share one database.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance per method, so each test gets its own helper; it is used
     * both to seed rows and to read back what the activities stored.
     */
    private final InspectionDbOperation db = new InspectionDbOperation(context);

    // Categories of an inspection
    @Test
    public void categoriesAreAddedRenamedCopiedAndDeletedThroughTheSwipeButtons() throws Exception {
        // The inspection's date only matters to the action test, where due dates earlier than it
        // are refused.
        long inspectionId = newInspection("2024-05-10 09:00:00");
        // A parent id of 0 makes a top-level category; its two child tests below have status 1
        // (answered) and 0 (open).
        int wiring = addItem(inspectionId, 0, "Wiring", 0);
        addItem(inspectionId, wiring, "Sockets tested", 1);
        addItem(inspectionId, wiring, "Panel labelled", 0);

        AddInspectionActivity activity = Robolectric.buildActivity(AddInspectionActivity.class,
                new Intent(context, AddInspectionActivity.class).putExtra("inspection_id", inspectionId)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.lv_add_inpection);
        idle();
        // Three rows: the header, the single category and the footer.
        assertEquals(3, rv.getAdapter().getItemCount());
        // each row shows its completion: 1 of 2 tests answered
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProgressBar progress = rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.circular_progress_bar);
        // One of the category's two tests has a non-zero status, so 1 / 2 × 100 = 50.
        assertEquals(50, progress.getProgress());

        // an empty name is refused
        activity.findViewById(R.id.fab).performClick();
        // A name of only spaces is refused like an empty one: the toast appears and the category
        // count stays at 1.
        fillDialog("  ");
        assertEquals(context.getString(R.string.please_enter_category_name_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(1, categories(inspectionId).size());

        activity.findViewById(R.id.fab).performClick();
        fillDialog("Fire safety");
        assertEquals(2, categories(inspectionId).size());
        // The new category comes back second from the database, after the existing one.
        assertEquals("Fire safety", categories(inspectionId).get(1).getInspectionTitle());
        // Lets the adapter rebind to four rows: header, two categories, footer.
        idle();

        // header and footer rows do not swipe, categories do
        SwipeHelper helper = ReflectionHelpers.getField(activity, "swipeHelper");
        // Looked up again after the rows changed, before view holders are read.
        rv = activity.findViewById(R.id.lv_add_inpection);
        // Header (position 0) and footer (position 3 now that there are two categories) report no
        // swipe directions.
        assertEquals(0, helper.getSwipeDirs(rv, rv.findViewHolderForAdapterPosition(0)));
        assertEquals(0, helper.getSwipeDirs(rv, rv.findViewHolderForAdapterPosition(3)));
        assertEquals(ItemTouchHelper.LEFT, helper.getSwipeDirs(rv, rv.findViewHolderForAdapterPosition(1)));

        // rename: swipe the first category open and tap its third button (edit)
        tapSwipeButton(rv, helper, 1, 2);
        // `tapSwipeButton` with index 2 hit the third, rightmost button, which opens the rename
        // dialog prefilled with the current title.
        AlertDialog edit = latestDialog();
        assertEquals("Wiring", ((EditText) edit.findViewById(R.id.et_edit)).getText().toString());
        fillDialog("Wiring and panels");
        assertEquals("Wiring and panels", categories(inspectionId).get(0).getInspectionTitle());

        // copy the first category with its tests
        buttons(helper, rv, 1).get(1).onClick(1);
        // The copy finishes off the main thread, so the test polls until the database has three
        // categories and the list has five rows.
        waitUntil(() -> categories(inspectionId).size() == 3 && rvCount(activity) == 5);
        // The copy is appended as the third category.
        InspectionChecklistItem copy = categories(inspectionId).get(2);
        assertEquals("Wiring and panels Copy", copy.getInspectionTitle());
        // The copy's own id is the parent id of its two copied tests.
        assertEquals(2, db.getAllInspectionCheckListItem(String.valueOf(inspectionId), copy.getId().toString()).size());

        // delete the second category after confirmation
        rv = activity.findViewById(R.id.lv_add_inpection);
        // Button 0 is delete; position 2 is the second category, the one named "Fire safety".
        buttons(helper, rv, 2).get(0).onClick(2);
        AlertDialog confirm = latestDialog();
        assertEquals(context.getString(R.string.delet_template_category),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirmation the category is gone from the database and the list is back to
        // header, two categories and footer.
        waitUntil(() -> categories(inspectionId).size() == 2 && rvCount(activity) == 4);
        for (InspectionChecklistItem c : categories(inspectionId)) {
            assertNotEquals("Fire safety", c.getInspectionTitle());
        }
    }

    // Checklist items of a category
    @Test
    public void itemsAreAddedRenamedCopiedDeletedAndAnsweredWithTheSetLabels() throws Exception {
        // The labels are saved before the activity starts, so its rows are built with them.
        SettingPreference preference = new SettingPreference(context);
        preference.setPassLabel("OK");
        preference.setFailLabel("Not OK");
        preference.setNaLabel("Skip");
        long inspectionId = newInspection("2024-05-10 09:00:00");
        int category = addItem(inspectionId, 0, "Machinery", 0);

        // The category extras tell the screen which parent's items to list and how to number them.
        InspectionSubCategoryActivity activity = Robolectric.buildActivity(InspectionSubCategoryActivity.class,
                new Intent(context, InspectionSubCategoryActivity.class).putExtra("inspection_id", inspectionId)
                        .putExtra("category_id", category).putExtra("category_position", 0)
                        .putExtra("category_name", "Machinery")).setup().get();
        // The new category has no items yet, so the empty-state text shows.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvNoDataFound).getVisibility());

        activity.findViewById(R.id.fab).performClick();
        fillDialog("Guards fitted");
        assertEquals(1, items(inspectionId, category).size());
        idle();
        RecyclerView rv = activity.findViewById(R.id.lv_category);
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        // With category_position 0 and the first item, the test expects the number "1.1".
        assertEquals("1.1", ((TextView) row.findViewById(R.id.tv_unites_no)).getText().toString());
        RadioButton fail = row.findViewById(R.id.rb_fail);
        assertEquals("OK", ((RadioButton) row.findViewById(R.id.rb_pass)).getText().toString());
        assertEquals("Not OK", fail.getText().toString());
        assertEquals("Skip", ((RadioButton) row.findViewById(R.id.rb_na)).getText().toString());

        // a tap stores fail, then N/A
        tap(fail);
        // The assertions expect fail to be stored as 2, N/A as 3 and pass as 1.
        assertEquals(2, items(inspectionId, category).get(0).getStatus());
        tap(row.findViewById(R.id.rb_na));
        assertEquals(3, items(inspectionId, category).get(0).getStatus());

        SwipeHelper helper = ReflectionHelpers.getField(activity, "swipeHelper");
        // Button index 2 (edit) is invoked directly on position 0, without a touch.
        buttons(helper, rv, 0).get(2).onClick(0);
        fillDialog("Guards fitted and locked");
        assertEquals("Guards fitted and locked", items(inspectionId, category).get(0).getInspectionTitle());

        rv = activity.findViewById(R.id.lv_category);
        buttons(helper, rv, 0).get(1).onClick(0);
        // Copying runs off the main thread; the test waits for both the database and the list to
        // hold two items.
        waitUntil(() -> items(inspectionId, category).size() == 2 && rvCountOf(activity, R.id.lv_category) == 2);
        InspectionChecklistItem copy = items(inspectionId, category).get(1);
        assertEquals("Guards fitted and locked Copy", copy.getInspectionTitle());
        // The copy keeps the N/A status of the item it came from.
        assertEquals(3, copy.getStatus());

        rv = activity.findViewById(R.id.lv_category);
        // Deletes the original at position 0, so only the copy remains.
        buttons(helper, rv, 0).get(0).onClick(0);
        AlertDialog confirm = latestDialog();
        assertEquals(context.getString(R.string.delete_sub_category_message),
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> items(inspectionId, category).size() == 1 && rvCountOf(activity, R.id.lv_category) == 1);
        assertEquals("Guards fitted and locked Copy", items(inspectionId, category).get(0).getInspectionTitle());
    }

    // Item detail with status, comment and photos
    @Test
    public void itemDetailStoresStatusCommentAndPhotosFromCameraGalleryAndEditor() throws Exception {
        // Granting these up front lets the take-photo choice go straight to the camera intent.
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        long inspectionId = newInspection("2024-05-10 09:00:00");
        int category = addItem(inspectionId, 0, "Machinery", 0);
        int itemId = addItem(inspectionId, category, "Guards fitted", 0);
        // The controller from `openDetail` is set up here; the item model is taken from the
        // database.
        InspectionSubCategoryDetailsActivity activity = openDetail(inspectionId, category, itemId).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        // Pass is stored as status 1.
        tap(activity.findViewById(R.id.rb_pass));
        assertEquals(1, items(inspectionId, category).get(0).getStatus());

        // camera: the photo is written to the Uri the app gave, then scaled and stored by name
        activity.findViewById(R.id.iv_add_image).performClick();
        // Picks the take-photo entry by its label from the chooser dialog opened by the add-image
        // icon.
        chooseItem(context.getString(R.string.take_photo));
        Intent camera = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent carries the output Uri where the photo is expected.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Turns that Uri into a file path so the test can play the camera and write a 1600×1200
        // image there.
        File cameraFile = new File(AppUtility.getRealPathFromURI(activity, output));
        writeJpeg(cameraFile, 1600, 1200, Color.BLUE);
        // The camera result comes with null data because the photo lives at the output Uri.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        LinearLayout photos = activity.findViewById(R.id.photoLayout);
        // Processing is asynchronous: the test waits until both the database row and the thumbnail
        // view exist.
        waitUntil(() -> images(inspectionId, itemId).size() == 1 && photos.getChildCount() == 1);
        // Only the file name is stored, not the full path.
        assertEquals(cameraFile.getName(), images(inspectionId, itemId).get(0).getInspectionImage());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(cameraFile.getAbsolutePath(), bounds);
        // The file was rewritten at half size: 1600×1200 became 800×600.
        assertEquals(800, bounds.outWidth);
        assertEquals(600, bounds.outHeight);

        // gallery: the picked photo is copied into the app's folder
        activity.findViewById(R.id.iv_add_image).performClick();
        // The same chooser, this time the gallery entry, which starts an `ACTION_PICK` intent.
        chooseItem(context.getString(R.string.choose_from_gallery));
        Intent gallery = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // A file in the cache directory plays the photo the gallery returns as a file Uri.
        File picked = new File(context.getCacheDir(), "picked.jpg");
        writeJpeg(picked, 400, 300, Color.GREEN);
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil(() -> images(inspectionId, itemId).size() == 2 && photos.getChildCount() == 2);
        // The stored name is that of the copy, not of `picked.jpg`.
        String galleryName = images(inspectionId, itemId).get(1).getInspectionImage();
        // The directory string is joined to the name without a separator, so this check relies on
        // it ending with one.
        assertTrue(new File(AppUtility.getExternFileDirectory(context) + galleryName).isFile());

        // edit the gallery photo in the image editor: the edited file replaces it
        photos.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        // The edit icon on the second thumbnail starts the image editor with the full path of the
        // gallery copy.
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(DarwingMainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(AppUtility.getExternFileDirectory(context) + galleryName, editor.getStringExtra("path"));
        File edited = new File(context.getCacheDir(), "edited.jpg");
        writeJpeg(edited, 400, 300, Color.RED);
        // The editor's result returns the edited file's path in the `edited_image_path` extra.
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("edited_image_path", edited.getAbsolutePath()));
        // The stored name changes once the edited image has been taken in.
        waitUntil(() -> !images(inspectionId, itemId).get(1).getInspectionImage().equals(galleryName));
        // Still two rows: the edit replaced the gallery photo rather than adding one.
        assertEquals(2, images(inspectionId, itemId).size());
        Bitmap stored = BitmapFactory.decodeFile(AppUtility.getExternFileDirectory(context)
                + images(inspectionId, itemId).get(1).getInspectionImage());
        // The edited image was solid red; JPEG compression shifts exact values, so the check uses
        // a threshold instead of 255.
        assertTrue(Color.red(stored.getPixel(10, 10)) > 200);
        // a second edit opens the edited file
        photos.getChildAt(1).findViewById(R.id.iv_edit).performClick();
        // A second edit opens the file under its new name.
        assertEquals(AppUtility.getExternFileDirectory(context) + images(inspectionId, itemId).get(1).getInspectionImage(),
                shadow.getNextStartedActivity().getStringExtra("path"));

        // delete the camera photo after confirmation
        photos.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        // Confirms the delete dialog opened by the first thumbnail's delete icon.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> images(inspectionId, itemId).size() == 1 && photos.getChildCount() == 1);

        // the comment is stored on leaving
        ((EditText) activity.findViewById(R.id.etTestComment)).setText(" Guard loose on press 2 ");
        // Going back is what saves the comment; the test then waits for the activity to finish.
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        // The comment is stored with its outer spaces trimmed.
        assertEquals("Guard loose on press 2", items(inspectionId, category).get(0).getComments());
    }

    /**
     * A picker result with no file and a camera result with no image must both leave the photo
     * list empty.
     */
    @Test
    public void resultsWithoutAFileAddNoPhoto() throws Exception {
        long inspectionId = newInspection("2024-05-10 09:00:00");
        int category = addItem(inspectionId, 0, "Machinery", 0);
        int itemId = addItem(inspectionId, category, "Guards fitted", 0);
        InspectionSubCategoryDetailsActivity activity = openDetail(inspectionId, category, itemId).setup().get();
        activity.findViewById(R.id.iv_add_image).performClick();
        chooseItem(context.getString(R.string.choose_from_gallery));
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        // An empty data intent has no Uri, which ends in the "File not found." toast.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("File not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, images(inspectionId, itemId).size());

        // the camera wrote nothing to the Uri it was given: the progress dialog goes away
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Permissions are granted only now, since the first half of this test never reaches the
        // camera.
        activity.findViewById(R.id.iv_add_image).performClick();
        chooseItem(context.getString(R.string.take_photo));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        // Nothing was written to the output Uri, so there is no file to process.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        // The latest dialog right after the result is the progress dialog; the test passes only
        // once it is dismissed.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        assertEquals(0, images(inspectionId, itemId).size());
    }

    // Actions of an item
    @Test
    public void actionsAreAddedEditedAndDeletedAndListedOnTheItem() throws Exception {
        // Two assignees in insertion order, so list position 1 is the second one.
        long inspectionId = newInspection("2024-05-10 09:00:00");
        addAssignee(inspectionId, "Ann");
        addAssignee(inspectionId, "Bob");
        int category = addItem(inspectionId, 0, "Machinery", 0);
        // The item is seeded with status 2, the stored value for fail.
        int itemId = addItem(inspectionId, category, "Guards fitted", 2);
        // Without an `item_action_model` extra the screen creates a new action.
        Intent add = new Intent(context, AddNewActionActivity.class).putExtra("inspection_id", inspectionId)
                .putExtra("check_list_item_id", itemId).putExtra("inspection_item_parent_id", category);
        AddNewActionActivity activity = Robolectric.buildActivity(AddNewActionActivity.class, add).setup().get();
        // A new action has nothing to delete, so the delete button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnDeleteAction).getVisibility());

        ((EditText) activity.findViewById(R.id.etActionName)).setText("Refit guard");
        activity.findViewById(R.id.tvAssignee).performClick();
        AlertDialog assignees = latestDialog();
        // Picks list position 1, the second assignee.
        assignees.getListView().performItemClick(null, 1, 1);
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.tvAssignee)).getText().toString());

        // the picker opens in the support FragmentManager; a date before the inspection is refused
        activity.findViewById(R.id.tvDueDate).performClick();
        // Lets the fragment transaction commit so the picker can be found by its tag.
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        // The month argument is zero-based; this date falls before the inspection's date, so it is
        // refused and the field stays empty.
        activity.onDateSet(picker, 2024, 4, 9);
        assertEquals(context.getString(R.string.due_date_should_not_be_less_then_from_inspection_date), ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) activity.findViewById(R.id.tvDueDate)).getText().toString());
        // Month index 5 is written as 06 in the yyyy-MM-dd text.
        activity.onDateSet(picker, 2024, 5, 3);
        assertEquals("2024-06-03", ((TextView) activity.findViewById(R.id.tvDueDate)).getText().toString());

        ((EditText) activity.findViewById(R.id.etComment)).setText("Order new bolts");
        ((SwitchCompat) activity.findViewById(R.id.switchActionCompleted)).setChecked(true);
        // Going back saves the action; nothing is stored before then.
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        ArrayList<InspectionChecklistItemAction> actions = actions(inspectionId, itemId);
        assertEquals(1, actions.size());
        InspectionChecklistItemAction action = actions.get(0);
        assertEquals("Refit guard", action.getActionTitle());
        assertEquals("Bob", action.getAssigneName());
        assertEquals("2024-06-03", action.getDueDate());
        assertEquals("Order new bolts", action.getActionComment());
        // The completed switch is stored as a boolean.
        assertTrue(action.getIsCompleted());

        // the item's list shows it; a tap opens it for editing
        InspectionSubCategoryDetailsActivity detail = openDetail(inspectionId, category, itemId).setup().get();
        // The detail screen lists the item's actions, one child view per action, showing title and
        // assignee.
        LinearLayout list = detail.findViewById(R.id.addActionLayout);
        assertEquals(1, list.getChildCount());
        assertEquals("Refit guard", ((TextView) list.getChildAt(0).findViewById(R.id.tvAction)).getText().toString());
        assertEquals("Bob", ((TextView) list.getChildAt(0).findViewById(R.id.tvAssignee)).getText().toString());
        // Tapping the row starts the edit intent; the test reuses that intent to build the editor.
        list.getChildAt(0).performClick();
        Intent editIntent = shadowOf(detail).getNextStartedActivity();
        // The editor is filled from the intent extras, starting with the saved title.
        AddNewActionActivity edit = Robolectric.buildActivity(AddNewActionActivity.class, editIntent).setup().get();
        assertEquals("Refit guard", ((EditText) edit.findViewById(R.id.etActionName)).getText().toString());
        ((EditText) edit.findViewById(R.id.etActionName)).setText("Refit both guards");
        ((SwitchCompat) edit.findViewById(R.id.switchActionCompleted)).setChecked(false);
        // Back saves the edit over the same action, which keeps its due date.
        edit.onBackPressed();
        waitUntil(edit::isFinishing);
        action = actions(inspectionId, itemId).get(0);
        assertEquals("Refit both guards", action.getActionTitle());
        assertFalse(action.getIsCompleted());
        assertEquals("2024-06-03", action.getDueDate());

        // delete after confirmation
        AddNewActionActivity delete = Robolectric.buildActivity(AddNewActionActivity.class,
                new Intent(editIntent).putExtra("item_action_model", action)).setup().get();
        // Built from the edit intent with the action read back from the database; as an existing
        // action the delete button is shown.
        delete.findViewById(R.id.btnDeleteAction).performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(delete::isFinishing);
        // The delete removes the row from the database, not just from the screen.
        assertEquals(0, actions(inspectionId, itemId).size());
    }

    @Test
    public void actionWithoutTitleAssigneeOrDateGetsTheDefaults() throws Exception {
        long inspectionId = newInspection("2024-05-10 09:00:00");
        int category = addItem(inspectionId, 0, "Machinery", 0);
        int itemId = addItem(inspectionId, category, "Guards fitted", 2);
        AddNewActionActivity activity = Robolectric.buildActivity(AddNewActionActivity.class,
                new Intent(context, AddNewActionActivity.class).putExtra("inspection_id", inspectionId)
                        .putExtra("check_list_item_id", itemId).putExtra("inspection_item_parent_id", category)).setup().get();
        // With no assignees for the inspection, tapping the field gives a toast instead of a list.
        activity.findViewById(R.id.tvAssignee).performClick();
        assertEquals(context.getString(R.string.no_assigee_found), ShadowToast.getTextOfLatestToast());
        // Leaving with nothing entered still stores an action, filled with defaults.
        activity.onBackPressed();
        waitUntil(activity::isFinishing);
        InspectionChecklistItemAction action = actions(inspectionId, itemId).get(0);
        // The default title is the action string followed by a count, here 1 for the first action.
        assertEquals(context.getString(R.string.action) + " 1", action.getActionTitle());
        assertEquals("Unassigned", action.getAssigneName());
        assertEquals("No Due Date", action.getDueDate());
    }

    // Navigation: from home through the inspection to a new action, the header and the footer
    @Test
    public void inspectionScreensAreReachedFromHome() throws Exception {
        long inspectionId = newInspection("2024-05-10 09:00:00");
        int category = addItem(inspectionId, 0, "Machinery", 0);
        int itemId = addItem(inspectionId, category, "Guards fitted", 0);

        // Relies on this test starting with an empty database, so the home list holds only the
        // seeded inspection.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        RecyclerView inspections = home.findViewById(R.id.lv_inspections);
        assertEquals(1, inspections.getAdapter().getItemCount());
        inspections.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toDetail = started(home, InspectionDetailActivity.class);
        assertEquals(inspectionId, toDetail.getLongExtra("inspection_id", -1));

        InspectionDetailActivity detail = Robolectric.buildActivity(InspectionDetailActivity.class, toDetail).setup().get();
        // `clickMenuItem` returns true only if the activity handled the menu item.
        assertTrue(shadowOf(detail).clickMenuItem(R.id.inspection_detail_menu_checklist));
        Intent toChecklist = started(detail, AddInspectionActivity.class);
        assertEquals(inspectionId, toChecklist.getLongExtra("inspection_id", -1));

        AddInspectionActivity checklist = Robolectric.buildActivity(AddInspectionActivity.class, toChecklist).setup().get();
        idle();
        RecyclerView rows = checklist.findViewById(R.id.lv_add_inpection);
        // Header at 0, the one category at 1, footer at 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_header_add_inspection).performClick();
        assertEquals(inspectionId, started(checklist, TemplateDetailListHeaderActivity.class).getLongExtra("inspection_id", -1));
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.cv_footer_add_inspection).performClick();
        assertEquals(inspectionId, started(checklist, TemplateDetailListFooterActivity.class).getLongExtra("inspection_id", -1));
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_add_inspection_category).performClick();
        Intent toCategory = started(checklist, InspectionSubCategoryActivity.class);
        assertEquals(inspectionId, toCategory.getLongExtra("inspection_id", -1));
        // The category id is read with default 0, the parent id that top-level categories use, so
        // a missing extra would fail.
        assertEquals(category, toCategory.getIntExtra("category_id", 0));

        InspectionSubCategoryActivity tests = Robolectric.buildActivity(InspectionSubCategoryActivity.class, toCategory).setup().get();
        idle();
        RecyclerView testRows = tests.findViewById(R.id.lv_category);
        // Tapping the item card starts the item detail screen with the item as a serializable
        // model.
        testRows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv_unites_test).performClick();
        Intent toTest = started(tests, InspectionSubCategoryDetailsActivity.class);
        assertEquals(inspectionId, toTest.getLongExtra("inspection_id", -1));
        assertEquals(category, toTest.getIntExtra("inspection_item_parent_id", 0));
        assertEquals(itemId, ((InspectionChecklistItem) toTest.getSerializableExtra("sub_category_model")).getId().intValue());

        InspectionSubCategoryDetailsActivity test = Robolectric.buildActivity(InspectionSubCategoryDetailsActivity.class, toTest).setup().get();
        // Adding an action from the item screen passes the inspection, item and parent category
        // ids.
        test.findViewById(R.id.tvAddNewAction).performClick();
        Intent toAction = started(test, AddNewActionActivity.class);
        assertEquals(inspectionId, toAction.getLongExtra("inspection_id", -1));
        assertEquals(itemId, toAction.getIntExtra("check_list_item_id", 0));
        assertEquals(category, toAction.getIntExtra("inspection_item_parent_id", 0));
    }

    // helpers
    private static Intent started(Activity from, Class<? extends Activity> expected) {
        // Idles first so a start posted to the main looper has happened; `getNextStartedActivity`
        // consumes the intent from the queue.
        idle();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }


    /**
     * Looks up the seeded item in the database; the Integer id is unboxed for the comparison. If
     * no id matches, the extra is null. The controller is returned before setup, so each caller
     * runs the lifecycle itself.
     */
    private org.robolectric.android.controller.ActivityController<InspectionSubCategoryDetailsActivity> openDetail(long inspectionId, int category, int itemId) {
        InspectionChecklistItem item = null;
        for (InspectionChecklistItem i : items(inspectionId, category)) {
            if (i.getId() == itemId) item = i;
        }
        Intent intent = new Intent(context, InspectionSubCategoryDetailsActivity.class)
                .putExtra("inspection_id", inspectionId).putExtra("inspection_item_parent_id", category)
                .putExtra("category_name", "Machinery").putExtra("sub_category_model", item);
        return Robolectric.buildActivity(InspectionSubCategoryDetailsActivity.class, intent);
    }

    /**
     * Opens a row's underlay buttons and taps one by coordinates. `onSwiped` marks the row as
     * swiped. The row is shifted left by the width of three 72 dp buttons, then the list is drawn
     * once into a throwaway bitmap so anything laid out while drawing is in place before the
     * touch. The tap lands in the middle of the chosen third of the revealed strip. At density 1
     * with a right edge of 1080, the strip is 216 px wide and button 2 is hit at x = 864 + 72 ×
     * 2.5 = 1044.
     */
    private void tapSwipeButton(RecyclerView rv, SwipeHelper helper, int position, int button) {
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        View row = holder.itemView;
        helper.onSwiped(holder, ItemTouchHelper.LEFT);
        int buttonsWidth = Math.round(3 * 72 * context.getResources().getDisplayMetrics().density);
        row.setTranslationX(-buttonsWidth);
        rv.draw(new Canvas(Bitmap.createBitmap(rv.getWidth(), rv.getHeight(), Bitmap.Config.ARGB_8888)));
        float x = row.getRight() - buttonsWidth + buttonsWidth / 3f * (button + 0.5f);
        float y = (row.getTop() + row.getBottom()) / 2f;
        // Down and up at the same point, 10 ms apart, make a tap rather than a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /**
     * Builds the row's underlay buttons directly so their handlers can be called without touch
     * events. The order is delete, copy, edit, and the count must be three.
     */
    private List<SwipeHelper.UnderlayButton> buttons(SwipeHelper helper, RecyclerView rv, int position) {
        idle();
        List<SwipeHelper.UnderlayButton> buttons = new ArrayList<>();
        helper.instantiateUnderlayButton(rv.findViewHolderForAdapterPosition(position), buttons);
        assertEquals(3, buttons.size());
        return buttons;
    }

    /**
     * The view is marked pressed during the click, so any listener that checks `isPressed` sees a
     * user tap.
     */
    private static void tap(View button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    /**
     * Idles so a dialog shown by posted work is open; the cast fails for anything but an appcompat
     * `AlertDialog`.
     */
    private static AlertDialog latestDialog() {
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return (AlertDialog) dialog;
    }

    /**
     * Works for dialogs built on the layout with the `et_edit` field; it types the text, confirms
     * with the positive button and lets the result settle.
     */
    private static void fillDialog(String text) {
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Matches list entries by their `toString` text against a string resource and fails the test
     * if none matches.
     */
    private static void chooseItem(String label) {
        AlertDialog dialog = latestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (label.equals(dialog.getListView().getAdapter().getItem(i).toString())) {
                dialog.getListView().performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no item " + label);
    }

    /**
     * Creates parent folders first; the image is one solid colour so pixel checks are stable after
     * JPEG loss at quality 90.
     */
    private static void writeJpeg(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * Runs the tasks already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times with 20 ms real sleeps, about six seconds. The sleeps give background
     * threads time to finish, and each idle runs the main-thread callbacks they posted.
     */
    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    private static int rvCount(AddInspectionActivity activity) {
        return rvCountOf(activity, R.id.lv_add_inpection);
    }

    /**
     * An unset adapter counts as zero rows, so polling before the list is filled doesn't throw.
     */
    private static int rvCountOf(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    /**
     * Returns the database row id; every test names its inspection the same.
     */
    private long newInspection(String date) {
        Inspection inspection = new Inspection();
        inspection.setTitle("Plant room");
        inspection.setInspectionDate(date);
        inspection.setCreatedAt(AppUtility.getCurrentDateTime());
        inspection.setIsDeleted(false);
        return db.addInspection(inspection);
    }

    /**
     * The inspection id is narrowed to int for the model.
     */
    private void addAssignee(long inspectionId, String name) {
        InspectionAssignee assignee = new InspectionAssignee();
        assignee.setInspectionId((int) inspectionId);
        assignee.setName(name);
        assignee.setCreateDate(AppUtility.getCurrentDateTime());
        assignee.setIsDeleted(false);
        db.addInspectionAssignee(assignee);
    }

    /**
     * A parent id of 0 marks a top-level category; all seeded rows use sequence 1. Returns the new
     * row id as an int.
     */
    private int addItem(long inspectionId, int parentId, String title, int status) {
        InspectionChecklistItem item = new InspectionChecklistItem();
        item.setInspectionId((int) inspectionId);
        item.setInspectionTitle(title);
        item.setIsParent(parentId == 0);
        item.setParentId(parentId);
        item.setStatus(status);
        item.setItemSequence(1);
        item.setCreatedAt(AppUtility.getCurrentDateTime());
        item.setIsDeleted(false);
        return (int) db.addInspectionCheckListItem(item);
    }

    /**
     * Categories are the rows whose parent id is "0".
     */
    private ArrayList<InspectionChecklistItem> categories(long inspectionId) {
        return db.getAllInspectionCheckListItem(String.valueOf(inspectionId), "0");
    }

    private ArrayList<InspectionChecklistItem> items(long inspectionId, int category) {
        return db.getAllInspectionCheckListItem(String.valueOf(inspectionId), String.valueOf(category));
    }

    private ArrayList<InspectionCheckListItemImages> images(long inspectionId, int itemId) {
        return db.getAllInspectionCheckListItemImages(String.valueOf(inspectionId), String.valueOf(itemId));
    }

    private ArrayList<InspectionChecklistItemAction> actions(long inspectionId, int itemId) {
        return db.getAllItemAction(String.valueOf(inspectionId), String.valueOf(itemId));
    }
}
