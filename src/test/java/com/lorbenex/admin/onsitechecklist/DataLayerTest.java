/*
 * Tests the storage layer, the template JSON converter and the date and percentage helpers against
 * the Robolectric application context. Each test writes through TemplateDbOperation,
 * InspectionDbOperation, JsonGenerator or the bundled template service, then reads the result back
 * and checks it field by field. The private builders at the end fill in only the model fields that
 * the stores and counters read. The tests share only the context field, so they may run in any
 * order.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.db.TemplateDbOperation;
import com.lorbenex.admin.onsitechecklist.models.ActionPerAssignee;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.parser.JsonGenerator;
import com.lorbenex.admin.onsitechecklist.service.DefaultTemplateService;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    /**
     * Every test builds its database helpers on this application context, so all of them read and
     * write the same database the app would use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void defaultTemplatesAreStoredAsTheirJsonSays() {
        // setupService creates the service and runs its lifecycle up to onCreate. Calling
        // onHandleIntent by reflection with a null Intent then does its work on the test thread,
        // so the templates are stored before the next line runs.
        DefaultTemplateService service = Robolectric.setupService(DefaultTemplateService.class);
        ReflectionHelpers.callInstanceMethod(service, "onHandleIntent",
                ReflectionHelpers.ClassParameter.from(android.content.Intent.class, null));

        TemplateDbOperation db = new TemplateDbOperation(context);
        // The sort key is passed as a string. The lookup below finds the safety template by title,
        // so the test does not depend on where it lands in that order.
        ArrayList<Template> templates = db.getAllTemplate("sort_by_alphabetic");
        // Exactly two templates means the service inserted one per bundled template, and nothing
        // else is in the database.
        assertEquals(2, templates.size());
        Template safety = null;
        for (Template t : templates) {
            if (t.getTitle().equals("Site Safety Inspection")) safety = t;
        }
        assertNotNull(safety);
        assertEquals("SSI-01", safety.getReference());
        // Template ids are passed to the store as strings, so the numeric id is converted first.
        ArrayList<TemplateCategory> categories = db.getAllTemplateCategory(safety.getId().toString());
        assertEquals(3, categories.size());
        assertEquals("Access and Housekeeping", categories.get(0).getTitle());
        // Index 2 is the last of the three, so this checks that categories come back in their JSON
        // order and not just that they are present.
        assertEquals("Personal Protective Equipment", categories.get(2).getTitle());
        // Tests are fetched per template and per parent category; index 1 selects the middle
        // category of the three.
        ArrayList<TemplateTestCategory> tests = db.getAllTestCategories(safety.getId().toString(),
                categories.get(1).getId().toString());
        assertEquals(2, tests.size());
        assertEquals("Fire extinguishers are in date", tests.get(0).getTitle());
        assertEquals("Emergency exits are marked and unlocked", tests.get(1).getTitle());
    }

    @Test
    public void templateSurvivesJsonRoundTrip() {
        Template template = new Template();
        // The angle brackets and the ampersand check that characters with special meaning in
        // markup survive the trip through JSON unchanged.
        template.setTitle("Crane <check> & lift");
        template.setReference("CR-7");
        TemplateCategory category = new TemplateCategory();
        category.setTitle("Hooks");
        TemplateTestCategory test = new TemplateTestCategory();
        test.setTitle("Safety latch present");
        category.setCategoryTests(new ArrayList<>(java.util.Collections.singletonList(test)));
        template.setTemplateCategories(new ArrayList<>(java.util.Collections.singletonList(category)));
        // The creation time is set only to prove below that the generator leaves it out of the
        // JSON.
        template.setCreatedAt("2026-01-01 10:00:00");

        String json = JsonGenerator.getTemplateJson(template);
        assertTrue(json.contains("template_title") && json.contains("template_reference"));
        // Neither the created_at key nor its value may appear, so creation times are not carried
        // from one template to another through JSON.
        assertTrue(!json.contains("created_at") && !json.contains("2026-01-01"));
        Template back = JsonGenerator.getTemplateFromJson(json);
        assertEquals("Crane <check> & lift", back.getTitle());
        assertEquals("CR-7", back.getReference());
        assertEquals("Hooks", back.getTemplateCategories().get(0).getTitle());
        assertEquals("Safety latch present", back.getTemplateCategories().get(0).getCategoryTests().get(0).getTitle());
    }

    @Test
    public void categoryAddedAfterReorderGoesToTheEnd() {
        TemplateDbOperation db = new TemplateDbOperation(context);
        Template template = new Template();
        template.setTitle("T");
        long templateId = db.addNewTemplate(template);
        TemplateCategory first = category(templateId, "A");
        // addTemplateCategory returns the new row id as a long. It is stored back on the model,
        // narrowed to int, because updateCategorySequence needs the id to find the row.
        first.setId((int) db.addTemplateCategory(first));
        TemplateCategory second = category(templateId, "B");
        second.setId((int) db.addTemplateCategory(second));
        // The order is flipped to B = 1, A = 2. C is added afterwards, and the test expects it to
        // come after the highest existing sequence rather than before or among the others.
        db.updateCategorySequence(second, 1);
        db.updateCategorySequence(first, 2);
        db.addTemplateCategory(category(templateId, "C"));

        // getAllTemplateCategory returns categories sorted by their stored sequence, which gives
        // B, A, C here.
        ArrayList<TemplateCategory> categories = db.getAllTemplateCategory(String.valueOf(templateId));
        assertEquals("B", categories.get(0).getTitle());
        assertEquals("A", categories.get(1).getTitle());
        assertEquals("C", categories.get(2).getTitle());
    }

    @Test
    public void deleteTestMarksOnlyTestsAndSaysSo() {
        TemplateDbOperation db = new TemplateDbOperation(context);
        Template template = new Template();
        template.setTitle("T");
        long templateId = db.addNewTemplate(template);
        long categoryId = db.addTemplateCategory(category(templateId, "A"));
        // A test is stored through the same call as a category; only its parentId, pointing at the
        // category instead of "0", makes it a test.
        TemplateCategory test = category(templateId, "A.1");
        test.setParentId(String.valueOf(categoryId));
        long testId = db.addTemplateCategory(test);
        // deleteTest refuses a row whose parent is "0" and returns false, so a category can't be
        // removed through it. The test row is accepted and reported with true.
        assertFalse(db.deleteTest(String.valueOf(categoryId)));
        assertTrue(db.deleteTest(String.valueOf(testId)));
        // After the delete, the only test under the category is gone, so the list is empty.
        assertEquals(0, db.getAllTestCategories(String.valueOf(templateId), String.valueOf(categoryId)).size());
    }

    @Test
    public void inspectionStatisticsComeOutRight() {
        InspectionDbOperation db = new InspectionDbOperation(context);
        Inspection inspection = new Inspection();
        inspection.setTitle("Stats");
        inspection.setInspectionDate("2026-03-01 09:00:00");
        inspection.setIsDeleted(false);
        int inspectionId = (int) db.addInspection(inspection);

        // The parent row has parent id 0 and status 0. Its returned id becomes the parent of the
        // five test rows below.
        long categoryId = db.addInspectionCheckListItem(item(inspectionId, 0, true, 0));
        // The expected figures are: status 1 twice → pass 2, status 2 → fail 1, status 3 → not
        // applicable 1. Three of the five count as completed (3 * 100 / 5 = 60 %) and two as not
        // completed.
        int[] statuses = {1, 1, 2, 3, 0};
        long[] itemIds = new long[statuses.length];
        for (int i = 0; i < statuses.length; i++) {
            itemIds[i] = db.addInspectionCheckListItem(item(inspectionId, (int) categoryId, false, statuses[i]));
        }
        for (String name : new String[]{"Ann", "Bob"}) {
            InspectionAssignee assignee = new InspectionAssignee();
            assignee.setInspectionId(inspectionId);
            assignee.setName(name);
            db.addInspectionAssignee(assignee);
        }
        // itemIds[2] is the status-2 row and itemIds[3] the status-3 row. Each action carries both
        // its item id and the parent category id.
        db.addInspectionCheckListItemAction(action(inspectionId, itemIds[2], categoryId, "Ann", "2026-03-04", false));
        db.addInspectionCheckListItemAction(action(inspectionId, itemIds[2], categoryId, "Ann", "2026-03-10", false));
        db.addInspectionCheckListItemAction(action(inspectionId, itemIds[3], categoryId, "Bob", "No Due Date", false));
        // This is the only completed action. The expected open count "3", Bob's count of 1 and the
        // due-date buckets all leave it out.
        db.addInspectionCheckListItemAction(action(inspectionId, itemIds[3], categoryId, "Bob", "2026-03-05", true));

        Inspection loaded = db.getInspection(String.valueOf(inspectionId));
        assertEquals(2, loaded.getScoreDistribution().getPassCount().intValue());
        assertEquals(1, loaded.getScoreDistribution().getFailCount().intValue());
        assertEquals(1, loaded.getScoreDistribution().getNotApplicableCount().intValue());
        assertEquals(3, loaded.getTestCompletion().getCompletedCount().intValue());
        assertEquals(60, loaded.getTestCompletion().getCompletedPercentage().intValue());
        assertEquals(2, loaded.getTestCompletion().getInCompletedCount().intValue());
        // The action-required count comes back as a String, not a number.
        assertEquals("3", loaded.getActionRequiredCount());

        int ann = 0, bob = 0;
        for (ActionPerAssignee perAssignee : loaded.getActionPerAssigneeList()) {
            if (perAssignee.getName().equals("Ann")) ann = perAssignee.getCount();
            if (perAssignee.getName().equals("Bob")) bob = perAssignee.getCount();
            // Every assignee row in the per-assignee list is expected to be checked by default.
            assertTrue(perAssignee.isChecked());
        }
        assertEquals(2, ann);
        assertEquals(1, bob);
        // The two open dated actions fall three and nine days after the inspection day. One lands
        // in the 0–1 week bucket and one in the 1–2 week bucket, and the "No Due Date" text is
        // counted on its own.
        assertEquals(1, loaded.getActionDueDates().getWeek0To1Count().intValue());
        assertEquals(1, loaded.getActionDueDates().getWeek1To2Count().intValue());
        assertEquals(1, loaded.getActionDueDates().getNoDueDatecount().intValue());
        assertEquals(0, loaded.getActionDueDates().getYear1Count().intValue());
        // Only the parent row is listed at the top level; its five tests are nested in its
        // sub-category list.
        assertEquals(1, loaded.getChecklistItemList().size());
        assertEquals(5, loaded.getChecklistItemList().get(0).getSubCategoryList().size());
    }

    @Test
    public void datesAndPercentagesFollowTheStoredFormats() {
        // The first argument is the total and the second the part: 1 of 4 gives 25.0. A total of 0
        // gives 0.0 instead of dividing by zero.
        assertEquals(0.0, AppUtility.getPercentage(0, 3), 0.0);
        assertEquals(25.0, AppUtility.getPercentage(4, 1), 0.0);
        // The stored "date time" form is cut back to the date alone for display.
        assertEquals("2026-02-03", AppUtility.convertDatabaseDateFormatToAppDateFormat("2026-02-03 04:05:06"));
        // getDueDate writes a Date in the stored form with a time of midnight.
        assertEquals("2026-12-31 00:00:00", AppUtility.getDueDate(new GregorianCalendar(2026, Calendar.DECEMBER, 31).getTime()));
        assertTrue(AppUtility.getCurrentDateTime().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // An end date equal to the start date is accepted; a start after the end is rejected.
        assertTrue(AppUtility.checkStartEndDate("2026-01-01", "2026-01-01"));
        assertTrue(!AppUtility.checkStartEndDate("2026-01-02", "2026-01-01"));
        // The directory ends with a separator, so callers can append a stored file name with plain
        // string concatenation.
        assertTrue(AppUtility.getExternFileDirectory(context).endsWith(java.io.File.separator));
    }

    /**
     * Parent id "0" marks a top-level category. Callers that want a test overwrite it with a
     * category id.
     */
    private static TemplateCategory category(long templateId, String title) {
        TemplateCategory category = new TemplateCategory();
        category.setTemplateId(String.valueOf(templateId));
        category.setParentId("0");
        category.setTitle(title);
        return category;
    }

    /**
     * The title is built from the status only to tell rows apart. A parent row keeps a fixed
     * "Category" title.
     */
    private static InspectionChecklistItem item(int inspectionId, int parentId, boolean isParent, int status) {
        InspectionChecklistItem item = new InspectionChecklistItem();
        item.setInspectionId(inspectionId);
        item.setInspectionTitle(isParent ? "Category" : "Test " + status);
        item.setParentId(parentId);
        item.setIsParent(isParent);
        item.setStatus(status);
        return item;
    }

    /**
     * Ids arrive as longs from the insert calls and are narrowed to int because the model setters
     * take int. The action title is fixed because no assertion reads it.
     */
    private static InspectionChecklistItemAction action(int inspectionId, long itemId, long parentId, String assignee,
                                                        String dueDate, boolean completed) {
        InspectionChecklistItemAction action = new InspectionChecklistItemAction();
        action.setInspectionId(inspectionId);
        action.setInspectionItemId((int) itemId);
        action.setInspectionItemParentId((int) parentId);
        action.setActionTitle("Fix it");
        action.setAssigneName(assignee);
        action.setDueDate(dueDate);
        action.setIsCompleted(completed);
        return action;
    }
}
