/*
 * Robolectric tests that create, view, edit, copy, delete and export templates and start
 * inspections from them, driving the screens through their views and checking the database through
 * TemplateDbOperation and InspectionDbOperation. seed writes templates straight to the database,
 * so that the view, edit and export tests start from known data. Input goes through the dialogs
 * opened by fab and the row icons: enter types a name and confirm presses the positive button.
 * drag imitates SimpleItemTouchHelperCallback, and list() lays out a RecyclerView tall enough to
 * hold a view holder for every row. Storing happens partly in the background, so waitFor polls for
 * a condition for up to ten seconds.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.helper.ItemTouchHelperAdapter;
import com.lorbenex.admin.onsitechecklist.helper.SimpleItemTouchHelperCallback;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.parser.JsonGenerator;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The template screens and the new-inspection screen, driven as a user would, with the branches
 * they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One instance both seeds templates and reads back what the screens stored.
     */
    private final TemplateDbOperation db = new TemplateDbOperation(context);

    /** FileProvider keeps the roots it first saw in a static cache; each test has new folders. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    @Test
    public void createTemplateWithCategoriesAndTestsInTheirOrder() {
        // The extras open the screen in add mode, where everything is kept in memory until the
        // confirmed leave at the end.
        Intent start = new Intent(context, AddTemplateActivity.class)
                .putExtra("action", "add_template").putExtra("template_update_mode", false);
        AddTemplateActivity add = Robolectric.buildActivity(AddTemplateActivity.class, start).setup().get();
        ((EditText) add.findViewById(R.id.et_template_name)).setText("Crane");
        ((EditText) add.findViewById(R.id.et_template_refrence)).setText("CR-1");

        // A name of spaces only is refused with a toast and adds no row.
        fab(add, "  ");
        assertEquals(context.getString(R.string.please_enter_category_name_msg), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(add, R.id.lv_add_template).getAdapter().getItemCount());
        fab(add, "Hooks");
        fab(add, "Ropes");

        // Tapping a category row opens its tests screen for a result.
        row(add, R.id.lv_add_template, 0).performClick();
        Intent testsIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        AddTestActivity tests = Robolectric.buildActivity(AddTestActivity.class, testsIntent).setup().get();
        assertEquals("Hooks", text(tests, R.id.tv_category));
        fab(tests, "");
        assertEquals(context.getString(R.string.Please_enter_test_name_msg), ShadowToast.getTextOfLatestToast());
        fab(tests, "Latch");
        fab(tests, "Wear");
        fab(tests, "Crack");
        click(tests, R.id.lv_add_test, 1, R.id.iv_edit);
        enter("Wear marks");
        // The copy is added at the end: [Latch, Wear marks, Crack, Latch Copy]; the delete of row
        // 2 then gives [Latch, Wear marks, Latch Copy], and the drag from 2 to 0 gives the order
        // asserted below.
        click(tests, R.id.lv_add_test, 0, R.id.iv_copy);
        click(tests, R.id.lv_add_test, 2, R.id.iv_delete);
        confirm();
        drag(tests, R.id.lv_add_test, 2, 1, 0);
        assertEquals(Arrays.asList("Latch Copy", "Latch", "Wear marks"), texts(tests, R.id.lv_add_test, R.id.tv_unites_test));
        // Numbers are category.test, and after the drag they are renumbered by position.
        assertEquals(Arrays.asList("1.1", "1.2", "1.3"), texts(tests, R.id.lv_add_test, R.id.tv_unites_no));
        tests.onBackPressed();
        // Robolectric does not deliver the result by itself; handing it over is what brings the
        // edited tests back to the category.
        shadowOf(add).receiveResult(testsIntent, Activity.RESULT_OK, shadowOf(tests).getResultIntent());

        // Trace: the copy is added at the end as Hooks Copy together with Hooks' tests; renaming
        // row 1 gives Wire ropes; Brakes is added as row 3 and deleted; the drag 0→1→0 changes
        // nothing; and 2→1→0 gives [Hooks Copy, Hooks, Wire ropes].
        click(add, R.id.lv_add_template, 0, R.id.iv_copy);
        click(add, R.id.lv_add_template, 1, R.id.iv_edit);
        enter("Wire ropes");
        fab(add, "Brakes");
        click(add, R.id.lv_add_template, 3, R.id.iv_delete);
        confirm();
        drag(add, R.id.lv_add_template, 0, 1, 0);
        drag(add, R.id.lv_add_template, 2, 1, 0);
        assertEquals(Arrays.asList("1. Hooks Copy", "2. Hooks", "3. Wire ropes"),
                texts(add, R.id.lv_add_template, R.id.tv_category));

        // Leaving in add mode asks for confirmation; the template is saved after that, and the
        // wait covers the screen's finishing.
        add.onBackPressed();
        confirm();
        waitFor(add::isFinishing);
        Template saved = db.getTemplate("" + db.getAllTemplate("sort_by_id").get(0).getId());
        assertEquals("Crane", saved.getTitle());
        assertEquals("CR-1", saved.getReference());
        assertEquals(Arrays.asList("Hooks Copy", "Hooks", "Wire ropes"), categoryTitles(saved));
        assertEquals(Arrays.asList("Latch Copy", "Latch", "Wear marks"), testTitles(saved.getTemplateCategories().get(0)));
        // The copy took the tests Hooks had when it was copied, so it holds the same three titles.
        assertEquals(Arrays.asList("Latch Copy", "Latch", "Wear marks"), testTitles(saved.getTemplateCategories().get(1)));
        // A category with no tests reads back as an empty list.
        assertEquals(0, testTitles(saved.getTemplateCategories().get(2)).size());
    }

    @Test
    public void viewTemplateShowsCategoriesCountsAndReadOnlyTests() {
        int id = seed("Boiler", "B-9", new String[]{"Flue", "Seal", "Draft"}, new String[]{"Valves"});
        TemplateDetailActivity detail = openDetail(id);
        assertEquals("Boiler", text(detail, R.id.tv_template_title));
        assertEquals("B-9", text(detail, R.id.tv_td_refrence));
        // The test count adds up the tests of all categories: 2 for Flue plus 0 for Valves.
        assertEquals("2 tests, 2 categories", text(detail, R.id.tv_td_template));
        ListView categories = detail.findViewById(R.id.lv_template_detail);
        View first = categories.getAdapter().getView(0, null, categories);
        assertEquals("1. Flue", ((TextView) first.findViewById(R.id.tv_td_category)).getText().toString());
        assertEquals("2 tests", ((TextView) first.findViewById(R.id.tv_td_test_category)).getText().toString());
        View second = categories.getAdapter().getView(1, null, categories);
        assertEquals("0 tests", ((TextView) second.findViewById(R.id.tv_td_test_category)).getText().toString());

        // Opened from the detail screen, the tests are read-only: the add button and every row
        // icon are hidden.
        categories.performItemClick(first, 0, 0);
        AddTestActivity tests = Robolectric.buildActivity(AddTestActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Flue", text(tests, R.id.tv_category));
        assertEquals(View.GONE, tests.findViewById(R.id.fab).getVisibility());
        assertEquals(Arrays.asList("Seal", "Draft"), texts(tests, R.id.lv_add_test, R.id.tv_unites_test));
        assertEquals(Arrays.asList("1.1", "1.2"), texts(tests, R.id.lv_add_test, R.id.tv_unites_no));
        for (int viewId : new int[]{R.id.iv_edit, R.id.iv_copy, R.id.iv_delete, R.id.iv_menu}) {
            assertEquals(View.GONE, row(tests, R.id.lv_add_test, 0).findViewById(viewId).getVisibility());
        }

        categories.performItemClick(second, 1, 1);
        AddTestActivity none = Robolectric.buildActivity(AddTestActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // A category without tests shows the untitled message in place of the list.
        assertEquals(context.getString(R.string.untitled_test_message), text(none, R.id.tv_add_template));
    }

    @Test
    public void editTemplateStoresEveryChangeAtOnce() {
        int id = seed("Scaffold", "SC-2", new String[]{"Base", "Plates"}, new String[]{"Ties"},
                new String[]{"Boards", "Gaps", "Toe boards"});
        TemplateDetailActivity detail = openDetail(id);
        popupChoice(detail, R.id.edit_template);
        AddTemplateActivity edit = Robolectric.buildActivity(AddTemplateActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("Scaffold", text(edit, R.id.et_template_name));
        // The counts follow the seeded categories: Base 1, Ties 0, Boards 2.
        assertEquals(Arrays.asList("1 tests", "0 tests", "2 tests"), texts(edit, R.id.lv_add_template, R.id.tv_test_category));
        ((EditText) edit.findViewById(R.id.et_template_name)).setText("Scaffold v2");

        // In edit mode every change is written to the database at once, so the stored list can be
        // read straight after the dialog.
        click(edit, R.id.lv_add_template, 1, R.id.iv_edit);
        enter("Ties and braces");
        assertEquals(Arrays.asList("Base", "Ties and braces", "Boards"), storedCategories(id));
        // The typed but unsaved name stays in its field across the rename dialog.
        assertEquals("Scaffold v2", text(edit, R.id.et_template_name));

        drag(edit, R.id.lv_add_template, 0, 1, 0);   // back where it started: nothing to store
        // Moves Boards to the top; the order is stored once the latest dialog has closed, so the
        // test waits for that before reading.
        drag(edit, R.id.lv_add_template, 2, 1, 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Boards", "Base", "Ties and braces"), storedCategories(id));

        fab(edit, "Guard rails");
        assertEquals(Arrays.asList("Boards", "Base", "Ties and braces", "Guard rails"), storedCategories(id));

        // Copying Base adds Base Copy as the fifth category, with its test Plates, in the
        // background.
        click(edit, R.id.lv_add_template, 1, R.id.iv_copy);
        waitFor(() -> storedCategories(id).size() == 5);
        assertEquals("Base Copy", storedCategories(id).get(4));
        assertEquals(Arrays.asList("Plates"), testTitles(db.getTemplate("" + id).getTemplateCategories().get(4)));

        // Row 2 is Ties and braces; deleting it leaves Guard rails and Base Copy moved up by one.
        click(edit, R.id.lv_add_template, 2, R.id.iv_delete);
        confirm();
        waitFor(() -> storedCategories(id).size() == 4);
        assertEquals(Arrays.asList("Boards", "Base", "Guard rails", "Base Copy"), storedCategories(id));

        row(edit, R.id.lv_add_template, 0).performClick();
        AddTestActivity tests = Robolectric.buildActivity(AddTestActivity.class,
                shadowOf(edit).getNextStartedActivityForResult().intent).setup().get();
        // Boards' tests are [Gaps, Toe boards], so Ledger becomes the third; renaming row 0 then
        // changes Gaps.
        fab(tests, "Ledger");
        click(tests, R.id.lv_add_test, 0, R.id.iv_edit);
        enter("Gaps under 25mm");
        assertEquals(Arrays.asList("Gaps under 25mm", "Toe boards", "Ledger"), storedTests(id, 0));
        drag(tests, R.id.lv_add_test, 0, 1, 0);
        drag(tests, R.id.lv_add_test, 2, 1, 0);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("Ledger", "Gaps under 25mm", "Toe boards"), storedTests(id, 0));
        // The delete removes Toe boards, and the copy of Ledger is added at the end.
        click(tests, R.id.lv_add_test, 2, R.id.iv_delete);
        confirm();
        click(tests, R.id.lv_add_test, 0, R.id.iv_copy);
        assertEquals(Arrays.asList("Ledger", "Gaps under 25mm", "Ledger Copy"), storedTests(id, 0));
        tests.onBackPressed();

        // Unlike add mode, leaving the edit screen needs no confirmation, and the new title is
        // stored on leaving.
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
        assertEquals("Scaffold v2", db.getTemplate("" + id).getTitle());
    }

    @Test
    public void duplicateAndDeleteTemplateShowOnTheTemplatesTab() {
        int id = seed("Lift", "L-1", new String[]{"Doors", "Sensors"});
        TemplateDetailActivity detail = openDetail(id);
        popupChoice(detail, R.id.duplicate_template);
        // The detail screen closes after duplicating; the asserts below show that index 0 of the
        // id-sorted list is the new copy.
        waitFor(detail::isFinishing);
        ArrayList<Template> all = db.getAllTemplate("sort_by_id");
        assertEquals(2, all.size());
        Template copy = db.getTemplate("" + all.get(0).getId());
        assertNotEquals(id, copy.getId().intValue());
        assertEquals("Lift", copy.getTitle());
        assertEquals(Arrays.asList("Sensors"), testTitles(copy.getTemplateCategories().get(0)));
        assertEquals(Arrays.asList("Lift", "Lift"), templatesTab());

        TemplateDetailActivity copyDetail = openDetail(copy.getId());
        popupChoice(copyDetail, R.id.delete_template);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, db.getAllTemplate("sort_by_id").size());
        popupChoice(copyDetail, R.id.delete_template);
        confirm();
        waitFor(copyDetail::isFinishing);
        assertEquals(1, db.getAllTemplate("sort_by_id").size());
        // The deleted template can no longer be read; getTemplate returns null for its id.
        assertNull(db.getTemplate("" + copy.getId()));
        assertEquals(Arrays.asList("Lift"), templatesTab());
    }

    @Test
    public void exportSendsTheTemplateJsonAsAMailAttachment() throws Exception {
        // Characters such as < > & in the title must survive the JSON round trip.
        int id = seed("Crane <lift> & hook", "CR-7", new String[]{"Hooks", "Latch", "Wear"});
        TemplateDetailActivity detail = openDetail(id);
        shadowOf(detail).clickMenuItem(R.id.menu_export);
        Template back = JsonGenerator.getTemplateFromJson(attachment(detail));
        assertEquals("Crane <lift> & hook", back.getTitle());
        assertEquals("CR-7", back.getReference());
        assertEquals(Arrays.asList("Hooks"), categoryTitles(back));
        assertEquals(Arrays.asList("Latch", "Wear"), testTitles(back.getTemplateCategories().get(0)));
    }

    @Test
    public void exportAfterPermissionAnswerWritesOnlyWhenGranted() throws Exception {
        int id = seed("Ladder", "LD-1", new String[]{"Feet", "Rubber intact"});
        TemplateDetailActivity detail = openDetail(id);
        shadowOf(detail).clickMenuItem(R.id.menu_export);
        // The first export attaches the JSON straight away.
        String first = attachment(detail);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // A denied answer starts no mail intent.
        detail.onRequestPermissionsResult(TemplateDetailActivity.MY_PERMISSIONS_REQUEST_WRITE_FILE, permission,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(detail).getNextStartedActivity());
        detail.onRequestPermissionsResult(TemplateDetailActivity.MY_PERMISSIONS_REQUEST_WRITE_FILE, permission,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted answer exports again with the same content and also writes the file into the
        // Template folder under IMAGE_DIRECTORY.
        assertEquals(first, attachment(detail));
        assertTrue(new File(AppConstants.IMAGE_DIRECTORY, "Template/OnSiteCheckListTemplate.json").isFile());
    }

    @Test
    public void newInspectionCopiesTheChosenTemplateInOrder() {
        // A second template makes the list choose between two; row 0 turns out to be the one
        // seeded later.
        seed("Other", "", new String[]{"X"});
        int id = seed("Fire door", "FD", new String[]{"Frame", "Gap", "Hinges"}, new String[]{"Closer", "Self closes"});
        // With this setting on, the new inspection takes the template's name as its title.
        new SettingPreference(context).setTemplateNameAsInspectionTitle(true);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.fab).performClick();
        NewInspectionActivity pick = Robolectric.buildActivity(NewInspectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView templates = pick.findViewById(R.id.lv_new_inpection);
        assertEquals(2, templates.getAdapter().getCount());
        View row = templates.getAdapter().getView(0, null, templates);
        assertEquals("Fire door", ((TextView) row.findViewById(R.id.tv_new_inspection_title)).getText().toString());

        long inspectionId = chooseTemplate(pick, 0);
        InspectionDbOperation idb = new InspectionDbOperation(context);
        assertEquals("Fire door", idb.getInspection("" + inspectionId).getTitle());
        // Parent id "0" selects the top-level categories; tests are read by their category's id.
        ArrayList<InspectionChecklistItem> categories = idb.getAllInspectionCheckListItem("" + inspectionId, "0");
        assertEquals(Arrays.asList("Frame", "Closer"), itemTitles(categories));
        ArrayList<InspectionChecklistItem> tests = idb.getAllInspectionCheckListItem("" + inspectionId, "" + categories.get(0).getId());
        assertEquals(Arrays.asList("Gap", "Hinges"), itemTitles(tests));
        // Sequence numbers start at 1, so Hinges, the second test, has 2.
        assertEquals(2, tests.get(1).getItemSequence());
        assertEquals(Arrays.asList("Self closes"), itemTitles(idb.getAllInspectionCheckListItem("" + inspectionId, "" + categories.get(1).getId())));
    }

    @Test
    public void newInspectionIsTitledByDateWhenTheSettingIsOff() {
        seed("Fire door", "FD", new String[]{"Frame", "Gap"});
        NewInspectionActivity pick = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        long inspectionId = chooseTemplate(pick, 0);
        // With the setting at its default of off, the title starts with "Inspection " and goes on
        // with something other than the template name.
        assertTrue(new InspectionDbOperation(context).getInspection("" + inspectionId).getTitle().startsWith("Inspection "));
    }

    @Test
    public void newInspectionWithoutTemplatesSaysSo() {
        NewInspectionActivity pick = Robolectric.buildActivity(NewInspectionActivity.class).setup().get();
        assertEquals(context.getString(R.string.no_template_found), text(pick, R.id.tv_add_template));
        assertEquals(View.GONE, pick.findViewById(R.id.lv_new_inpection).getVisibility());
    }

    // ---- helpers ----

    /** Stores a template; each array is a category title followed by its test titles. */
    private int seed(String title, String reference, String[]... categories) {
        // Each vararg array is a category title followed by its test titles, for example {"Flue",
        // "Seal", "Draft"} gives Flue with two tests.
        Template template = new Template();
        template.setTitle(title);
        template.setReference(reference);
        template.setCreatedAt(AppUtility.getCurrentDateTime());
        template.setIsDeleted(false);
        int id = (int) db.addNewTemplate(template);
        for (String[] c : categories) {
            TemplateCategory category = new TemplateCategory();
            category.setTitle(c[0]);
            category.setTemplateId("" + id);
            // Parent "0" marks a top-level category; tests below take the new category's id as
            // their parent.
            category.setParentId("0");
            category.setCreatedAt(AppUtility.getCurrentDateTime());
            long categoryId = db.addTemplateCategory(category);
            for (int i = 1; i < c.length; i++) {
                TemplateTestCategory test = new TemplateTestCategory();
                test.setTitle(c[i]);
                test.setTemplateId("" + id);
                test.setParentId("" + categoryId);
                test.setCreatedAt(AppUtility.getCurrentDateTime());
                db.addTemplateTestCategory(test);
            }
        }
        return id;
    }

    private TemplateDetailActivity openDetail(int id) {
        Intent intent = new Intent(context, TemplateDetailActivity.class).putExtra("row_id", id);
        return Robolectric.buildActivity(TemplateDetailActivity.class, intent).setup().get();
    }

    private static void popupChoice(Activity detail, int itemId) {
        // Idling 500 ms gives the menu anchor time to appear; the edit menu item opens a
        // PopupMenu, whose listener is then called directly with the chosen item.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View anchor = detail.findViewById(R.id.menu_edit);
        assertTrue(anchor != null && anchor.isShown());
        shadowOf(detail).clickMenuItem(R.id.menu_edit);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
    }

    /** The JSON file attached to the mail intent the activity has just started. */
    private String attachment(Activity activity) throws Exception {
        // This takes the next started activity, so every call needs a fresh export before it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("message/rfc822", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI must come from the app's own ".provider" authority; its content is read
        // through the content resolver as UTF-8.
        assertEquals(context.getPackageName() + ".provider", uri.getAuthority());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private List<String> templatesTab() {
        // Extra open_tab 1 opens the home screen on the templates tab.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(context, HomeActivity.class).putExtra("open_tab", 1)).setup().get();
        idle();
        return texts(home, R.id.lv_templates, R.id.tv_template_title);
    }

    private long chooseTemplate(NewInspectionActivity pick, int position) {
        ListView templates = pick.findViewById(R.id.lv_new_inpection);
        templates.performItemClick(templates.getAdapter().getView(position, null, templates), position, position);
        // The inspection is created in the background, so this waits for the next screen to start;
        // the picker must finish, and -1 means the inspection_id extra was missing.
        waitFor(() -> shadowOf(pick).peekNextStartedActivity() != null);
        Intent open = shadowOf(pick).getNextStartedActivity();
        assertEquals(AddInspectionActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        return open.getLongExtra("inspection_id", -1);
    }

    private List<String> storedCategories(int id) {
        return categoryTitles(db.getTemplate("" + id));
    }

    private List<String> storedTests(int id, int categoryPosition) {
        return testTitles(db.getTemplate("" + id).getTemplateCategories().get(categoryPosition));
    }

    private static List<String> categoryTitles(Template template) {
        List<String> titles = new ArrayList<>();
        for (TemplateCategory c : template.getTemplateCategories()) titles.add(c.getTitle());
        return titles;
    }

    private static List<String> testTitles(TemplateCategory category) {
        List<String> titles = new ArrayList<>();
        // A category without tests may hold a null list, which is read as empty.
        if (category.getCategoryTests() != null) {
            for (TemplateTestCategory t : category.getCategoryTests()) titles.add(t.getTitle());
        }
        return titles;
    }

    private static List<String> itemTitles(List<InspectionChecklistItem> items) {
        List<String> titles = new ArrayList<>();
        for (InspectionChecklistItem item : items) titles.add(item.getInspectionTitle());
        return titles;
    }

    /** Taps the floating button and types the name into the dialog it opens. */
    private static void fab(Activity activity, String name) {
        activity.findViewById(R.id.fab).performClick();
        enter(name);
    }

    private static void enter(String text) {
        // The name goes into the et_edit field of the latest dialog, and the positive button
        // accepts it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_edit)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * A drag from the handle through the given rows, each next to the one before, as
     * SimpleItemTouchHelperCallback reports it: one move per row crossed, then the drop.
     */
    private static void drag(Activity activity, int listId, int... rows) {
        RecyclerView list = list(activity, listId);
        // A callback over the list's own adapter: onSelectedChanged starts the drag, onMove is
        // called once per neighbouring row, and clearView drops it; rows 2, 1, 0 move row 2 to the
        // top.
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback((ItemTouchHelperAdapter) list.getAdapter());
        RecyclerView.ViewHolder dragged = list.findViewHolderForAdapterPosition(rows[0]);
        callback.onSelectedChanged(dragged, ItemTouchHelper.ACTION_STATE_DRAG);
        for (int i = 1; i < rows.length; i++) {
            assertTrue(callback.onMove(list, dragged, list.findViewHolderForAdapterPosition(rows[i])));
        }
        callback.clearView(list, dragged);
        idle();
    }

    private static void click(Activity activity, int listId, int position, int viewId) {
        row(activity, listId, position).findViewById(viewId).performClick();
        idle();
    }

    private static View row(Activity activity, int listId, int position) {
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** The list, laid out tall enough to hold every row. */
    private static RecyclerView list(Activity activity, int listId) {
        // Measuring 1080 x 8000 gives every row a bound view holder;
        // findViewHolderForAdapterPosition returns null for rows that have none.
        idle();
        RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        return list;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Idles and checks every 10 ms, failing after ten seconds; the condition is always checked
        // at least once.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
