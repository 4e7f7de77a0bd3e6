/*
 * Shows one checklist item of an inspection: its title and number, a pass, fail or N/A status, a
 * free-text comment, its follow-up actions and its photos, and writes changes through
 * InspectionDbOperation. onCreate restores the pending camera Uri, then initView reads the intent
 * extras, fills the views, loads stored photos and lays out the status buttons, and setListener
 * wires the status and add-action controls. onStart rebuilds the action list each time the screen
 * comes back to the front. Photos come from the camera, the gallery or DarwingMainActivity through
 * onActivityResult; they are scaled, passed through AppUtility.checkExif, written as JPEG into the
 * app's external files directory, recorded in or updated in the database, and shown in
 * photoLayout. Leaving by back or up saves the comment on a worker thread, which then finishes the
 * activity.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemImages;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItem;
import com.lorbenex.admin.onsitechecklist.models.InspectionChecklistItemAction;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.ScalingUtilities;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements View.OnClickListener only for the add-image icon; all other clicks use anonymous
 * listeners.
 */
public class InspectionSubCategoryDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    private final String LOG = InspectionSubCategoryDetailsActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private TextView tvPhoto, tvActionRequired, tvUnitesTest;
    private String categoryName;
    private TextView tvAddNewAction;
    private RadioGroup radioGroup;
    private RadioButton rbFail;
    private RadioButton rbPass;
    private RadioButton rbNa;
    private int categoryPosition;
    private int subCategoryPosition;
    /**
     * Deserialized from the "sub_category_model" extra; its id keys every action and image query
     * and every status, comment and image write.
     */
    private InspectionChecklistItem checklistItem;
    private TextView tvUnitesNo;
    private ImageView ivAddImage;
    private EditText etTestComment;
    /**
     * Arrives as a long but is cast to int for the status, comment and image writes, while the
     * action and image queries receive it as a string.
     */
    private long inspectionID;
    private LinearLayout addActionLayout, photoLayout;
    private InspectionDbOperation inspectionDbOperation;
    /**
     * Never read here except to be forwarded to AddNewActionActivity.
     */
    private int inspectionItemParentID;
    private ImageLoaderUtil imageLoaderUtil;
    /**
     * Width and height of the box that every incoming photo is scaled to fit; both come from the
     * same constant, so the box is square.
     */
    private final int aspectWidth = AppConstants.DEFAULT_IMAGE_SIZE;
    private final int aspectHeight = AppConstants.DEFAULT_IMAGE_SIZE;
    /**
     * Set by cameraClicked before the camera starts and read back when CAMERA_REQUEST_CODE
     * returns, because the camera writes to this Uri rather than returning the image in the result
     * intent.
     */
    private Uri outputFileUri;
    /**
     * These four codes must stay distinct: onActivityResult and onRequestPermissionsResult choose
     * a branch purely by comparing against them.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;
    private static final int EDIT_IMAGE_REQUEST_CODE = 80;
    private final int MY_PERMISSIONS_CAMERA = 60;
    /**
     * The storage permission request is shared by image editing and gallery picking, so this flag
     * records which of the two to resume once the permission is granted.
     */
    private boolean isEditImageClicked = false;
    /**
     * These three hold the image being edited, set when its edit icon is tapped and read when the
     * editor returns; only one pending edit is tracked at a time.
     */
    public String testImagePath;
    private int imageID;
    private ImageView imageView;
    private SettingPreference settingPreference;
    /**
     * The three status labels joined without separators, for example "PassFailN/A" with the
     * defaults, measured in setLabelsOrientation to decide the button layout.
     */
    private String totalLabelText = "";
    /**
     * Only ever set to true, once, by setLabelsOrientation during onCreate.
     */
    private boolean isVertical = false;

    // The camera writes to outputFileUri; a screen recreated while the camera is in front needs
    // it to find the photo.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("output_file_uri", outputFileUri);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the bundle is null and outputFileUri stays null until cameraClicked
        // sets it.
        if (savedInstanceState != null)
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        setContentView(R.layout.activity_category_details);

        AppUtility.checkScreenOrientation(this);
        // initView must come first: setListener attaches listeners to radioGroup and
        // tvAddNewAction, which initView looks up.
        initView();
        setListener();

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity loads any resources, so strings and layouts
        // are resolved against whatever context SettingPreference.onAttach returns.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first display and again after returning from AddNewActionActivity, so added or
        // edited actions appear without any result handling.
        getItemActionFromDataBase();
    }

    /**
     * Rebuilds addActionLayout from the database rows for this inspection and checklist item;
     * nothing is drawn if either the item or the layout is missing.
     */
    private void getItemActionFromDataBase() {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        if (checklistItem != null && addActionLayout != null) {
            // Cleared first so that repeated onStart calls replace the rows instead of appending
            // duplicates.
            addActionLayout.removeAllViews();
            ArrayList<InspectionChecklistItemAction> allItemAction = inspectionDbOperation.getAllItemAction("" + inspectionID, checklistItem.getId() + "");
            if (allItemAction != null && allItemAction.size() > 0) {
                for (int i = 0; i < allItemAction.size(); i++) {
                    addItemActionInLayout(allItemAction.get(i));
                }
            }
        }
    }

    /**
     * Inflates one action row, fills title, assignee, due date and completion icon, and makes the
     * row open the action for editing.
     */
    private void addItemActionInLayout(final InspectionChecklistItemAction itemAction) {
        // Inflated without a parent, so the row's root layout attributes are not applied and
        // addView gives it the LinearLayout defaults.
        View view = LayoutInflater.from(this).inflate(R.layout.child_item_action_layout, null);

        TextView tvAction = view.findViewById(R.id.tvAction);
        TextView tvAssignee = view.findViewById(R.id.tvAssignee);
        TextView tvDueDate = view.findViewById(R.id.tvDueDate);
        ImageView ivIsComplete = view.findViewById(R.id.ivIsComplete);
        // With a custom assignee label such as "Inspector" the placeholder reads "No Inspector
        // Selected"; an empty label falls back to the string resource.
        String noAssignee="";
        if (settingPreference!=null){
            if (!TextUtils.isEmpty(settingPreference.getAssigneeLabel())){
                noAssignee="No "+settingPreference.getAssigneeLabel()+" Selected";
            }else {
                noAssignee=getString(R.string.no_assignee_selected);
            }
        }
        tvAction.setText(itemAction.getActionTitle());

        // The stored value "Unassigned", in any letter case, is shown the same way as an empty
        // assignee.
        if (!TextUtils.isEmpty(itemAction.getAssigneName())) {
            if (itemAction.getAssigneName().equalsIgnoreCase("Unassigned")) {
                tvAssignee.setText(noAssignee);
            } else {
                tvAssignee.setText(itemAction.getAssigneName());
            }
        } else {
            tvAssignee.setText(noAssignee);
        }

        // Likewise "No Due Date", in any letter case, is treated the same as an empty due date and
        // shows the localized placeholder.
        if (!TextUtils.isEmpty(itemAction.getDueDate())) {
            if (itemAction.getDueDate().equalsIgnoreCase("No Due Date")) {
                tvDueDate.setText(getString(R.string.no_date_set));
            } else {
                tvDueDate.setText(itemAction.getDueDate());
            }
        } else {
            tvDueDate.setText(getString(R.string.no_date_set));
        }
        if (itemAction.getIsCompleted()) {
            ivIsComplete.setImageResource(R.mipmap.tick_);
        } else {
            ivIsComplete.setImageResource(R.mipmap.circle);
        }

        // Passing item_action_model makes this tap open the existing action; the add button below
        // sends the same extras without it.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSubCategoryDetailsActivity.this, AddNewActionActivity.class);
                intent.putExtra("item_action_model", itemAction);
                intent.putExtra("inspection_id", inspectionID);
                intent.putExtra("check_list_item_id", checklistItem.getId());
                intent.putExtra("inspection_item_parent_id", inspectionItemParentID);
                startActivity(intent);
            }
        });
        addActionLayout.addView(view);

    }

    private void setListener() {


        // setChecked also fires this listener, so isPressed limits database writes to real
        // touches; the numeric codes 1, 2 and 3 written for pass, fail and N/A are separate from
        // the AppConstants values stored on the in-memory model.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.rb_pass:
                        if (rbPass.isPressed() && checklistItem != null) {
                            checklistItem.setStatus(AppConstants.PASS);
                            updateCheckListStatus(1, checklistItem);
                        }
                        break;
                    case R.id.rb_fail:
                        if (rbFail.isPressed() && checklistItem != null) {
                            checklistItem.setStatus(AppConstants.FAIL);
                            updateCheckListStatus(2, checklistItem);
                        }
                        break;
                    case R.id.rb_na:
                        if (rbNa.isPressed() && checklistItem != null) {
                            checklistItem.setStatus(AppConstants.N_A);
                            updateCheckListStatus(3, checklistItem);
                        }
                        break;

                }

            }
        });

        // Starts AddNewActionActivity with only the inspection, item and parent ids and no
        // item_action_model extra; the new action shows up through onStart.
        tvAddNewAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InspectionSubCategoryDetailsActivity.this, AddNewActionActivity.class);
                intent.putExtra("inspection_id", inspectionID);
                intent.putExtra("check_list_item_id", checklistItem.getId());
                intent.putExtra("inspection_item_parent_id", inspectionItemParentID);
                startActivity(intent);
            }
        });
    }

    /* Update checklist item status */
    private void updateCheckListStatus(int status, InspectionChecklistItem checklistItem) {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        inspectionDbOperation.updateCheckListItemStatusCategory(checklistItem.getId(), status, (int) inspectionID);
    }

    /**
     * Reads the launch extras, looks up the views, fills them from the checklist item and the
     * database, applies the configurable status labels and then picks the button layout.
     */
    private void initView() {

        settingPreference=new SettingPreference(this);
        imageLoaderUtil = new ImageLoaderUtil();
        categoryName = getIntent().getStringExtra("category_name");
        // Each missing int or long extra defaults to 0; the positions only affect the displayed
        // number.
        categoryPosition = getIntent().getIntExtra("category_position", 0);
        subCategoryPosition = getIntent().getIntExtra("sub_category_position", 0);
        // Null when the extra is absent; setCheckListItemDetail checks for that, but the image
        // query that follows dereferences the item.
        checklistItem = (InspectionChecklistItem) getIntent().getSerializableExtra("sub_category_model");
        inspectionID = getIntent().getLongExtra("inspection_id", 0);
        inspectionItemParentID = getIntent().getIntExtra("inspection_item_parent_id", 0);
        mToolbar = findViewById(R.id.toolbar);
        tvPhoto = findViewById(R.id.tv_hadding);
        tvActionRequired = findViewById(R.id.tv_text_hadding);
        tvUnitesTest = findViewById(R.id.tv_unites_test);
        tvAddNewAction = findViewById(R.id.tvAddNewAction);
        radioGroup = findViewById(R.id.radioGroup);
        rbFail = findViewById(R.id.rb_fail);
        rbPass = findViewById(R.id.rb_pass);
        rbNa = findViewById(R.id.rb_na);
        tvUnitesNo = findViewById(R.id.tv_unites_no);
        ivAddImage = findViewById(R.id.iv_add_image);
        ivAddImage.setOnClickListener(this);
        etTestComment = findViewById(R.id.etTestComment);
        addActionLayout = findViewById(R.id.addActionLayout);
        photoLayout = findViewById(R.id.photoLayout);

        // Initial radio checks are set here, before setListener attaches the status listener, so
        // restoring the saved status writes nothing.
        setCheckListItemDetail();
        setUpToolbar();
        // Needs photoLayout and imageLoaderUtil, both assigned above.
        getCheckListImagesFromDatabase();
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        rbNa.setTypeface(typeface);
        rbPass.setTypeface(typeface);
        rbFail.setTypeface(typeface);

        // Each label falls back to the English default when its preference is empty, and every
        // chosen label is appended to totalLabelText in pass, fail, N/A order.
        if (settingPreference!=null) {

            if (!TextUtils.isEmpty(settingPreference.getPassLabel())) {
                rbPass.setText(settingPreference.getPassLabel());
                totalLabelText=totalLabelText.concat(settingPreference.getPassLabel());
            }else{
                rbPass.setText("Pass");
                totalLabelText=totalLabelText.concat("Pass");
            }

            if (!TextUtils.isEmpty(settingPreference.getFailLabel())) {
                rbFail.setText(settingPreference.getFailLabel());
                totalLabelText=totalLabelText.concat(settingPreference.getFailLabel());
            }else{
                rbFail.setText("Fail");
                totalLabelText=totalLabelText.concat("Fail");
            }

            if (!TextUtils.isEmpty(settingPreference.getNaLabel())) {
                rbNa.setText(settingPreference.getNaLabel());
                totalLabelText=totalLabelText.concat(settingPreference.getNaLabel());
            }else{
                rbNa.setText("N/A");
                totalLabelText=totalLabelText.concat("N/A");
            }
        }
        // Must follow the label loop, because the measurement uses the final totalLabelText.
        setLabelsOrientation();

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }
    /**
     * Lays the three status buttons in a row when their joined label text fits the space left
     * beside the title, otherwise stacks them. Available width is the screen width minus a margin
     * that grows with the width band: up to 720 px uses 310 dp, 721 to 1080 px uses 360 dp, wider
     * uses 400 dp. For a 1080 px screen with xdpi 420, dpToPx(360) is round(360 × 420 / 160) =
     * 945, leaving 135 px for the text. The tablet and phone branches use the same bands and
     * margins.
     */
    private void setLabelsOrientation() {
        DisplayMetrics displayMetrics=new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth=displayMetrics.widthPixels;
        int titleTextWidth = (int) calculateWidth(totalLabelText);
        if (getResources().getBoolean(R.bool.isTablet)){
            if (screenWidth<=720){
                int margin = dpToPx(310);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }else if (screenWidth>700 && screenWidth<=1080){
                int margin = dpToPx(360);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }else if (screenWidth>1080){
                int margin = dpToPx(400);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }
        }else {
            if (screenWidth<=720){
                int margin = dpToPx(310);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }else if (screenWidth>700 && screenWidth<=1080){
                int margin = dpToPx(360);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }else if (screenWidth>1080){
                int margin = dpToPx(400);
                int w = screenWidth-margin;
                if (titleTextWidth>w){
                    isVertical=true;
                }
            }
        }
        // Vertical mode anchors the group to the start below the title and gives each button full
        // width; horizontal mode anchors it to the end with wrapped buttons. The top margin of 30
        // is in raw pixels, not dp.
        if (isVertical){
            RelativeLayout.LayoutParams radioGParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioGParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
            radioGParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            radioGParams.addRule(RelativeLayout.BELOW,R.id.tv_unites_test);
            radioGParams.setMargins(0,30,0,0);
            radioGroup.setLayoutParams(radioGParams);
            radioGroup.setOrientation(LinearLayout.VERTICAL);
            rbPass.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rbFail.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rbNa.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }else {
            RelativeLayout.LayoutParams radioGParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            radioGParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
            radioGParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            radioGParams.addRule(RelativeLayout.BELOW,R.id.tv_unites_test);
            radioGParams.setMargins(0,30,0,0);
            radioGroup.setLayoutParams(radioGParams);
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            rbPass.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rbFail.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rbNa.setLayoutParams(new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        }
    }

    /* Get checklist images from database */
    private void getCheckListImagesFromDatabase() {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(this);
        }
        ArrayList<InspectionCheckListItemImages> allInspectionCheckListItemImages = inspectionDbOperation.getAllInspectionCheckListItemImages("" + inspectionID, checklistItem.getId() + "");
        if (allInspectionCheckListItemImages != null && allInspectionCheckListItemImages.size() > 0) {
            for (int i = 0; i < allInspectionCheckListItemImages.size(); i++) {
                InspectionCheckListItemImages imageModel = allInspectionCheckListItemImages.get(i);
                // The stored value is whatever the save paths passed through
                // AppUtility.getImageNameFromImagePath, and the directory string is prepended by
                // plain concatenation to rebuild the full path.
                addImageInLayout(AppUtility.getExternFileDirectory(this) + imageModel.getInspectionImage(), imageModel.getId(), false);
            }
        }
    }

    /**
     * Fills title, number, status and comment from the checklist item; the number is shown only
     * when the title is non-empty.
     */
    private void setCheckListItemDetail() {
        if (checklistItem != null) {
            if (!TextUtils.isEmpty(checklistItem.getInspectionTitle())) {
                tvUnitesTest.setText(checklistItem.getInspectionTitle());
                // Positions are zero-based, so category 0 and sub-category 2 display as "1.3".
                tvUnitesNo.setText((categoryPosition + 1) + "." + (subCategoryPosition + 1));
            }
            // A status of zero or below means no choice yet and clears the group; a positive value
            // matching none of the three constants leaves the checks untouched.
            if (checklistItem.getStatus() > 0) {
                if (checklistItem.getStatus() == AppConstants.PASS) {
                    rbNa.setChecked(false);
                    rbPass.setChecked(true);
                    rbFail.setChecked(false);
                } else if (checklistItem.getStatus() == AppConstants.FAIL) {
                    rbNa.setChecked(false);
                    rbPass.setChecked(false);
                    rbFail.setChecked(true);
                } else if (checklistItem.getStatus() == AppConstants.N_A) {
                    rbNa.setChecked(true);
                    rbPass.setChecked(false);
                    rbFail.setChecked(false);
                }
            } else {
                radioGroup.clearCheck();
            }

            if (!TextUtils.isEmpty(checklistItem.getComments())) {
                etTestComment.setText(checklistItem.getComments());
                // Moves the cursor according to AppUtility.setCursorPosition after the text is
                // set.
                AppUtility.setCursorPosition(etTestComment, checklistItem.getComments());
            } else {
                etTestComment.setText("");
            }

        }
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            if (!TextUtils.isEmpty(categoryName)) {
                actionBar.setTitle(categoryName);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        updateCheckListComment();
        setResult(RESULT_OK);
        return true;
    }
    /**
     * Converts dp to pixels using the physical horizontal dots per inch rather than the display
     * density; with xdpi 320 each dp becomes 2 px, so 310 dp is 620 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi  / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }
    /**
     * Measures the tight glyph bounds of the text at a fixed 12 px size with the default typeface,
     * not the radio buttons' own font or size; an empty string measures 0.
     */
    public double calculateWidth(String text){
        Paint paint = new Paint();
        paint.setTextSize(12);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        float width;
        Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        width = textBounds.width();
        return width;
    }

    @Override
    public void onBackPressed() {
        updateCheckListComment();
        setResult(RESULT_OK);
    }

    /**
     * Reads the trimmed comment on the UI thread, writes it on a new thread, then finishes on the
     * UI thread, so the write completes before the screen closes.
     */
    private void updateCheckListComment() {
        final String comment = etTestComment.getText().toString().trim();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null) {
                    inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryDetailsActivity.this);
                }
                if (checklistItem != null) {
                    inspectionDbOperation.updateCheckListItemComment(checklistItem.getId(), comment, (int) inspectionID);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        thread.start();
    }

    /* Add selected image in photo layout */
    private void addImageInLayout(final String imagePath, final int id, boolean isEditable) {
        final View view = LayoutInflater.from(InspectionSubCategoryDetailsActivity.this).inflate(R.layout.inspection_site_image_layout, null);
        final ImageView ivSiteImage = view.findViewById(R.id.iv_site_image);
        ImageView ivDelete = view.findViewById(R.id.iv_delete);
        ImageView ivEdit = view.findViewById(R.id.iv_edit);

        imageLoaderUtil.displayFileImage(imagePath, ivSiteImage);
        // The path rides in the view tag keyed by R.id.iv_edit so that an edit after an earlier
        // edit starts from the newest file, which updateCheckListImage writes back into this tag.
        ivSiteImage.setTag(R.id.iv_edit, imagePath);
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole inflated row is handed over so that a confirmed delete can remove it
                // from photoLayout.
                showImageDeleteDialog(view, id);
            }
        });
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                testImagePath = (String) ivSiteImage.getTag(R.id.iv_edit);
                imageID = id;
                imageView = ivSiteImage;
                // S_V2 is API 32, so the storage permission is requested only on API 23 to 32;
                // older and newer versions open the editor directly.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        isEditImageClicked = true;
                        checkExternalPermission();
                    } else {
                        editImageClick(testImagePath);
                    }
                } else {
                    editImageClick(testImagePath);
                }
            }
        });
        photoLayout.addView(view);
    }

    private void editImageClick(String testImagePath) {
        Intent editIntent = new Intent(this, DarwingMainActivity.class);
        if (!TextUtils.isEmpty(testImagePath)) {
            editIntent.setData(Uri.parse("file://" + testImagePath));
            editIntent.putExtra("path", testImagePath);
        }
        editIntent.putExtra("path_data", "add");
        startActivityForResult(editIntent, EDIT_IMAGE_REQUEST_CODE);
    }


    /* Show image delete dialog */
    private void showImageDeleteDialog(final View imageLayout, final int id) {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.warning)));

        builder.setMessage(getString(R.string.check_list_delete_image_message));
        builder.setPositiveButton(getString(R.string.delete_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteCheckListPhoto(imageLayout, id);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel_button), null);
        AlertDialog dialog = builder.show();
        // The buttons are recolored after show because AlertDialog.getButton returns null until
        // the dialog has been created.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.show();
    }

    /* Delete checklist photo */
    private void deleteCheckListPhoto(final View imageLayout, final int id) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null) {
                    inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryDetailsActivity.this);
                }
                inspectionDbOperation.deleteInspectionCheckListItemImage(id, checklistItem.getId(), (int) inspectionID);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        photoLayout.removeView(imageLayout);
                    }
                });

            }
        });
        thread.start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_add_image:
                showSelectImageDialog();
                break;
        }

    }

    /**
     * Offers camera, gallery or cancel, and identifies the chosen option by comparing its text
     * against the same string resources.
     */
    private void showSelectImageDialog() {
        Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);
        final CharSequence options[] = new CharSequence[]{getResources().getString(R.string.take_photo),
                getResources().getString(R.string.choose_from_gallery), getResources().getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.select_photot)));
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (options[which].equals(getResources().getString(R.string.take_photo))) {
                    // Camera permission is checked at runtime only from API 23; earlier versions
                    // grant it at install.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkCameraPermission();
                    } else {
                        cameraClicked();
                    }
                } else if (options[which].equals(getResources().getString(R.string.choose_from_gallery))) {
                    // Gallery access follows the same API 23 to 32 storage-permission rule as
                    // editing, with the flag cleared so a later grant opens the gallery rather
                    // than the editor.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            isEditImageClicked = false;
                            checkExternalPermission();
                        } else {
                            galleryClick();
                        }
                    } else {
                        galleryClick();
                    }
                } else if (options[which].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * When the permission is missing the request result is handled in onRequestPermissionsResult;
     * otherwise the pending edit or gallery action runs immediately based on isEditImageClicked.
     */
    private void checkExternalPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            if (isEditImageClicked) {
                editImageClick(testImagePath);
            } else {
                galleryClick();
            }
        }
    }

    /**
     * Picks from the shared image collection; if no app can handle the intent the exception is
     * printed and nothing is shown.
     */
    private void galleryClick() {
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs both camera and storage permissions; if either is missing both are requested together
     * under MY_PERMISSIONS_CAMERA.
     */
    private void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            cameraClicked();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_CAMERA);
        }
    }

    /**
     * Creates a freshly named file in the external files directory and asks the camera app to
     * write the photo into it.
     */
    private void cameraClicked() {

        File sdCardDirectory = new File(AppUtility.getExternFileDirectory(this));
        // Create the storage directory if it does not exist
        if (!sdCardDirectory.isDirectory()) {
            sdCardDirectory.mkdirs();
        }
        String ImageName = AppUtility.getImageName();
        File imageFile = new File(sdCardDirectory, ImageName);

        // Up to API 23 a plain file Uri is used; from API 24 the Uri comes from FileProvider,
        // which requires a provider registered under the package name plus ".provider" that covers
        // this directory.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
            outputFileUri = Uri.fromFile(imageFile);
        } else {
            outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
        }
        try {
            // If no camera app is available the exception is printed and outputFileUri keeps
            // pointing at a file that was never written.
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(cameraIntent, CAMERA_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The camera result ignores the returned intent and uses the saved outputFileUri; a
        // cancelled capture records nothing.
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
                // The gallery result assumes a non-null intent; a null Uri inside it is handled by
                // showAndSaveGalleryImage2 with a toast.
                Uri selectedImage = data.getData();
                showAndSaveGalleryImage2(selectedImage, false);
            }
        } else if (requestCode == EDIT_IMAGE_REQUEST_CODE) {
            // The editor returns a path string in "edited_image_path", parsed into a Uri and saved
            // with isEdit true so that the existing row is updated instead of a new one added.
            if (resultCode == RESULT_OK && data != null) {
                String imagePath = data.getExtras().getString("edited_image_path");
                Uri uri = Uri.parse(imagePath);
                showAndSaveGalleryImage2(uri, true);
            }
        }
    }


    /* Save and display gallery image */
    private void showAndSaveGalleryImage(final Uri selectedImage, final boolean isEdit) {
        final ProgressDialog progressDialog = getProgressDialog();
        progressDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                String imagePath = AppUtility.getRealPathFromURI(InspectionSubCategoryDetailsActivity.this, selectedImage);
                if (!TextUtils.isEmpty(imagePath)) {
                    Bitmap resizeImage = BitmapFactory.decodeFile(imagePath);
                    if (resizeImage == null) {
                        try {
                            resizeImage = MediaStore.Images.Media.getBitmap(InspectionSubCategoryDetailsActivity.this.getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (resizeImage != null) {
                        Bitmap bitmap = ScalingUtilities.createScaledBitmap(
                                resizeImage, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);

                        Bitmap portraitBitmap = AppUtility.checkExif(bitmap, imagePath);
                        try {
                            File file = new File(AppUtility.getExternFileDirectory(InspectionSubCategoryDetailsActivity.this));
                            if (file.exists() == false)
                                file.mkdir();
                            File savedImageFile = new File(file, AppUtility.getImageName());

                            // Quality 100 keeps JPEG compression loss to a minimum; the stream is
                            // flushed and closed before the path is recorded.
                            FileOutputStream memoryoutput = new FileOutputStream(savedImageFile);
                            portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, memoryoutput);
                            memoryoutput.flush();
                            memoryoutput.close();
                            final String finalImagePath = savedImageFile.getAbsolutePath();
                            if (isEdit) {
                                updateCheckListImage(finalImagePath, progressDialog);
                            } else {
                                String dated = getImageDate(imagePath);
                                final long id = addCheckListItemImageInDatabase(AppUtility.getImageNameFromImagePath(finalImagePath), dated);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (progressDialog != null && progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                        if (!isEdit) {
                                            addImageInLayout(finalImagePath, (int) id, false);
                                        }
                                    }
                                });


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                } else {

                    try {
                        Bitmap resizeImage = null;
                        try {
                            resizeImage = MediaStore.Images.Media.getBitmap(InspectionSubCategoryDetailsActivity.this.getContentResolver(), selectedImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (resizeImage != null) {
                            Bitmap bitmap = ScalingUtilities.createScaledBitmap(
                                    resizeImage, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                            Bitmap portraitBitmap = AppUtility.checkExif(bitmap, imagePath);
                            File file = new File(AppUtility.getExternFileDirectory(InspectionSubCategoryDetailsActivity.this));
                            if (file.exists() == false)
                                file.mkdir();
                            File savedImageFile = new File(file, AppUtility.getImageName());
                            FileOutputStream memoryoutput = new FileOutputStream(savedImageFile);
                            portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, memoryoutput);
                            memoryoutput.flush();
                            memoryoutput.close();
                            final String finalImagePath = savedImageFile.getAbsolutePath();
                            String dated = getImageDate(imagePath);
                            final long id = addCheckListItemImageInDatabase(AppUtility.getImageNameFromImagePath(finalImagePath), dated);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    addImageInLayout(finalImagePath, (int) id, false);

                                }
                            });

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }
        });
        thread.start();


    }

    /**
     * Copies a picked or edited image into the app's directory on the calling thread: resolves the
     * real path, decodes it, scales it to the square box, applies checkExif, writes a new JPEG
     * under a fresh name and then updates or adds the database row. A null Uri shows a toast, and
     * a path that cannot be resolved closes the dialog with nothing saved.
     */
    private void showAndSaveGalleryImage2(Uri selectedImage, final boolean isEdit) {
        final ProgressDialog progressDialog = getProgressDialog();
        progressDialog.show();
        if (selectedImage == null) {
            progressDialog.dismiss();
            Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
            return;
        }
        String pickedImagePath = AppUtility.getRealPathFromURI(this, selectedImage);
        if (!TextUtils.isEmpty(pickedImagePath)) {
            File pickedImageFile = new File(pickedImagePath);
            try {
                File file = new File(AppUtility.getExternFileDirectory(InspectionSubCategoryDetailsActivity.this));
                if (!file.exists()) {
                    file.mkdir();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Sample size 1 and inScaled false decode the file at its full pixel size, leaving
                // all downsizing to createScaledBitmap.
                options.inSampleSize = 1;
                options.inScaled = false;

                Bitmap bitmap = BitmapFactory.decodeFile(pickedImagePath, options);

                bitmap = ScalingUtilities.createScaledBitmap(
                        bitmap, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                Bitmap portraitBitmap = AppUtility.checkExif(bitmap, pickedImagePath);

                File savedImageFile = new File(file, AppUtility.getImageName());

                FileOutputStream memoryoutput = new FileOutputStream(savedImageFile);
                portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, memoryoutput);
                memoryoutput.flush();
                memoryoutput.close();
                final String  savedImagePath = savedImageFile.getAbsolutePath();

                    // When editing, the row identified by imageID is pointed at the new file
                    // instead of inserting another row.
                    if (isEdit) {
                        updateCheckListImage(savedImagePath, progressDialog);
                    } else {
                        // The date is read from the copy just written, so it reflects when it was
                        // saved here rather than when the original photo was taken.
                        String dated = getImageDate(savedImagePath);
                        final long id = addCheckListItemImageInDatabase(AppUtility.getImageNameFromImagePath(savedImagePath), dated);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (!isEdit) {
                                    addImageInLayout(savedImagePath, (int) id, false);
                                }
                            }
                        });


                    }

            } catch (Exception e) {
                e.printStackTrace();
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } else {
            progressDialog.dismiss();
        }

    }

    /**
     * Formats the file's last-modified time; a missing file reports 0, so the date becomes
     * whatever AppUtility.getDateFromMillis makes of 0.
     */
    private String getImageDate(String imagePath) {
        return AppUtility.getDateFromMillis(new File(imagePath).lastModified());
    }

    /**
     * Points the image row saved in imageID at the new file name, then shows the new file in the
     * thumbnail saved in imageView and refreshes its tag, so a further edit starts from this file.
     */
    private void updateCheckListImage(final String imagePath, final ProgressDialog progressDialog) {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryDetailsActivity.this);
        }
        inspectionDbOperation.updateInspectionCheckListItemImage(imageID, checklistItem.getId(), (int) inspectionID, AppUtility.getImageNameFromImagePath(imagePath));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (imageView != null) {
                    imageLoaderUtil.displayFileImage(imagePath, imageView);
                    imageView.setTag(R.id.iv_edit, imagePath);
                }
            }
        });

    }

    /**
     * Not cancelable, so only the code paths that call dismiss can close it; each save creates its
     * own dialog.
     */
    private ProgressDialog getProgressDialog() {
        ProgressDialog progressDialog = new ProgressDialog(InspectionSubCategoryDetailsActivity.this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Adding image..");
        return progressDialog;
    }

    /* Save image from camera */
    private void saveImageInSDCard(final Uri outputUri) {

        final ProgressDialog progressDialog = getProgressDialog();
        progressDialog.show();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String imagePath = AppUtility.getRealPathFromURI(InspectionSubCategoryDetailsActivity.this, outputUri);
                    if (!TextUtils.isEmpty(imagePath)) {
                        final File imageFile = new File(imagePath);
                        if (imageFile.exists()) {
                            Bitmap resizeImage = BitmapFactory.decodeFile(imagePath);
                            if (resizeImage == null) {
                                try {
                                    resizeImage = MediaStore.Images.Media.getBitmap(InspectionSubCategoryDetailsActivity.this.getContentResolver(), outputUri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // If both decodes fail resizeImage is still null here; anything thrown
                            // from there on is caught below and closes the dialog.
                            Bitmap bitmap = ScalingUtilities.createScaledBitmap(
                                    resizeImage, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);

                            Bitmap portraitBitmap = AppUtility.checkExif(bitmap, imagePath);


                            // Writes over the camera's own output file, so only the scaled version
                            // remains on disk.
                            FileOutputStream memoryoutput = new FileOutputStream(imageFile);
                            portraitBitmap.compress(Bitmap.CompressFormat.JPEG, 100, memoryoutput);
                            memoryoutput.flush();
                            memoryoutput.close();
                            if (settingPreference.isSavePhotosToCameraRoll()) {
                                AppUtility.displayImageInGallery(InspectionSubCategoryDetailsActivity.this, imageFile);
                            }
                            String dated = AppUtility.getCurrentImageDateTime();
                            final long id = addCheckListItemImageInDatabase(AppUtility.getImageNameFromImagePath(imageFile.getAbsolutePath()), dated);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                    addImageInLayout(imageFile.getAbsolutePath(),
                                            (int) id, false);
                                }
                            });
                            // Returns early so that the dismiss below runs only when the path is
                            // empty or the file does not exist, and in that case it is called from
                            // the worker thread.
                            return;
                        }
                    }
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Inserts an image row and returns the id given by addInspectionCheckListItemImage, which
     * callers cast to int as the thumbnail's id for later delete and edit; it runs on whichever
     * thread calls it.
     */
    private long addCheckListItemImageInDatabase(String imageName, String dated) {
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(InspectionSubCategoryDetailsActivity.this);
        }
        InspectionCheckListItemImages images = prepareItemImageModel(imageName, dated);
        return inspectionDbOperation.addInspectionCheckListItemImage(images);
    }

    /**
     * Builds the row with the current time as creation time and the given date as the image date;
     * the item id is left unset when no checklist item was passed in.
     */
    private InspectionCheckListItemImages prepareItemImageModel(String imageName, String dated) {
        InspectionCheckListItemImages images = new InspectionCheckListItemImages();
        images.setInspectionId((int) inspectionID);
        if (checklistItem != null) {
            images.setInspectionItemId(checklistItem.getId());
        }
        images.setInspectionImage(imageName);
        images.setCreatedAt(AppUtility.getCurrentDateTime());
        images.setIsDeleted(false);
        images.setImageCreatedAt(dated);
        return images;
    }

    /**
     * Only the first result is checked, which for the camera request is the CAMERA permission
     * since it is listed first; a denial does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The flag set before the request decides whether the grant resumes an edit of
                    // testImagePath or opens the gallery.
                    if (isEditImageClicked) {
                        editImageClick(testImagePath);
                    } else {
                        galleryClick();
                    }
                }
            }
            break;
            case MY_PERMISSIONS_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraClicked();
                }
            }
            break;
        }
    }


}
