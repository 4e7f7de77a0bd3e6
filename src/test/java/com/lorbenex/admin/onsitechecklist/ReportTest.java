/*
 * Tests the inspection dashboard, duplicating and deleting an inspection, and PDF report export,
 * all run under Robolectric. Each test starts from the same seeded database: one inspection with
 * two categories of tests, two assignees, four actions, one photo, a site photo and an auditor
 * signature. Tests drive screens through clicks and menu items. When one screen starts another,
 * the test rebuilds that screen from the started intent and feeds its result back by hand. PDF
 * exports run in the background, so the tests poll through waitUntil and then read the file with
 * iText, checking its text and counting its images.
 */
package com.lorbenex.admin.onsitechecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.itextpdf.text.pdf.PdfDictionary;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.ActionDueDates;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * The inspection dashboard, duplicate and delete, and the PDF report, on an inspection with two
 * categories, tests in each status, two assignees, actions with and without due dates, a photo,
 * a site photo and a signature (inspection date 2026-03-01).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    /**
     * Application context from Robolectric, used for the database, string resources and building
     * intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Database helper that seed fills; tests also read it to check what screens have saved.
     */
    private InspectionDbOperation db;
    /**
     * Row id returned by addInspection. Screens receive it as the "inspection_id" extra, and the
     * delete test looks for it.
     */
    private long inspectionId;
    /**
     * Intent that the last export started, such as a viewer or a mail chooser. waitForPdf assigns
     * it so tests can check its action and extras.
     */
    private Intent handedOn;

    @Before
    public void seed() throws Exception {
        // FileProvider keeps the roots it first saw in a static cache; each test has new folders.
        ((java.util.Map<?, ?>) org.robolectric.util.ReflectionHelpers.getStaticField(
                androidx.core.content.FileProvider.class, "sCache")).clear();
        // Opened after the FileProvider cache is cleared, so every row below goes into this test's
        // own database.
        db = new InspectionDbOperation(context);
        // Paths below join this directory to file names by plain concatenation, so the string must
        // already end with a separator.
        String dir = AppUtility.getExternFileDirectory(context);
        // The inspection, image and auditor rows below store only these bare file names, so the
        // files must sit in this directory.
        writeJpeg(dir + "site.jpg", Color.BLUE);
        writeJpeg(dir + "photo1.jpg", Color.GREEN);
        writeJpeg(dir + "sign.jpg", Color.BLACK);

        // Header fields that later appear in the dashboard, the report summary and the PDF cover.
        Inspection inspection = new Inspection();
        inspection.setTitle("Site Audit");
        inspection.setJobReference("REF-9");
        inspection.setAddress("1 Quay Street");
        inspection.setAuditManager("Max Manager");
        inspection.setAuditCompany("Acme Audits");
        inspection.setClientCompany("Client Ltd");
        inspection.setTemplateName("Safety");
        // The inspection date starts the due-date buckets and the date-range presets that later
        // assertions check.
        inspection.setInspectionDate("2026-03-01 09:00:00");
        inspection.setCreatedAt("2026-03-01 09:00:00");
        inspection.setUpdatedAt("2026-03-02 10:00:00");
        inspection.setSitePhoto("site.jpg");
        inspection.setTemplateComment("Final remark");
        inspection.setIsDeleted(false);
        inspectionId = db.addInspection(inspection);
        // The model setters below take int ids, so the long row id is narrowed once here.
        int id = (int) inspectionId;

        // Category rows have parent id 0 and isParent set. Each test row points at its category's
        // row id. Going by the labels asserted later, status 1 is pass, 2 is fail, 3 is not
        // applicable and 0 is unanswered.
        long floor = db.addInspectionCheckListItem(item(id, 0, true, 0, "Ground floor", null));
        long doors = db.addInspectionCheckListItem(item(id, (int) floor, false, 1, "Doors close", "Looks good"));
        long exit = db.addInspectionCheckListItem(item(id, (int) floor, false, 2, "Exit sign lit", "Bulb out"));
        long lift = db.addInspectionCheckListItem(item(id, (int) floor, false, 3, "Lift certificate", null));
        // Status 0 leaves this test unanswered, so the dashboard treats it as incomplete, while
        // its action still counts.
        long hatch = db.addInspectionCheckListItem(item(id, (int) floor, false, 0, "Roof hatch", null));
        long yard = db.addInspectionCheckListItem(item(id, 0, true, 0, "Yard", null));
        // The second category holds one passing test, giving the two category score rows the
        // dashboard expects.
        db.addInspectionCheckListItem(item(id, (int) yard, false, 1, "Fence intact", null));

        for (String name : new String[]{"Ann", "Bob"}) {
            InspectionAssignee assignee = new InspectionAssignee();
            assignee.setInspectionId(id);
            assignee.setName(name);
            db.addInspectionAssignee(assignee);
        }
        // Each action names its test row and that test's category row. The undated action stores
        // the literal "No Due Date" in place of a date.
        db.addInspectionCheckListItemAction(action(id, exit, floor, "Replace bulb", "Ann", "2026-03-04", false));
        db.addInspectionCheckListItemAction(action(id, lift, floor, "Renew certificate", "Ann", "2026-03-10", false));
        db.addInspectionCheckListItemAction(action(id, hatch, floor, "Check hatch", "Bob", "No Due Date", false));
        // The only completed action. The dashboard counts and the completed-actions filter leave
        // it out, which is why three open actions remain.
        db.addInspectionCheckListItemAction(action(id, doors, floor, "Oil hinge", "Bob", "2026-03-05", true));

        // The one photo belongs to the failing test, so turning images off or dropping that test
        // removes it from the PDF.
        InspectionCheckListItemImages image = new InspectionCheckListItemImages();
        image.setInspectionId(id);
        image.setInspectionItemId((int) exit);
        image.setInspectionImage("photo1.jpg");
        image.setImageCreatedAt("2026-03-01 09:30:00");
        image.setIsDeleted(false);
        db.addInspectionCheckListItemImage(image);
        // The signature record supplies the auditor name that the full report is expected to
        // print.
        InspectionCheckListItemAuditor auditor = new InspectionCheckListItemAuditor();
        auditor.setInspectionId(id);
        auditor.setSignature("sign.jpg");
        auditor.setAuditorName("Jane Signer");
        auditor.setAuditorPossition("Lead");
        auditor.setIsDeleted(false);
        db.addInspectionCheckListItemAuditor(auditor);
    }

    @Test
    public void dashboardShowsInfoScoresAndActions() {
        // openDetail already ran queued main-thread work, so the views below are filled.
        Activity detail = openDetail();
        assertEquals("Site Audit", text(detail, R.id.tvInspectionTitle));
        assertEquals("REF-9", text(detail, R.id.tvReference));
        assertEquals("2026-03-01", text(detail, R.id.tvCreateDate));
        assertEquals("1 Quay Street", text(detail, R.id.tvAddress));
        assertEquals("Acme Audits", text(detail, R.id.tvClientCompany));

        // 2 pass, 1 fail, 1 N/A of 4 answered; 4 of 5 tests complete
        assertEquals("2(50%)", text(detail, R.id.tvPassPercentage));
        assertEquals("1(25%)", text(detail, R.id.tvFailPercentage));
        assertEquals("1(25%)", text(detail, R.id.tvNotApplicablePercentage));
        assertEquals("3(60%)", text(detail, R.id.tvCompletePercentage));
        // The pie chart holds one entry per result type, three here.
        assertEquals(3, ((com.github.mikephil.charting.charts.PieChart) detail.findViewById(R.id.chart1))
                .getData().getDataSet().getEntries().size());
        // The category score card and the action card reuse the same row container id, so each
        // lookup first narrows to its card.
        LinearLayout scoreRows = (LinearLayout) detail.findViewById(R.id.cv_category_score).findViewById(R.id.categoryListLayout);
        assertEquals(2, scoreRows.getChildCount());
        assertEquals("Ground floor", ((TextView) scoreRows.getChildAt(0).findViewById(R.id.tvCategoryName)).getText().toString());

        LinearLayout actionRows = (LinearLayout) detail.findViewById(R.id.action_category_card).findViewById(R.id.categoryListLayout);
        // The first category has four actions, but one is completed, so its row shows 3 open.
        assertEquals("3", ((TextView) actionRows.getChildAt(0).findViewById(R.id.tvCategoryCount)).getText().toString());
        LinearLayout assignees = detail.findViewById(R.id.assigneeLayout);
        assertEquals("Ann", ((TextView) assignees.getChildAt(0).findViewById(R.id.tvAssigneeName)).getText().toString());
        // The first assignee holds 2 of the 3 open actions. 2/3 shows as 66%, so the percentage is
        // cut off rather than rounded.
        assertEquals("2(66%)", ((TextView) assignees.getChildAt(0).findViewById(R.id.tvAssignedPercentage)).getText().toString());
        // The three open actions fall one per bucket: due three days after the inspection date,
        // due nine days after, and undated. Each is 1 of 3, or 33%. The completed action is due
        // inside the first week but is not counted there.
        assertEquals("1(33%)", text(detail, R.id.tvWeek0To1Percentage));
        assertEquals("1(33%)", text(detail, R.id.tvWeek1To2Percentage));
        assertEquals("1(33%)", text(detail, R.id.tvNoDueDatesPercentage));
    }

    @Test
    public void assigneeAndDueDateRowsListTheirTestsAndExportThem() throws Exception {
        Activity detail = openDetail();
        LinearLayout assignees = detail.findViewById(R.id.assigneeLayout);
        // The click starts the assignee detail screen. getNextStartedActivity takes that intent so
        // the screen can be built from it.
        assignees.getChildAt(0).performClick();
        Activity annScreen = Robolectric.buildActivity(ActionAssigneeDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // listed sorts titles, so the expected lists are written in alphabetical order.
        assertEquals(titles("Exit sign lit", "Lift certificate"), listed(annScreen));
        annScreen.<Toolbar>findViewById(R.id.toolbar).findViewById(R.id.tvExportFor).performClick();
        String pdf = waitForPdf(annScreen);
        assertTrue(pdf.contains("Replace bulb") && pdf.contains("Renew certificate"));
        // The export holds only this assignee's actions. The other assignee's action and a test
        // with no action for this assignee are absent.
        assertFalse(pdf.contains("Check hatch") || pdf.contains("Fence intact"));

        detail.findViewById(R.id.rlNoDueDates).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // The row hands over an ActionDueDates model whose name is the localized "no due dates"
        // string, the bucket the detail screen filters on.
        assertEquals(context.getString(R.string.no_due_dates),
                ((ActionDueDates) intent.getSerializableExtra("action_due_dates_model")).getName());
        Activity noDue = Robolectric.buildActivity(ActionAssigneeDetailActivity.class, intent).setup().get();
        assertEquals(titles("Roof hatch"), listed(noDue));

        detail.findViewById(R.id.rlWeek1To2).performClick();
        Activity week2 = Robolectric.buildActivity(ActionAssigneeDetailActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals(titles("Lift certificate"), listed(week2));
        // The earlier export left the file in place. Deleting it means waitForPdf's existence
        // check and its text come from the new export.
        new File(pdfPath()).delete();
        week2.<Toolbar>findViewById(R.id.toolbar).findViewById(R.id.tvExportFor).performClick();
        pdf = waitForPdf(week2);
        assertTrue(pdf.contains("Renew certificate"));
        assertFalse(pdf.contains("Replace bulb") || pdf.contains("Check hatch"));
    }

    @Test
    public void duplicateWithAndWithoutContentAndDelete() {
        Activity detail = openDetail();
        // The duplicate menu item starts the duplicate screen. The same intent then builds two
        // screens, one copying everything and one copying nothing.
        shadowOf(detail).clickMenuItem(R.id.inspection_detail_menu_duplicate);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        duplicate(intent, true);
        duplicate(intent, false);
        Inspection full = null, bare = null;
        // Scans every inspection by title, then reloads each copy by id so its checklist tree and
        // action count are filled.
        for (Inspection inspection : db.getAllInspectionFromDB("sort_by_alphabetic")) {
            if (inspection.getTitle().equals("Site Audit Copy")) full = db.getInspection("" + inspection.getId());
            if (inspection.getTitle().equals("Bare copy")) bare = db.getInspection("" + inspection.getId());
        }
        assertNotNull(full);
        assertNotNull(bare);
        // The count is stored as a string. The full copy keeps the 3 open actions, and the bare
        // copy, with actions off, has none.
        assertEquals("3", full.getActionRequiredCount());
        assertEquals("0", bare.getActionRequiredCount());
        assertEquals("Bulb out", test(full, "Exit sign lit").getComments());
        assertTrue(android.text.TextUtils.isEmpty(test(bare, "Exit sign lit").getComments()));
        assertEquals(1, db.getAllInspectionCheckListItemImages("" + full.getId()).size());
        assertEquals(0, db.getAllInspectionCheckListItemImages("" + bare.getId()).size());
        // Returning RESULT_OK from the duplicate request is expected to close the detail screen.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        Activity again = openDetail();
        shadowOf(again).clickMenuItem(R.id.inspection_detail_menu_delete);
        // The delete item asks for confirmation first, so nothing is removed until the positive
        // button is pressed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion and finish happen through queued main-thread work, which idle runs before the
        // checks.
        idle();
        assertTrue(again.isFinishing());
        for (Inspection inspection : db.getAllInspectionFromDB("sort_by_alphabetic")) {
            assertFalse(inspection.getId() == inspectionId);
        }
    }

    @Test
    public void reportSummaryStoresEditsExportsAndMails() throws Exception {
        Activity detail = openDetail();
        shadowOf(detail).clickMenuItem(R.id.inspection_detail_menu_report);
        // The controller is kept so the test can later pause, stop, restart and resume the same
        // report screen.
        org.robolectric.android.controller.ActivityController<ReportActivity> controller =
                Robolectric.buildActivity(ReportActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        ReportActivity report = controller.get();
        assertEquals("Site Audit", text(report, R.id.tvInspectionTitle));
        // The summary prints the 3 open actions after a hyphen.
        assertEquals(context.getString(R.string.action_required) + "- 3", text(report, R.id.tvActionRequired));
        // 2 pass and 1 fail: the cover's pass rate
        assertEquals(context.getString(R.string.overall_score) + "- 66%", text(report, R.id.tvOverallScore));
        // Finds the label just before the created-date field inside its parent, to check that the
        // field sits under the right caption.
        View created = report.findViewById(R.id.etCreatedDate);
        ViewGroup box = (ViewGroup) created.getParent();
        assertEquals(context.getString(R.string.created_at), ((TextView) box.getChildAt(box.indexOfChild(created) - 1)).getText().toString());
        assertEquals("2026-03-01 09:00:00", text(report, R.id.etCreatedDate));
        report.<TextView>findViewById(R.id.etAuditor).setText("New Auditor");
        // Edits are saved when the screen stops. The save may finish off the main thread, so the
        // test polls the database instead of reading it once.
        controller.pause().stop();
        waitUntil(() -> "New Auditor".equals(db.getInspection("" + inspectionId).getAuditManager()));
        controller.restart().resume();

        shadowOf(report).clickMenuItem(R.id.report_menu_export);
        String pdf = waitForPdf(report);
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        // The exported PDF carries the edited auditor name, which shows that the export reads the
        // saved value.
        assertTrue(pdf.contains("Site Audit") && pdf.contains("New Auditor") && pdf.contains("Check hatch") && pdf.contains("66%"));
        new File(pdfPath()).delete();

        // Mailing exports the PDF again and then wraps an ACTION_SEND intent, with the file as its
        // stream, in a chooser.
        shadowOf(report).clickMenuItem(R.id.report_menu_mail);
        waitForPdf(report);
        assertEquals(Intent.ACTION_CHOOSER, handedOn.getAction());
        Intent mail = handedOn.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertNotNull(mail.getParcelableExtra(Intent.EXTRA_STREAM));

        shadowOf(report).clickMenuItem(R.id.report_menu_report);
        // The report menu item opens the report settings for the same inspection id.
        assertEquals(inspectionId, shadowOf(report).getNextStartedActivity().getLongExtra("inspection_id", 0));
    }

    @Test
    public void reportSettingsFilterThePdf() throws Exception {
        Intent intent = new Intent(context, ReportSettingActivity.class).putExtra("inspection_id", inspectionId);
        ReportSettingActivity settings = Robolectric.buildActivity(ReportSettingActivity.class, intent).setup().get();
        // The first export uses default settings and gives the baseline: every test, comment,
        // action, signature and score, and the image count with photos included.
        settings.findViewById(R.id.cv_generate_report).performClick();
        String full = waitForPdf(settings);
        // Taken before images are turned off, so the final check can compare the filtered PDF
        // against it.
        int imagesWithPhotos = countImages();
        assertTrue(full.contains("Doors close") && full.contains("Looks good") && full.contains("Check hatch")
                && full.contains("Jane Signer") && full.contains("Final remark") && full.contains("OVERALL SCORE"));

        // The reset puts back the switches turned off
        settings.<SwitchCompat>findViewById(R.id.Switch_images).setChecked(false);
        settings.<SwitchCompat>findViewById(R.id.Switch_images_time_stamps).setChecked(true);
        settings.findViewById(R.id.cv_reset_to_defaults).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(settings.<SwitchCompat>findViewById(R.id.Switch_images).isChecked());
        assertFalse(settings.<SwitchCompat>findViewById(R.id.Switch_images_time_stamps).isChecked());
        // Images off, no front page summary, location map as cover
        settings.<SwitchCompat>findViewById(R.id.Switch_images).setChecked(false);
        settings.<SwitchCompat>findViewById(R.id.Switch_front_page_summary).setChecked(false);
        settings.findViewById(R.id.rb_location).performClick();

        // Action filters: Bob off, pass off, no actions without due date
        settings.findViewById(R.id.rl_action).performClick();
        // The action settings screen is started for a result, and its choices reach the report
        // settings only through the receiveResult calls below.
        Intent allIntent = shadowOf(settings).getNextStartedActivity();
        AllActionSettingActivity all = Robolectric.buildActivity(AllActionSettingActivity.class, allIntent).setup().get();
        LinearLayout assignees = all.findViewById(R.id.assigneeLayout);
        // Assignee switches follow the seeding order, so the second row is the second assignee.
        assertEquals("Bob", ((SwitchCompat) assignees.getChildAt(1).findViewById(R.id.switch_assignee)).getText().toString());
        ((SwitchCompat) assignees.getChildAt(1).findViewById(R.id.switch_assignee)).setChecked(false);
        all.<SwitchCompat>findViewById(R.id.Switch_pass).setChecked(false);
        all.<SwitchCompat>findViewById(R.id.Switch_action_without_due_date).setChecked(false);

        // Date range: presets, then a custom range whose end may not precede its start
        all.findViewById(R.id.rlDateRange).performClick();
        Intent rangeIntent = shadowOf(all).getNextStartedActivity();
        ActionDateRangeSettingActivity range = Robolectric.buildActivity(ActionDateRangeSettingActivity.class,
                rangeIntent).setup().get();
        // The one-week preset sets the end date six days after the inspection date and marks its
        // row with a check.
        range.findViewById(R.id.rlWeek1).performClick();
        assertEquals("2026-03-07", text(range, R.id.tvEndDate));
        assertEquals(View.VISIBLE, range.findViewById(R.id.ivProjectWeek1).getVisibility());
        range.findViewById(R.id.rlEndDate).performClick();
        idle();
        // The end-date row shows a date picker fragment under this tag. The test then calls
        // onDateSet directly instead of tapping the dialog.
        DatePickerDialog picker = (DatePickerDialog) range.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        assertNotNull(picker);
        // The month argument is zero-based, as in Calendar, so month 1 falls before the start. The
        // screen shows a toast and keeps the previous end date.
        range.onDateSet(picker, 2026, 1, 20);
        assertEquals(context.getString(R.string.end_date_should_not_be_less_then_from_start_date), ShadowToast.getTextOfLatestToast());
        assertEquals("2026-03-07", text(range, R.id.tvEndDate));
        // Month 2 is the inspection's own month. Day 6 is after the start, so it is accepted and
        // the custom-range row becomes the checked one.
        range.onDateSet(picker, 2026, 2, 6);
        assertEquals("2026-03-06", text(range, R.id.tvEndDate));
        assertEquals(View.VISIBLE, range.findViewById(R.id.ivProjectCustomDateRange).getVisibility());
        range.onBackPressed();
        // Back sets the screen's result. Handing its code and intent to the parent screen is what
        // updates the range text shown there.
        shadowOf(all).receiveResult(rangeIntent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("2026-03-01 To 2026-03-06", text(all, R.id.tvStartDateAndEndDate));
        all.onBackPressed();
        shadowOf(settings).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());

        new File(pdfPath()).delete();
        settings.findViewById(R.id.cv_generate_report).performClick();
        String filtered = waitForPdf(settings);
        // Export opens the finished file with ACTION_VIEW and the PDF MIME type.
        assertEquals(Intent.ACTION_VIEW, handedOn.getAction());
        assertEquals("application/pdf", handedOn.getType());
        // Ann's action due in range stays; Bob's, the undated one, the one due 03-10 and the
        // passed tests go
        assertFalse(filtered.contains("OVERALL SCORE"));
        // The not-applicable test stays listed even though its only action falls outside the range
        // and is dropped.
        assertTrue(filtered.contains("Exit sign lit") && filtered.contains("Replace bulb") && filtered.contains("Lift certificate"));
        assertFalse(filtered.contains("Check hatch") || filtered.contains("Oil hinge") || filtered.contains("Renew certificate"));
        assertFalse(filtered.contains("Doors close") || filtered.contains("Fence intact"));
        // Images off removes the photo, so fewer XObjects appear than in the baseline export.
        assertTrue(countImages() < imagesWithPhotos);
    }

    @Test
    public void coverPageOptionsTakeEffect() throws Exception {
        Intent intent = new Intent(context, ReportSettingActivity.class).putExtra("inspection_id", inspectionId);
        ReportSettingActivity settings = Robolectric.buildActivity(ReportSettingActivity.class, intent).setup().get();
        // Labels are saved before the cover settings, and both are read when the report is
        // generated.
        changeLabels("Okay", "Broken", "Skipped", "Crew");
        coverPage(true, false, false, true, true);
        settings.findViewById(R.id.cv_generate_report).performClick();
        String pdf = waitForPdf(settings);
        // With the cover on and the tests-completed box on, the cover shows the completion block
        // and the client company.
        assertTrue(pdf.contains("TESTS COMPLETED") && pdf.contains("Client Ltd"));
        // The assignee caption uses the custom assignee label in capitals.
        assertTrue(pdf.contains("CREW Actions assigned") && pdf.contains("l Ann"));
        assertFalse(pdf.contains("OVERALL SCORE") || pdf.contains("ACTION REQUIRED"));
        // Each result cell, extracted just above its test's title, reads the new label
        assertTrue(pdf.contains("Okay Looks good\n1.1 Doors close") && pdf.contains("Okay\n2.1 Fence intact"));
        assertTrue(pdf.contains("Broken Bulb out\n1.2 Exit sign lit") && pdf.contains("Skipped\n1.3 Lift certificate"));
        // No default pass or fail label remains anywhere once custom labels are set.
        assertFalse(pdf.contains("Pass") || pdf.contains("Fail"));

        // Flips which cover blocks show. The score and action blocks appear, while the completion
        // and assignee blocks disappear.
        coverPage(true, true, true, false, false);
        new File(pdfPath()).delete();
        settings.findViewById(R.id.cv_generate_report).performClick();
        pdf = waitForPdf(settings);
        assertTrue(pdf.contains("OVERALL SCORE") && pdf.contains("ACTION REQUIRED"));
        assertFalse(pdf.contains("TESTS COMPLETED") || pdf.contains("CREW") || pdf.contains("Actions assigned"));

        // With the cover off, no cover content appears even though its block switches are on, and
        // the test pages still follow.
        coverPage(false, true, true, true, true);
        new File(pdfPath()).delete();
        settings.findViewById(R.id.cv_generate_report).performClick();
        pdf = waitForPdf(settings);
        assertFalse(pdf.contains("TESTS COMPLETED") || pdf.contains("Client Ltd"));
        assertTrue(pdf.contains("Doors close"));
    }

    /** Sets the cover page switches on their screen and leaves it by back, which saves them. */
    private void coverPage(boolean cover, boolean action, boolean score, boolean tests, boolean assignee) {
        Activity screen = Robolectric.buildActivity(ReportCoverPageSettingsActivity.class).setup().get();
        screen.<SwitchCompat>findViewById(R.id.Switch_action).setChecked(action);
        screen.<SwitchCompat>findViewById(R.id.Switch_score).setChecked(score);
        screen.<SwitchCompat>findViewById(R.id.Switch_test_completed).setChecked(tests);
        screen.<SwitchCompat>findViewById(R.id.Switch_assignee).setChecked(assignee);
        // The cover switch is set last so the visibility check below reflects it. Off hides the
        // whole card of cover options.
        screen.<SwitchCompat>findViewById(R.id.Switch_cover_page).setChecked(cover);
        assertEquals(cover ? View.VISIBLE : View.GONE, screen.findViewById(R.id.cv_report_cover).getVisibility());
        screen.onBackPressed();
        // Back both saves and finishes. A finishing screen shows the save path ran and was not
        // blocked.
        assertTrue(screen.isFinishing());
    }

    /** Types the four labels on their screen and leaves it by Up, which saves them. */
    private void changeLabels(String pass, String fail, String na, String assignee) {
        ChangeLabelTitlesActivity screen = Robolectric.buildActivity(ChangeLabelTitlesActivity.class).setup().get();
        screen.<TextView>findViewById(R.id.edt_pass_label).setText(pass);
        screen.<TextView>findViewById(R.id.edt_fail_label).setText(fail);
        screen.<TextView>findViewById(R.id.edt_NA_label).setText(na);
        screen.<TextView>findViewById(R.id.edt_assignee_label).setText(assignee);
        // Up is the path that saves the labels and finishes the screen.
        screen.onSupportNavigateUp();
        assertTrue(screen.isFinishing());
    }

    // Leaving the duplicate screen without duplicating writes nothing
    @Test
    public void leavingDuplicateScreenCancels() {
        Intent intent = new Intent(context, DuplicateInspectionActivity.class)
                .putExtra("inspection_model", db.getInspection("" + inspectionId));
        DuplicateInspectionActivity screen = Robolectric.buildActivity(DuplicateInspectionActivity.class, intent).setup().get();
        // The duplicate screen fills its title field with the source title plus " Copy".
        assertEquals("Site Audit Copy", text(screen, R.id.etInspectionTitle));
        screen.onSupportNavigateUp();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // Only the seeded inspection exists, so leaving by Up added no row.
        assertEquals(1, db.getAllInspectionFromDB("sort_by_alphabetic").size());
    }

    // All four result switches off keep the user on the action settings
    @Test
    public void actionSettingsNeedOneResultType() {
        Intent intent = new Intent(context, ReportSettingActivity.class).putExtra("inspection_id", inspectionId);
        ReportSettingActivity settings = Robolectric.buildActivity(ReportSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.rl_action).performClick();
        AllActionSettingActivity all = Robolectric.buildActivity(AllActionSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        for (int id : new int[]{R.id.Switch_pass, R.id.Switch_fail, R.id.Switch_na, R.id.Switch_none}) {
            all.<SwitchCompat>findViewById(id).setChecked(false);
        }
        all.onBackPressed();
        // With no result type selected, back is refused and an alert explains why, so the screen
        // stays open.
        assertFalse(all.isFinishing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(context.getString(R.string.please_select_one_label_msg), message.getText().toString());
    }

    // The completed-actions switch shows the model's choice and, off, leaves those out
    @Test
    public void completedActionsSwitchIsRestoredAndFiltersThePdf() throws Exception {
        Intent intent = new Intent(context, ReportSettingActivity.class).putExtra("inspection_id", inspectionId);
        ReportSettingActivity settings = Robolectric.buildActivity(ReportSettingActivity.class, intent).setup().get();
        settings.findViewById(R.id.rl_action).performClick();
        Intent allIntent = shadowOf(settings).getNextStartedActivity();
        AllActionSettingActivity all = Robolectric.buildActivity(AllActionSettingActivity.class, allIntent).setup().get();
        SwitchCompat completed = all.findViewById(R.id.Switch_completed_action);
        // The switch starts checked here, matching the settings the screen received.
        assertTrue(completed.isChecked());
        completed.setChecked(false);
        all.onBackPressed();
        shadowOf(settings).receiveResult(allIntent, shadowOf(all).getResultCode(), shadowOf(all).getResultIntent());
        settings.findViewById(R.id.cv_generate_report).performClick();
        String pdf = waitForPdf(settings);
        // Turning completed actions off drops only the completed action. Its passing test stays,
        // and so do the open actions.
        assertTrue(pdf.contains("Doors close") && pdf.contains("Check hatch"));
        assertFalse(pdf.contains("Oil hinge"));
    }

    // Error paths of the export: no folder for the file, and a photo whose file is gone
    @Test
    public void pdfOpensOnlyWhenWrittenAndKeepsPhotosBesideAMissingOne() throws Exception {
        Intent intent = new Intent(context, ReportSettingActivity.class).putExtra("inspection_id", inspectionId);
        ReportSettingActivity settings = Robolectric.buildActivity(ReportSettingActivity.class, intent).setup().get();
        // A plain file named "Pdf" takes the folder's place, so the export cannot create its
        // output folder.
        File blocker = new File(AppUtility.getExternFileDirectory(context), "Pdf");
        assertTrue(blocker.createNewFile());
        settings.findViewById(R.id.cv_generate_report).performClick();
        // The failed export shows this toast and starts no viewer.
        waitUntil(() -> "No pdf page".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(settings).getNextStartedActivity());
        assertTrue(blocker.delete());

        settings.findViewById(R.id.cv_generate_report).performClick();
        waitForPdf(settings);
        int images = countImages();
        // Stores the first image record again with a file name that has no file on disk.
        InspectionCheckListItemImages gone = db.getAllInspectionCheckListItemImages("" + inspectionId).get(0);
        gone.setInspectionImage("gone.jpg");
        db.addInspectionCheckListItemImage(gone);
        new File(pdfPath()).delete();
        settings.findViewById(R.id.cv_generate_report).performClick();
        waitForPdf(settings);
        // The image count is unchanged, so the missing file adds no image and the existing photo
        // is still drawn.
        assertEquals(images, countImages());
    }

    private Activity openDetail() {
        Intent intent = new Intent(context, InspectionDetailActivity.class).putExtra("inspection_id", inspectionId);
        Activity activity = Robolectric.buildActivity(InspectionDetailActivity.class, intent).setup().get();
        // Runs work the detail screen posted during setup, so its views are filled before the test
        // reads them.
        idle();
        return activity;
    }

    private void duplicate(Intent intent, boolean withContent) {
        DuplicateInspectionActivity screen = Robolectric.buildActivity(DuplicateInspectionActivity.class, intent).setup().get();
        // Only the bare copy is renamed. The full copy keeps the default title that the test later
        // searches for.
        if (!withContent) screen.<TextView>findViewById(R.id.etInspectionTitle).setText("Bare copy");
        screen.<SwitchCompat>findViewById(R.id.switchComments).setChecked(withContent);
        screen.<SwitchCompat>findViewById(R.id.switchPhotos).setChecked(withContent);
        screen.<SwitchCompat>findViewById(R.id.switchActions).setChecked(withContent);
        screen.findViewById(R.id.btnDuplicateInspection).performClick();
        // Duplication finishes the screen once done, possibly after background work, so the test
        // polls until then.
        waitUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    /**
     * Searches only one level of sub-items under each category and returns null when no test has
     * that title.
     */
    private static InspectionChecklistItem test(Inspection inspection, String title) {
        for (InspectionChecklistItem category : inspection.getChecklistItemList()) {
            for (InspectionChecklistItem test : category.getSubCategoryList()) {
                if (title.equals(test.getInspectionTitle())) return test;
            }
        }
        return null;
    }

    private ArrayList<String> listed(Activity screen) {
        ListView list = screen.findViewById(R.id.subCategoryList);
        // The list adapter is set after loading, which may run in the background, so the test
        // waits for it first.
        waitUntil(() -> list.getAdapter() != null);
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((InspectionChecklistItem) list.getAdapter().getItem(i)).getInspectionTitle());
        }
        // Sorted, so the comparison ignores the order the screen lists tests in.
        java.util.Collections.sort(names);
        return names;
    }

    private static ArrayList<String> titles(String... names) {
        return new ArrayList<>(java.util.Arrays.asList(names));
    }

    private String pdfPath() {
        // Exports write to a "Pdf" folder under the external files directory, named after the
        // inspection title.
        return AppUtility.getExternFileDirectory(context) + "Pdf" + File.separator + "Site Audit.pdf";
    }

    /** Waits for the export task to hand its PDF on (kept in handedOn) and returns the PDF's text. */
    private String waitForPdf(Activity activity) throws Exception {
        // The assignment inside the lambda keeps the intent, because getNextStartedActivity
        // removes it from the queue and a second call would return null.
        waitUntil(() -> (handedOn = shadowOf(activity).getNextStartedActivity()) != null);
        assertTrue(new File(pdfPath()).exists());
        PdfReader reader = new PdfReader(pdfPath());
        StringBuilder text = new StringBuilder();
        // iText numbers pages from 1. A newline after each page keeps the last line of one page
        // apart from the first line of the next.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        reader.close();
        return text.toString();
    }

    private int countImages() throws Exception {
        PdfReader reader = new PdfReader(pdfPath());
        int count = 0;
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            // Counts the entries in each page's XObject dictionary. One image drawn on several
            // pages counts once per page, and pages without resources add nothing.
            PdfDictionary resources = reader.getPageN(page).getAsDict(PdfName.RESOURCES);
            PdfDictionary xObjects = resources == null ? null : resources.getAsDict(PdfName.XOBJECT);
            count += xObjects == null ? 0 : xObjects.size();
        }
        reader.close();
        return count;
    }

    private static void waitUntil(BooleanSupplier condition) {
        // A 30-second deadline. When it passes, the assertion fails the test with "timed out"
        // instead of hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs queued main-thread callbacks, such as results posted by background tasks,
            // between polls. The short sleep lets background threads make progress.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Wrapped in an unchecked exception because the method declares no checked
                // exceptions.
                throw new RuntimeException(e);
            }
        }
        // A final idle runs work posted just as the condition became true, so assertions see it.
        idle();
    }

    private static void idle() {
        // Runs every task queued on the main looper up to now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void writeJpeg(String path, int color) throws Exception {
        // A small solid-color bitmap saved as JPEG at quality 90. Each seeded image is a real,
        // readable file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * isParent marks a category. parentId is 0 for categories and the category row id for tests.
     * Status follows the scheme used in seed, and comment may be null.
     */
    private static InspectionChecklistItem item(int inspectionId, int parentId, boolean isParent, int status,
                                                String title, String comment) {
        InspectionChecklistItem item = new InspectionChecklistItem();
        item.setInspectionId(inspectionId);
        item.setInspectionTitle(title);
        item.setParentId(parentId);
        item.setIsParent(isParent);
        item.setStatus(status);
        item.setComments(comment);
        return item;
    }

    /**
     * Both row ids arrive as the long values addInspection... methods return and are narrowed to
     * int for the model. dueDate is either a date string or the "No Due Date" literal.
     */
    private static InspectionChecklistItemAction action(int inspectionId, long itemId, long parentId, String title,
                                                        String assignee, String dueDate, boolean completed) {
        InspectionChecklistItemAction action = new InspectionChecklistItemAction();
        action.setInspectionId(inspectionId);
        action.setInspectionItemId((int) itemId);
        action.setInspectionItemParentId((int) parentId);
        action.setActionTitle(title);
        action.setAssigneName(assignee);
        action.setDueDate(dueDate);
        action.setIsCompleted(completed);
        return action;
    }
}
