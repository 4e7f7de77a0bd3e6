/*
 * Edits the header of one inspection: title, job reference, date, address, audit and client
 * fields, a list of assignees, a location map image and one site photo. The record is picked by
 * the "inspection_id" intent extra and read through InspectionDbOperation: the inspection on a
 * background thread, the assignees on the main thread. The form fields and a set of string fields
 * hold the edited state; the string fields carry image file names, their timestamps and the
 * coordinates. Adding, renaming and deleting an assignee writes to the database at once, but the
 * inspection row is written only when the user leaves by back or up. Photos from the camera, the
 * gallery or the drawing editor are scaled, run through AppUtility.checkExif and stored as JPEG
 * under AppUtility.getExternFileDirectory, and only the file name is kept. onActivityResult and
 * onRequestPermissionsResult route their results by the request-code constants.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest.permission;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;

import com.android.shapefinger.DarwingMainActivity;
import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionAssignee;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.ScalingUtilities;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.google.android.gms.maps.GoogleMap;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own click listener for the add-assignee text, the map box and the site-photo box,
 * and as the listener for the date picker's result.
 */
public class TemplateDetailListHeaderActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private final String LOG = TemplateDetailListHeaderActivity.class.getSimpleName();

    /**
     * Request codes for startActivityForResult; onActivityResult uses them to tell the camera,
     * gallery, map and image-editor results apart.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    private static final int INSPECTION_MAP_REQUEST_CODE = 50;
    private static final int EDIT_IMAGE_REQUEST_CODE = 60;

    /**
     * Holds the target of the last camera capture so that the CAMERA_REQUEST_CODE result can find
     * the file the camera wrote; it is set in cameraClicked and restored in onCreate.
     */
    private Uri outputFileUri;
    /*declare views*/
    private Toolbar mToolbar;
    /**
     * ivEdit and ivDelete are bound in initView but given no listeners here; each assignee row and
     * the site-photo row inflate their own edit and delete icons.
     */
    private ImageView ivEdit;
    private ImageView ivDelete;
    private TextView tvAssigness;
    private EditText etTitle;
    private EditText etJobRefrence;
    private AutoCompleteTextView etDate;
    private EditText etAddress;
    private EditText etAuditManager;
    private EditText etAuditCompany;
    private EditText etClientCompany;
    private EditText etClientContact;
    private LinearLayout addAssigneeLayout;
    private GoogleMap mMap;
    private TextView tvAssigneeTitle;
    private TextView tvAdditionalInfo;
    private LinearLayout inspectionSiteImageLayout;
    private ImageView ivMapImage;
    private RelativeLayout mapLayout;

    /**
     * Created on first use by whichever method needs it first, because methods can run before or
     * after the background load that also creates it.
     */
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Key of the inspection being edited, read in initView with -1 when the extra is absent; it is
     * turned into a string for lookups and cast to int for assignee rows.
     */
    private long inspectionID;
    private TextView tvInspection;
    private TextView tvAddAssignee;
    private TextView tvTapToAddLocation;

    /**
     * Date in database format, kept apart from the display text in etDate; prepareInspectionModel
     * saves this value, not the text the user sees.
     */
    private String inspectionDate;

    /**
     * Width and height that every stored photo is scaled to fit within, using ScalingUtilities FIT
     * logic.
     */
    private final int aspectWidth = AppConstants.DEFAULT_IMAGE_SIZE;
    private final int aspectHeight = AppConstants.DEFAULT_IMAGE_SIZE;
    private ImageLoaderUtil imageLoaderUtil;

    /**
     * The map image is stored as a bare file name, resolved against
     * AppUtility.getExternFileDirectory when shown; all four map fields are "" when the inspection
     * has no map.
     */
    private String mapImage;
    private String mapImageCreateAt;
    private String liveLatitude;
    private String liveLongitude;

    /**
     * The site photo is stored the same way as the map image, as a file name plus a creation
     * timestamp; both are "" when there is no photo.
     */
    private String siteImage;
    private String siteImageCreateAt;

    /**
     * Supplies the assignee label, the audit defaults and the camera-roll option; it is created in
     * initView, before any method reads it.
     */
    private SettingPreference settingPreference;

    // The camera writes to outputFileUri; a screen recreated while the camera is in front needs
    // it to find the photo.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("output_file_uri", outputFileUri);
    }

    /**
     * The order of steps matters: outputFileUri is restored first, initView reads inspectionID
     * before either database load uses it, and setListener needs etDate to be bound already.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this restore, a screen rebuilt while the camera was in front would get a null
        // URI on the camera result.
        if (savedInstanceState != null)
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        setContentView(R.layout.activity_template_detail_list_header);

        /*check screen orientation*/
        AppUtility.checkScreenOrientation(TemplateDetailListHeaderActivity.this);

        /*init views here*/
        initView();

        /*set listener*/
        setListener();

        // Runs on a worker thread, so the form fields fill in a little after the screen appears.
        getInspectionReferenceDetailFromDatabase();

        // Runs on the main thread right away; the assignee rows can appear before the inspection
        // fields have loaded.
        getInspectionAllAssigneeFromDatabase();
    }

    /**
     * Wraps the base context through SettingPreference.onAttach before the activity uses it, so
     * every getString and resource lookup afterwards goes through the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    /**
     * Adds one row per stored assignee, in the order the database returns them. Null entries are
     * skipped, and a null or empty list adds nothing.
     */
    private void getInspectionAllAssigneeFromDatabase() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        final ArrayList<InspectionAssignee> inspectionAssignees = inspectionDbOperation.getInspectionAssignees("" + inspectionID);
        if (inspectionAssignees != null && inspectionAssignees.size() > 0) {
            for (int i = 0; i < inspectionAssignees.size(); i++) {
                final InspectionAssignee inspectionAssignee = inspectionAssignees.get(i);
                if (inspectionAssignee != null) {
                    addNewAssigneeInLayout(inspectionAssignee);
                }
            }
        }
    }

    /**
     * The database read happens off the main thread; setInspectionData is posted back with
     * runOnUiThread because views may only be touched on the UI thread. If no inspection is found,
     * no field is set, and inspectionDate, mapImage and siteImage stay null until another step
     * assigns them.
     */
    private void getInspectionReferenceDetailFromDatabase() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
                final Inspection inspection = inspectionDbOperation.getInspection(inspectionID + "");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inspection != null) {
                            setInspectionData(inspection);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Binds views, builds the assignee labels from preferences, reads the inspection ID and sets
     * up the toolbar; it must run before any method that reads these fields.
     */
    private void initView() {
        settingPreference = new SettingPreference(TemplateDetailListHeaderActivity.this);
        imageLoaderUtil = new ImageLoaderUtil();
        mToolbar = findViewById(R.id.toolbar);
        // tvAssigness and tvAssigneeTitle are bound to the same view, tv_text_hadding.
        tvAssigness = findViewById(R.id.tv_text_hadding);
        tvAddAssignee = findViewById(R.id.tv_add_assignee);

        tvAssigneeTitle = findViewById(R.id.tv_text_hadding);
        // A stored label replaces the default heading; for example, the label "Inspector" produces
        // "Inspector" followed by the responsible_persons string.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel()))
                tvAssigneeTitle.setText(settingPreference.getAssigneeLabel() + getString(R.string.responsible_persons));
            else
                tvAssigneeTitle.setText(getString(R.string.assigness_hadding));
        }

        // The add link reads click_here_to_add_new followed by the label, or by the assignee_text
        // string when no label is stored.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel()))
                tvAddAssignee.setText(getString(R.string.click_here_to_add_new) + settingPreference.getAssigneeLabel());
            else
                tvAddAssignee.setText(getString(R.string.click_here_to_add_new) + getString(R.string.assignee_text));
        }
        tvAddAssignee.setOnClickListener(this);
        tvAdditionalInfo = findViewById(R.id.tv_hadding);
        tvInspection = findViewById(R.id.tv_inspection);
        etTitle = findViewById(R.id.et_title);
        etJobRefrence = findViewById(R.id.et_job_refrence);
        etDate = findViewById(R.id.et_date);
        etAddress = findViewById(R.id.et_address);
        etAuditManager = findViewById(R.id.et_audit_manager);
        etAuditCompany = findViewById(R.id.et_audit_company);
        etClientCompany = findViewById(R.id.et_client_company);
        etClientContact = findViewById(R.id.et_client_contact);
        ivEdit = findViewById(R.id.iv_edit);
        ivDelete = findViewById(R.id.iv_delete);
        RelativeLayout rlSitePhoto = findViewById(R.id.rlSitePhoto);
        rlSitePhoto.setOnClickListener(TemplateDetailListHeaderActivity.this);
        addAssigneeLayout = findViewById(R.id.addAssigneeLayout);
        inspectionSiteImageLayout = findViewById(R.id.inspectionSiteImageLayout);
        mapLayout = findViewById(R.id.mapLayout);
        mapLayout.setOnClickListener(TemplateDetailListHeaderActivity.this);
        ivMapImage = findViewById(R.id.ivMapImage);
        tvTapToAddLocation = findViewById(R.id.tvTapToAddLocation);

        /*get inspection ID from intent*/
        inspectionID = getIntent().getLongExtra("inspection_id", -1);

        /*set up toolbar*/
        setUpToolbar();

        /*reset the VM policy so file:// URIs can be handed to other apps*/
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Copies the stored values into the form. A text field is set only when its stored value is
     * non-empty, and setCursorPosition is called with the same text. The audit manager and audit
     * company fall back to the defaults in preferences.
     */
    private void setInspectionData(Inspection inspection) {
        if (inspection != null) {
            if (!TextUtils.isEmpty(inspection.getTitle())) {
                etTitle.setText(inspection.getTitle());
                AppUtility.setCursorPosition(etTitle, inspection.getTitle());
            }
            if (!TextUtils.isEmpty(inspection.getJobReference())) {
                etJobRefrence.setText(inspection.getJobReference());
                AppUtility.setCursorPosition(etJobRefrence, inspection.getJobReference());
            }
            // A missing date falls back to the current date-time, so inspectionDate is always set
            // once an inspection has loaded, even if the user never opens the picker.
            if (!TextUtils.isEmpty(inspection.getInspectionDate())) {
                inspectionDate = inspection.getInspectionDate();
                String date = AppUtility.convertDatabaseDateFormatToAppDateFormat(inspectionDate);
                etDate.setText(date);
            } else {
                inspectionDate = AppUtility.getCurrentDateTime();
                String date = AppUtility.convertDatabaseDateFormatToAppDateFormat(inspectionDate);
                etDate.setText(date);
            }
            if (!TextUtils.isEmpty(inspection.getAddress())) {
                etAddress.setText(inspection.getAddress());
                AppUtility.setCursorPosition(etAddress, inspection.getAddress());
            }
            if (!TextUtils.isEmpty(inspection.getAuditManager())) {
                etAuditManager.setText(inspection.getAuditManager());
                AppUtility.setCursorPosition(etAuditManager, inspection.getAuditManager());
            } else if (!TextUtils.isEmpty(settingPreference.getAuditManager())) {
                etAuditManager.setText(settingPreference.getAuditManager());
                AppUtility.setCursorPosition(etAuditManager, settingPreference.getAuditManager());
            }
            if (!TextUtils.isEmpty(inspection.getAuditCompany())) {
                etAuditCompany.setText(inspection.getAuditCompany());
                AppUtility.setCursorPosition(etAuditCompany, inspection.getAuditCompany());

            } else if (!TextUtils.isEmpty(settingPreference.getAuditCompany())) {
                etAuditCompany.setText(settingPreference.getAuditCompany());
                AppUtility.setCursorPosition(etAuditCompany, settingPreference.getAuditCompany());
            }
            if (!TextUtils.isEmpty(inspection.getClientCompany())) {
                etClientCompany.setText(inspection.getClientCompany());
                AppUtility.setCursorPosition(etClientCompany, inspection.getClientCompany());
            }
            if (!TextUtils.isEmpty(inspection.getContact())) {
                etClientContact.setText(inspection.getContact());
                AppUtility.setCursorPosition(etClientContact, inspection.getContact());
            }
            // A stored map shows its image and restores its coordinates and timestamp. Without
            // one, all four map fields become "" and the "tap to add location" hint shows instead.
            if (!TextUtils.isEmpty(inspection.getLocationMap())) {
                mapImage = inspection.getLocationMap();
                tvTapToAddLocation.setVisibility(View.GONE);
                ivMapImage.setVisibility(View.VISIBLE);
                displayMapImage(AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this) + mapImage);
                mapImageCreateAt = inspection.getMapImageCreatedAt();
                liveLatitude = inspection.getLatitude();
                liveLongitude = inspection.getLongitude();
            } else {
                mapImage = "";
                mapImageCreateAt = "";
                liveLatitude = "";
                liveLongitude = "";
                tvTapToAddLocation.setVisibility(View.VISIBLE);
                ivMapImage.setVisibility(View.GONE);
            }

            // The photo path is rebuilt from the external directory plus the stored name; with no
            // photo, both fields become "" so that saving writes empty values.
            if (!TextUtils.isEmpty(inspection.getSitePhoto())) {
                siteImage = inspection.getSitePhoto();
                siteImageCreateAt = inspection.getSiteImageCreatedAt();
                addSiteImageInLayout(AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this) + siteImage);
            } else {
                siteImage = "";
                siteImageCreateAt = "";
            }
        }
    }

    /**
     * The touch is consumed on ACTION_UP (returning true), so the date field opens the picker
     * instead of acting as an ordinary text field; other touch actions return false and pass on.
     */
    private void setListener() {
        etDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePickerDialog();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The picker always starts on today's date, not on the stored inspectionDate; the chosen date
     * comes back through onDateSet.
     */
    private void showDatePickerDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                TemplateDetailListHeaderActivity.this,
                now.get(Calendar.YEAR), // Initial year selection
                now.get(Calendar.MONTH), // Initial month selection
                now.get(Calendar.DAY_OF_MONTH) // Inital day selection
        );
        dpd.setAccentColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    /**
     * Sends taps to the handler for the view's id: the add-assignee link inserts a row into the
     * database and then into the layout, the map box opens the map screen, and the photo box
     * offers camera or gallery.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_add_assignee) {
            /*on click add assignee*/
            InspectionAssignee inspectionAssignee = addNewAssignee();
            if (inspectionAssignee != null)
                addNewAssigneeInLayout(inspectionAssignee);
        } else if (id == R.id.mapLayout) {
            launchGoogleMapActivity();
        } else if (id == R.id.rlSitePhoto) {
            showSelectImageDialog();
        }
    }

    /**
     * Sends the current coordinate strings and the trimmed address; the coordinates can be "" (no
     * map) or null (no inspection loaded). The map screen answers under
     * INSPECTION_MAP_REQUEST_CODE.
     */
    private void launchGoogleMapActivity() {
        Intent intent = new Intent(TemplateDetailListHeaderActivity.this, InspectionMapActivity.class);
        intent.putExtra("key_latitude", liveLatitude);
        intent.putExtra("longitude", liveLongitude);
        intent.putExtra("address", etAddress.getText().toString().trim());
        startActivityForResult(intent, INSPECTION_MAP_REQUEST_CODE);
    }

    /**
     * The row is inserted first and the returned database id is written back into the object, so
     * later edits and deletes through the row's icons refer to the stored row.
     */
    private InspectionAssignee addNewAssignee() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        InspectionAssignee inspectionAssignee = prepareAssignee();
        if (inspectionAssignee != null) {
            long id = inspectionDbOperation.addInspectionAssignee(inspectionAssignee);
            inspectionAssignee.setId(id);
        }
        return inspectionAssignee;
    }

    /**
     * Builds an undeleted assignee for this inspection, named from the label and the stored count
     * plus one. For example, if getAssigneeCount returns 2 and the label is "Inspector", the name
     * is "Inspector 3". With no label, the assignee_text string is used and also saved as the
     * label. If settingPreference is null, no name is set.
     */
    private InspectionAssignee prepareAssignee() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        InspectionAssignee inspectionAssignee = new InspectionAssignee();
        inspectionAssignee.setIsDeleted(false);
        inspectionAssignee.setInspectionId((int) inspectionID);
        inspectionAssignee.setCreateDate(AppUtility.getCurrentDateTime());
        int assigneeCount = inspectionDbOperation.getAssigneeCount("" + inspectionID);

        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                assigneeCount++;
                inspectionAssignee.setName(settingPreference.getAssigneeLabel() + " " + assigneeCount);
            } else {
                assigneeCount++;
                inspectionAssignee.setName(getString(R.string.assignee_text) + " " + assigneeCount);
                settingPreference.setAssigneeLabel(getString(R.string.assignee_text));
            }
        }
        return inspectionAssignee;
    }

    /**
     * Each row's listeners capture its own assignee object and row view, so edit and delete act on
     * that row only; an empty name leaves the row's text as the layout default.
     */
    private void addNewAssigneeInLayout(final InspectionAssignee inspectionAssignee) {
        final View addAssignee = LayoutInflater.from(TemplateDetailListHeaderActivity.this).inflate(R.layout.add_assignee_layout, null);
        final TextView tvAssignee = addAssignee.findViewById(R.id.tvAssignee);
        final ImageView ivAssigneeDelete = addAssignee.findViewById(R.id.iv_delete);
        final ImageView ivAssigneeEdit = addAssignee.findViewById(R.id.iv_edit);
        if (!TextUtils.isEmpty(inspectionAssignee.getName()))
            tvAssignee.setText(inspectionAssignee.getName());
        ivAssigneeDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(inspectionAssignee, addAssignee);
            }
        });
        ivAssigneeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog(inspectionAssignee, tvAssignee);
            }
        });
        addAssigneeLayout.addView(addAssignee);
    }

    /**
     * Enables the up arrow; onSupportNavigateUp handles it by saving and finishing.
     */
    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.reference_detail_title);
        }
    }

    /**
     * Up and back both save before leaving; returning true tells the framework that navigation was
     * handled here.
     */
    @Override
    public boolean onSupportNavigateUp() {
        updateInspectionDetailInDB();
        return true;
    }

    /**
     * super is not called, so the screen closes only through the finish() in
     * updateInspectionDetailInDB, which runs after the save.
     */
    @Override
    public void onBackPressed() {
        updateInspectionDetailInDB();
    }


    /**
     * Builds the model from the form and the string fields, writes it for inspectionID, and then
     * calls finish.
     */
    private void updateInspectionDetailInDB() {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        Inspection inspection = prepareInspectionModel();
        if (inspection != null) {
            inspectionDbOperation.updateInspectionReferenceDetail(inspection, inspectionID);
        }
        finish();
    }

    /**
     * Reads each field from the current form and state fields. Text fields are trimmed, and a
     * blank title becomes "Inspection " plus today's date in app format. updatedAt is stamped with
     * the current time.
     */
    private Inspection prepareInspectionModel() {
        Inspection inspection = new Inspection();
        if (!TextUtils.isEmpty(etTitle.getText().toString().trim()))
            inspection.setTitle(etTitle.getText().toString().trim());
        else
            inspection.setTitle("Inspection " + AppUtility.getCurrentDateAppFormat());
        inspection.setJobReference(etJobRefrence.getText().toString().trim());

        // This is the database-format value set by setInspectionData or onDateSet; the display
        // text in etDate is never parsed back.
        inspection.setInspectionDate(inspectionDate);

        inspection.setAddress(etAddress.getText().toString().trim());
        inspection.setAuditManager(etAuditManager.getText().toString().trim());
        inspection.setAuditCompany(etAuditCompany.getText().toString().trim());
        inspection.setClientCompany(etClientCompany.getText().toString().trim());
        inspection.setContact(etClientContact.getText().toString().trim());
        inspection.setUpdatedAt(AppUtility.getCurrentDateTime());

        // Empty strings here record that there is no photo or map, after a delete or when none was
        // loaded.
        inspection.setSitePhoto(siteImage);
        inspection.setSiteImageCreatedAt(siteImageCreateAt);

        inspection.setLocationMap(mapImage);
        inspection.setLatitude(liveLatitude);
        inspection.setLongitude(liveLongitude);
        inspection.setMapImageCreatedAt(mapImageCreateAt);
        return inspection;
    }

    /**
     * Edits one assignee's name in a dialog. On Done, a non-blank trimmed value updates the row
     * text, the object and the database; a blank value leaves the name as it was.
     */
    private void showEditDialog(final InspectionAssignee assignee, final TextView tvAssignee) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetailListHeaderActivity.this);
        final View dialogView = LayoutInflater.from(TemplateDetailListHeaderActivity.this).inflate(R.layout.layout_edit_dialog, null);
        builder.setView(dialogView);
        final EditText etEdit = dialogView.findViewById(R.id.et_edit);
        etEdit.setText(assignee.getName());
        AppUtility.setCursorPosition(etEdit, assignee.getName());
        TextView tvTitle = dialogView.findViewById(R.id.tvTitle);
        // The title uses the stored label, for example "Edit Inspector", and falls back to the
        // edit_assignee string.
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel()))
                tvTitle.setText("Edit " + settingPreference.getAssigneeLabel());
            else
                tvTitle.setText(getString(R.string.edit_assignee));
        } else
            tvTitle.setText(getString(R.string.edit_assignee));
        builder.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppUtility.hideSoftKeyboard(TemplateDetailListHeaderActivity.this, dialogView);
                dialog.dismiss();
                if (!TextUtils.isEmpty(etEdit.getText().toString().trim())) {
                    tvAssignee.setText(etEdit.getText().toString().trim());
                    assignee.setName(etEdit.getText().toString().trim());
                    updateInspectionAssignee(assignee);
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // getButton returns the buttons only once the dialog exists, so builder.show() comes first
        // and the colours are set on the shown dialog.
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
            dialog.show();
        }
    }

    /**
     * Writes only the assignee's name, through updateAssigneeName, keyed by the id set when the
     * row was added or loaded.
     */
    private void updateInspectionAssignee(InspectionAssignee assignee) {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        inspectionDbOperation.updateAssigneeName(assignee);
    }

    /**
     * Asks before deleting an assignee, with a title and message that use the stored label or
     * "Assignee". On Yes, the row leaves the layout first and the database record is then marked
     * deleted.
     */
    private void showDeleteDialog(final InspectionAssignee assignee, final View view) {
        Typeface typeface = ResourcesCompat.getFont(TemplateDetailListHeaderActivity.this, R.font.roboto_font_family_regular);
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetailListHeaderActivity.this);
        if (settingPreference != null) {
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())) {
                builder.setTitle(AppUtility.getAlertDialogTitle(typeface, "Delete " + settingPreference.getAssigneeLabel()));
                builder.setMessage(getString(R.string.delet_inspection_assignee) + " " + settingPreference.getAssigneeLabel() + "?");
            } else {
                builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.delete_assignee_title)));
                builder.setMessage(getString(R.string.delet_inspection_assignee) + " Assignee?");
            }
        } else {
            builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.delete_assignee_title)));
            builder.setMessage(getString(R.string.delet_inspection_assignee) + " Assignee?");
        }

        // The null check allows removing only the database record when no row view is given.
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (view != null)
                    addAssigneeLayout.removeView(view);
                deleteInspectionAssignee(assignee);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
            dialog.show();
        }
    }


    /**
     * A soft delete: the timestamp and flag are set on the object before the database call, which
     * receives the whole object.
     */
    private void deleteInspectionAssignee(InspectionAssignee assignee) {
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListHeaderActivity.this);
        assignee.setDeletedAt(AppUtility.getCurrentDateTime());
        assignee.setIsDeleted(true);
        inspectionDbOperation.deleteInspectionAssignee(assignee);
    }

    /**
     * monthOfYear from the picker counts from zero, so 1 is added before padding; for example,
     * index 2 becomes "03" and day 7 becomes "07". The current time of day is appended, so the
     * stored date-time string matches the format that convertDatabaseDateFormatToAppDateFormat
     * reads.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;
        String month = padToTwoDigits("" + monthOfYear);
        String day = padToTwoDigits("" + dayOfMonth);
        String date = year + "-" + month + "-" + day + " " + AppUtility.getCurrentTime();
        inspectionDate = date;
        String fromDate = AppUtility.convertDatabaseDateFormatToAppDateFormat(date);
        etDate.setText(fromDate);
    }

    /**
     * Pads only one-character input: "5" becomes "05", while "12" and "" come back unchanged.
     */
    String padToTwoDigits(String value) {
        return value.length() == 1 ? "0" + value : value;
    }

    /**
     * Items are matched by their label text, not by index. Take photo checks permissions from API
     * M upward. Choose from gallery goes straight to the picker above S_V2, asks for storage
     * permission from M through S_V2, and goes straight to the picker below M.
     */
    private void showSelectImageDialog() {
        Typeface typeface = ResourcesCompat.getFont(TemplateDetailListHeaderActivity.this, R.font.roboto_font_family_regular);
        final CharSequence[] options = {getResources().getString(R.string.take_photo),
                getResources().getString(R.string.choose_from_gallery),
                getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetailListHeaderActivity.this);
        builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.select_photot)));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals(getResources().getString(R.string.take_photo))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        checkCameraPermission();
                    else
                        cameraClicked();
                } else if (options[item].equals(getResources().getString(R.string.choose_from_gallery))) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        galleryClick();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // Clearing the flag makes a storage-permission grant open the gallery
                            // rather than the editor.
                            isEditImageClicked = false;
                            checkExternalPermission();
                        } else
                            galleryClick();
                    }
                } else if (options[item].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * If storage permission is held, the action runs at once, chosen by isEditImageClicked;
     * otherwise the same choice is made later in onRequestPermissionsResult, so the flag must be
     * set before this call.
     */
    private void checkExternalPermission() {
        if (ActivityCompat.checkSelfPermission(TemplateDetailListHeaderActivity.this,
                permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(TemplateDetailListHeaderActivity.this,
                    new String[]{permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            if (isEditImageClicked)
                editImageClick();
            else
                galleryClick();
        }
    }

    /**
     * Opens a picker over the shared image store. A launch failure, such as no app able to handle
     * the intent, is only printed, and nothing else happens.
     */
    private void galleryClick() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The camera launches only when both camera and storage permissions are held; otherwise both
     * are requested and cameraClicked runs from onRequestPermissionsResult.
     */
    private void checkCameraPermission() {
        if (ActivityCompat.checkSelfPermission(TemplateDetailListHeaderActivity.this,
                permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(TemplateDetailListHeaderActivity.this,
                        permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraClicked();
        } else {
            ActivityCompat.requestPermissions(TemplateDetailListHeaderActivity.this,
                    new String[]{permission.CAMERA, permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_CAMERA);
        }
    }

    private void cameraClicked() {
        File file = new File(AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this));
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        File newdir = file;
        File newfile = new File(newdir, AppUtility.getImageName());
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M)
            outputFileUri = Uri.fromFile(newfile);
        else
            outputFileUri = FileProvider.getUriForFile(TemplateDetailListHeaderActivity.this,
                    getApplicationContext().getPackageName() + ".provider", newfile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
        try {
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Results other than RESULT_OK are ignored in every branch. The camera branch does not read
     * data; it uses outputFileUri, since the camera wrote to that location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    saveImageInSDCard(outputFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A missing result intent is passed on as null, and the handler then shows "File
                // not found."
                showAndSaveGalleryImage2(data != null ? data.getData() : null);
            }
        } else if (requestCode == INSPECTION_MAP_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String imagePath = data.getStringExtra("google_map_image_path");
                    // Missing extras default to 0 and are kept as the string "0.0".
                    liveLatitude = data.getDoubleExtra("key_latitude", 0) + "";
                    liveLongitude = data.getDoubleExtra("longitude", 0) + "";
                    // An empty image path hides the map view and shows the hint, but mapImage
                    // keeps its earlier value, so the old name is still saved.
                    if (!TextUtils.isEmpty(imagePath)) {
                        mapImage = AppUtility.getImageNameFromImagePath(imagePath);
                        mapImageCreateAt = AppUtility.getCurrentDateTime();
                        ivMapImage.setVisibility(View.VISIBLE);
                        tvTapToAddLocation.setVisibility(View.GONE);
                        displayMapImage(imagePath);
                    } else {
                        ivMapImage.setVisibility(View.GONE);
                        tvTapToAddLocation.setVisibility(View.VISIBLE);
                    }
                }
            }
        } else if (requestCode == EDIT_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // The editor returns the new image location in the "edited_image_path" extra;
                    // it is parsed as a URI below.
                    Bundle bundle = data.getExtras();
                    String edited_image_path = bundle.getString("edited_image_path");
                    saveAndDisplayEditImage(edited_image_path);
                }
            }
        }
    }

    /**
     * Works on a background thread. It decodes the edited image from its real path, or falls back
     * to the content resolver, then scales it, runs checkExif and writes a new JPEG at quality 100
     * under a fresh name. The site-photo fields change on the UI thread after the file is closed,
     * so the row never shows a half-written file.
     */
    private void saveAndDisplayEditImage(final String editImagePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(editImagePath)) {
                    try {
                        String realPathFromURI = AppUtility.getRealPathFromURI(TemplateDetailListHeaderActivity.this, Uri.parse(editImagePath));
                        Bitmap thumbnail = BitmapFactory.decodeFile(realPathFromURI);

                        if (thumbnail == null) {
                            try {
                                thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(editImagePath));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        if (thumbnail != null) {
                            Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(thumbnail, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                            Bitmap output = AppUtility.checkExif(scaledBitmap, realPathFromURI);
                            //prepare extern directory where image is saved
                            File outputFile = new File(AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this), AppUtility.getImageName());
                            FileOutputStream out = new FileOutputStream(outputFile);
                            output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.flush();
                            out.close();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    final String imagePath = outputFile.getAbsolutePath();
                                    siteImage = AppUtility.getImageNameFromImagePath(imagePath);
                                    siteImageCreateAt = AppUtility.getCurrentDateTime();
                                    addSiteImageInLayout(imagePath);
                                }
                            });
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * The map image is shown from a full file path; callers either prefix the stored name with the
     * external directory or pass the path returned by the map screen.
     */
    private void displayMapImage(String imagePath) {
        imageLoaderUtil.displayFileImage(imagePath, ivMapImage);
    }

    /**
     * Decodes the picked image from its real path, or from the content resolver when no path
     * exists or the file decode fails. It then scales it, runs checkExif and writes a JPEG into
     * AppConstants.IMAGE_DIRECTORY. mkdir creates only the last directory level.
     */
    private void showAndSaveGalleryImage(Uri uri) {
        String realPathFromURI = AppUtility.getRealPathFromURI(TemplateDetailListHeaderActivity.this, uri);
        if (!TextUtils.isEmpty(realPathFromURI)) {
            Bitmap thumbnail = BitmapFactory.decodeFile(realPathFromURI);
            if (thumbnail == null) {
                try {
                    thumbnail = MediaStore.Images.Media.getBitmap(TemplateDetailListHeaderActivity.this.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (thumbnail != null) {
                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(thumbnail, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                Bitmap output = AppUtility.checkExif(scaledBitmap, realPathFromURI);
                try {
                    //create a file to write bitmap data
                    File myDir = new File(AppConstants.IMAGE_DIRECTORY);
                    if (!myDir.exists())
                        myDir.mkdir();
                    File savedFile = new File(myDir, AppUtility.getImageName());
                    FileOutputStream out = new FileOutputStream(savedFile);
                    output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    String imagePath = savedFile.getAbsolutePath();
                    siteImage = AppUtility.getImageNameFromImagePath(imagePath);
                    siteImageCreateAt = AppUtility.getCurrentDateTime();
                    addSiteImageInLayout(imagePath);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                Bitmap thumbnail = null;
                try {
                    thumbnail = MediaStore.Images.Media.getBitmap(TemplateDetailListHeaderActivity.this.getContentResolver(), uri);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (thumbnail != null) {
                    Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(thumbnail, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                    Bitmap output = AppUtility.checkExif(scaledBitmap, realPathFromURI);
                    //create a file to write bitmap data
                    File myDir = new File(AppConstants.IMAGE_DIRECTORY);
                    if (!myDir.exists())
                        myDir.mkdir();
                    File savedFile = new File(myDir, AppUtility.getImageName());

                    FileOutputStream out = new FileOutputStream(savedFile);
                    output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.flush();
                    out.close();
                    String imagePath = savedFile.getAbsolutePath();
                    siteImage = AppUtility.getImageNameFromImagePath(imagePath);
                    siteImageCreateAt = AppUtility.getCurrentDateTime();
                    addSiteImageInLayout(imagePath);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the UI thread, so the decode, scale and write all block the screen until they
     * finish. A null URI shows a toast, an empty real path returns without doing anything, and any
     * exception is printed, leaving the current photo in place.
     */
    private void showAndSaveGalleryImage2(Uri uri) {
        if (uri == null) {
            Toast.makeText(TemplateDetailListHeaderActivity.this, "File not found.", Toast.LENGTH_SHORT).show();
            return;
        }

        String realPathFromURI = AppUtility.getRealPathFromURI(TemplateDetailListHeaderActivity.this, uri);
        if (!TextUtils.isEmpty(realPathFromURI)) {
            File imgFile = new File(realPathFromURI);
            try {
                //prepare extern directory where image is saved
                File outputFileDirectory = new File(AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this));
                if (!outputFileDirectory.exists())//check file directory
                    outputFileDirectory.mkdir();
                // inSampleSize 1 and inScaled false decode the file at its full stored size; the
                // image is reduced only by the scaling step that follows.
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inSampleSize = 1;
                o.inScaled = false;
                Bitmap bm = BitmapFactory.decodeFile(realPathFromURI, o);
                if (bm == null)
                    bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(bm, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                Bitmap output = AppUtility.checkExif(scaledBitmap, realPathFromURI);
                // Each gallery pick gets a new file name, so the source image in the gallery is
                // never overwritten.
                File outputFile = new File(outputFileDirectory, AppUtility.getImageName());
                FileOutputStream out = new FileOutputStream(outputFile);
                output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                final String imagePath = outputFile.getAbsolutePath();
                siteImage = AppUtility.getImageNameFromImagePath(imagePath);
                siteImageCreateAt = AppUtility.getCurrentDateTime();
                addSiteImageInLayout(imagePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works on a background thread. It rewrites the captured file in place with the scaled copy,
     * so the file that outputFileUri points to becomes the stored photo. It does nothing if the
     * path cannot be resolved or the file is missing.
     */
    private void saveImageInSDCard(final Uri imageUri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String capturedImagePath = AppUtility.getRealPathFromURI(TemplateDetailListHeaderActivity.this, imageUri);
                    if (!TextUtils.isEmpty(capturedImagePath)) {
                        final File imageFile = new File(capturedImagePath);
                        if (imageFile.exists()) {
                            Bitmap thumbnail = BitmapFactory.decodeFile(capturedImagePath);
                            if (thumbnail == null) {
                                try {
                                    thumbnail = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (thumbnail != null) {
                                Bitmap scaledBitmap = ScalingUtilities.createScaledBitmap(thumbnail, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                                Bitmap output = AppUtility.checkExif(scaledBitmap, capturedImagePath);
                                FileOutputStream out = new FileOutputStream(imageFile);
                                output.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                out.flush();
                                out.close();
                                // Only when the camera-roll setting is on is the saved file also
                                // passed to AppUtility.displayImageInGallery.
                                if (settingPreference.isSavePhotosToCameraRoll())
                                    AppUtility.displayImageInGallery(TemplateDetailListHeaderActivity.this, imageFile);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String imagePath = imageFile.getAbsolutePath();
                                        siteImage = AppUtility.getImageNameFromImagePath(imagePath);
                                        siteImageCreateAt = AppUtility.getCurrentDateTime();
                                        addSiteImageInLayout(imagePath);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Clearing the container first keeps at most one site-photo row on screen. The row's delete
     * icon asks before clearing, and its edit icon opens the editor, with the same API-level
     * permission routing as the gallery choice.
     */
    private void addSiteImageInLayout(final String imagePath) {
        inspectionSiteImageLayout.removeAllViews();
        final View siteImageLayout = LayoutInflater.from(TemplateDetailListHeaderActivity.this).inflate(R.layout.inspection_site_image_layout, null);
        final ImageView ivSiteImage = siteImageLayout.findViewById(R.id.iv_site_image);
        final ImageView ivSiteDelete = siteImageLayout.findViewById(R.id.iv_delete);
        final ImageView ivSiteEdit = siteImageLayout.findViewById(R.id.iv_edit);
        imageLoaderUtil.displayFileImage(imagePath, ivSiteImage);
        ivSiteDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteSitePhotoDialog(siteImageLayout);
            }
        });
        ivSiteEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    editImageClick();
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Setting the flag makes a storage-permission grant open the editor rather
                        // than the gallery.
                        isEditImageClicked = true;
                        checkExternalPermission();
                    } else {
                        editImageClick();
                    }
                }
            }
        });
        inspectionSiteImageLayout.addView(siteImageLayout);
    }

    private void editImageClick() {
        Intent intent = new Intent(TemplateDetailListHeaderActivity.this, DarwingMainActivity.class);
        if (!TextUtils.isEmpty(siteImage)) {
            intent.setData(Uri.parse("file://" + AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this) + siteImage));
            intent.putExtra("path", AppUtility.getExternFileDirectory(TemplateDetailListHeaderActivity.this) + siteImage);
        }
        intent.putExtra("path_data", "add");
        startActivityForResult(intent, EDIT_IMAGE_REQUEST_CODE);
    }

    /**
     * Delete removes the row and clears both photo fields, so "" is saved when the screen is left;
     * the image file on disk is not touched here. The cancel button has no listener and just
     * closes the dialog.
     */
    private void showDeleteSitePhotoDialog(final View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(TemplateDetailListHeaderActivity.this);
        builder.setTitle(getString(R.string.delete_site_photo));
        builder.setMessage(getString(R.string.delete_site_photo_message));
        builder.setPositiveButton(getString(R.string.delete_button), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
                inspectionSiteImageLayout.removeView(view); // remove layout from linear layout ui
                siteImage = "";
                siteImageCreateAt = "";
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_button), null);
        AlertDialog dialog = builder.show();
        if (dialog != null) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(TemplateDetailListHeaderActivity.this, R.color.colorPrimary));
        }
    }

    /**
     * Permission request codes; their results arrive through onRequestPermissionsResult, apart
     * from activity results, so reusing a number such as 60 does not mix up the two callbacks.
     */
    private static final int MY_PERMISSIONS_CAMERA = 60;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;

    /**
     * Records whether a pending storage-permission request came from the edit icon (true) or the
     * gallery choice (false).
     */
    private boolean isEditImageClicked = false;

    /**
     * Continues the action that asked for permission only when the first result is granted; a
     * denial, or an empty result array from a cancelled request, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraClicked();
                }
                break;
            }
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (isEditImageClicked)
                        editImageClick();
                    else
                        galleryClick();
                }
                break;
            }
        }
    }
}
