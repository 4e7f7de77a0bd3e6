/*
 * Runs the settings screen for inspections and reports. Stored values from SettingPreference fill
 * two switches, an image-quality seek bar, two text fields and the company logo, and they are
 * written back on a worker thread when the user leaves with back or up. The logo comes from the
 * camera or the gallery after runtime permission checks. The picture is scaled, its EXIF
 * orientation is applied, it is saved as a JPEG in the app's image folder on a worker thread, and
 * it is then shown. Choosing a language in the dialog stores the new locale and closes every
 * screen of the task.
 */
package com.lorbenex.admin.onsitechecklist;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentManager;

import com.lorbenex.admin.onsitechecklist.language.ILangSelectListner;
import com.lorbenex.admin.onsitechecklist.language.LanguageDialog;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.MyPref;
import com.lorbenex.admin.onsitechecklist.utils.ScalingUtilities;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Acts as click listener for the logo and report-setting views, and as the language dialog's
 * listener, so a chosen language comes back through selectedLanguage.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener, ILangSelectListner{
    private final String TAG = SettingActivity.class.getSimpleName();
    private Toolbar mToolbar;
    private ImageLoaderUtil imageLoaderUtil;
    private SettingPreference settingPreference;

    /**
     * Each switch mirrors one boolean preference; a change only reaches the preferences through
     * updateSetting.
     */
    private SwitchCompat scInspectionTittle, scSavePhoto;
    private AppCompatSeekBar mSeekBar;
    private TextView tvReportSetting;
    private EditText etAuditComapany, etAuditor;
    private TextView tvReportImageQualityPercentage, tvReportCover, tvChangeLabels, tvChangeLanguage;

    private ImageView ivCompanyLogo;
    /**
     * Path of the logo file currently shown. It stays null until a stored or new logo is
     * displayed, is set to "" by the remove option, and is whatever updateSetting stores as the
     * company logo.
     */
    private String companyLogo;

    /**
     * The bar counts steps from 0 while the shown quality runs from min to max percent. With step
     * 1, min 20 and max 100 the bar gets max (100 - 20) / 1 = 80, and progress 0, 50 and 80 show
     * 20%, 70% and 100%. With step 3, integer division gives 26, so the top shows 26 * 3 + 20 =
     * 98%.
     */
    private int step = 1;
    private int max = 100, min = 20;

    /**
     * Both sides come from the same constant and are passed to ScalingUtilities.createScaledBitmap
     * with ScalingLogic.FIT for every logo that is saved.
     */
    private final int aspectWidth = AppConstants.DEFAULT_IMAGE_SIZE;
    private final int aspectHeight = AppConstants.DEFAULT_IMAGE_SIZE;
    /**
     * Set by cameraClicked before the camera starts and read back in onActivityResult, because the
     * camera writes to this location and returns no path of its own.
     */
    private Uri outputFileUri;

    File outputFile;
    /**
     * Request codes that tell camera and gallery results apart in onActivityResult.
     */
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int GALLERY_REQUEST_CODE = 2;

    /**
     * Permission request codes that onRequestPermissionsResult uses to resume the camera or the
     * gallery flow.
     */
    private final int MY_PERMISSIONS_CAMERA = 60;
    private static final int MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE = 70;

    private String oldLang;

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
        // Restored here because onActivityResult for the camera reaches a recreated screen only
        // after onCreate has run.
        if (savedInstanceState != null)
            outputFileUri = savedInstanceState.getParcelable("output_file_uri");
        setContentView(R.layout.activity_setting);
        AppUtility.checkScreenOrientation(this);

        // initView must come first, since it finds the views and creates settingPreference, which
        // both later calls use.
        initView();
        setSettingPreference();
        setClickListner();
    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources for this screen come from the context that SettingPreference.onAttach returns
        // for the base context.
        super.attachBaseContext(SettingPreference.onAttach(newBase));
    }


    private void setClickListner(){
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Seek bar progress is an offset from min in units of step
                int val = (progress * step) + min;
                tvReportImageQualityPercentage.setText(val+"%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });
        tvChangeLabels.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchChangeLabelsActivity();
            }
        });
        tvReportCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchReportCoverPageSettingsActivity();
            }
        });
        tvChangeLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog();
            }
        });
    }
    private void launchReportCoverPageSettingsActivity(){
        Intent intent = new Intent(SettingActivity.this, ReportCoverPageSettingsActivity.class);
        startActivity(intent);
    }
    private void launchChangeLanguageActivity(){
        Intent intent = new Intent(SettingActivity.this, SelectLanguageActivity.class);
        startActivity(intent);
    }
    private void openDialog(){
        // The two arrays pair by index, so arrLang[i] is the name shown for arrLangCode[i]; they
        // need the same length and order.
        String[] arrLang = getResources().getStringArray(R.array.languages);
        String[] arrLangCode = getResources().getStringArray(R.array.lang_code);
        oldLang = MyPref.getInstance(SettingActivity.this).readPrefs("language_pref");
        // indexOf returns -1 when the stored code is not in the array, for example when none has
        // been stored yet, and that -1 is passed on as SELECTED.
        int selectedLangIndex = Arrays.asList(arrLangCode).indexOf(oldLang);
        FragmentManager fm = getSupportFragmentManager();
        LanguageDialog langDialog = new LanguageDialog(false);
        // Registering this activity makes the dialog's choice arrive in selectedLanguage.
        langDialog.setListner(this);

        Bundle bundle = new Bundle();
        bundle.putStringArray("LANGUAGES", arrLang);
        bundle.putStringArray("LANGUAGES_CODE", arrLangCode);
        bundle.putInt("SELECTED", selectedLangIndex);
        langDialog.setArguments(bundle);
        langDialog.show(fm, "LanguageDialog");
    }

    private void launchChangeLabelsActivity(){
        Intent intent = new Intent(SettingActivity.this, ChangeLabelTitlesActivity.class);
        startActivity(intent);
    }

    private void initView(){
        mToolbar = findViewById(R.id.toolbar);
        setUpToolbar();
        imageLoaderUtil = new ImageLoaderUtil();
        settingPreference = new SettingPreference(this);

        scInspectionTittle = findViewById(R.id.Switch_inspection_tittle);
        scSavePhoto = findViewById(R.id.Switch_save_photo);
        mSeekBar = findViewById(R.id.seekBar);
        tvReportImageQualityPercentage = findViewById(R.id.tvReportImageQualityPercentage);

        // MULTIPLY tints the progress drawable with the primary colour.
        mSeekBar.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(this, R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);

        ivCompanyLogo = findViewById(R.id.ivCompanyLogo);
        ivCompanyLogo.setOnClickListener(this);

        tvReportSetting = findViewById(R.id.tvReportSetting);
        tvReportSetting.setOnClickListener(this);

        etAuditComapany = findViewById(R.id.etAuditComapany);
        etAuditor = findViewById(R.id.etAuditor);

        tvReportCover = findViewById(R.id.tv_report_cover);
        tvChangeLabels = findViewById(R.id.tv_change_label);
        tvChangeLanguage = findViewById(R.id.tv_change_language);

        // Posted to the UI queue, so it runs after onCreate returns. It is queued before the
        // setProgress runnable from setSettingPreference, and both run in that order.
        mSeekBar.post(new Runnable() {
            @Override
            public void run() {
                int val = (max - min) / step;
                mSeekBar.setMax(val);
            }
        });

        final Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);

        scInspectionTittle.setTypeface(typeface);
        scSavePhoto.setTypeface(typeface);

        // An empty VM policy replaces the one the process had, so no VM-level StrictMode checks
        // stay active after this screen is created.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
    }

    private void setSettingPreference(){
        if(settingPreference!=null){

            // The logo is loaded only when a path is stored; otherwise the layout's image stays
            // and companyLogo stays null.
            if(!TextUtils.isEmpty(settingPreference.getCompanyLogo())){
                displayImage(settingPreference.getCompanyLogo());
            }

            scInspectionTittle.setChecked(settingPreference.isTemplateNameAsInspectionTitle());
            scSavePhoto.setChecked(settingPreference.isSavePhotosToCameraRoll());


            // Runs after the setMax runnable queued in initView, so the stored progress is applied
            // to the 0..80 range and not to the bar's default maximum.
            mSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    mSeekBar.setProgress(settingPreference.getReportImageQuality());
                }
            });
            // The stored quality is the raw seek bar progress (see updateSetting), shown here as
            // min + progress * step percent, like the listener does.
            tvReportImageQualityPercentage.setText((settingPreference.getReportImageQuality() * step + min)+"%");

            etAuditor.setText(settingPreference.getAuditManager());
            // Puts the cursor according to the loaded text so editing continues from there.
            AppUtility.setCursorPosition(etAuditor, settingPreference.getAuditManager());

            etAuditComapany.setText(settingPreference.getAuditCompany());
            AppUtility.setCursorPosition(etAuditComapany, settingPreference.getAuditCompany());
        }
    }

    private void setUpToolbar(){
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if(actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.toolbar_setting_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation saves and closes through updateSetting; returning true marks it handled.
        updateSetting();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The screen closes through the finish() in updateSetting, not through the default back
        // handling, so the values are written before it goes.
        updateSetting();

    }

    private void updateSetting(){
        // Preferences are written on a worker thread. finish() is posted to the UI thread only
        // after every setter has returned, so the screen closes after the values are stored.
        // Leaving any other way skips this save.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                settingPreference.setTemplateNameAsInspectionTitle(scInspectionTittle.isChecked());
                settingPreference.setSavePhotosToCameraRoll(scSavePhoto.isChecked());
                // The raw progress is stored, not the percent: progress 50 is stored as 50 and
                // shown as 70% with min 20.
                settingPreference.setReportImageQuality(mSeekBar.getProgress());

                // Trimmed, so names made only of spaces are stored as "".
                String mangName = etAuditor.getText().toString().trim();
                settingPreference.setAuditManager(mangName);
                String compName = etAuditComapany.getText().toString().trim();
                settingPreference.setAuditCompany(compName);
                // Stores a path, "" after a removal, or null when no logo was ever loaded or
                // picked.
                settingPreference.setCompanyLogo(companyLogo);

                SettingActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void onClick(View v) {
        // Only the logo image and the report-setting text register this listener, in initView.
        switch (v.getId()){
            case R.id.ivCompanyLogo:
                showSelectImageDialog();
                break;
            case R.id.tvReportSetting:
                launchReportSettingScreen();
                break;

        }
    }

    private void launchReportSettingScreen(){
        Intent intent = new Intent(this, ReportSettingActivity.class);
        startActivity(intent);
    }

    private void showSelectImageDialog(){
        CharSequence[] options;

        final Typeface typeface = ResourcesCompat.getFont(this, R.font.roboto_font_family_regular);

        // The remove option is offered only when a logo path is set.
        if(TextUtils.isEmpty(companyLogo)){
             options = new CharSequence[]{
                    getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.choose_from_gallery),
                    getResources().getString(R.string.cancel)
            };
        }else{
            options = new CharSequence[]{
                    getResources().getString(R.string.remove_logo),
                    getResources().getString(R.string.take_photo),
                    getResources().getString(R.string.choose_from_gallery),
                    getResources().getString(R.string.cancel)
            };
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(AppUtility.getAlertDialogTitle(typeface, getString(R.string.select_photot)));

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choices are matched by text, not by position, because the remove option shifts
                // the list: with a logo, position 1 is take photo, and without one it is position
                // 0.
                if (options[which].equals(getResources().getString(R.string.take_photo))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkCameraPermission();
                    } else {
                        cameraClicked();
                    }
                } else if (options[which].equals(getResources().getString(R.string.choose_from_gallery))) {


                    // Up to API 32 (S_V2) the gallery pick first needs WRITE_EXTERNAL_STORAGE,
                    // asked at runtime from API 23 on. From API 33 the pick starts without that
                    // permission.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkExternalPermission();
                        } else {
                            galleryClick();
                        }
                    }else{
                        galleryClick();
                    }

                } else if (options[which].equals(getResources().getString(R.string.cancel))) {
                    dialog.dismiss();
                } else if (options[which].equals(getResources().getString(R.string.remove_logo))) {
                    dialog.dismiss();
                    // Removal only changes memory and the view; the empty path is stored when the
                    // user leaves through updateSetting.
                    companyLogo = "";
                    ivCompanyLogo.setImageResource(R.mipmap.company_logo_place_holder);
                }
            }
        });
        builder.show();
    }

    private void checkExternalPermission(){
        // The grant result arrives in onRequestPermissionsResult under
        // MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE, which then opens the gallery.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE);
        } else {
            galleryClick();
        }
    }

    private void galleryClick(){
        try{
            // ACTION_PICK on the external images collection returns the chosen image's content URI
            // in the result intent.
            Intent intent_gallery = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent_gallery, GALLERY_REQUEST_CODE);
        }catch (Exception e) {
            // An exception from starting the picker, for example when no app can handle it, is
            // only printed, and nothing opens.
            e.printStackTrace();
        }

    }

    private void checkCameraPermission(){

        // If either permission is missing, both are requested together; the camera starts at once
        // only when both are already granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_CAMERA);
        } else {
            cameraClicked();
        }
    }

    private void cameraClicked() {
        // mkdirs also creates any missing parent folders before the photo file is named.
        final File dir = new File(AppUtility.getExternFileDirectory(this));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }

        final File newfile = new File(dir, AppUtility.getImageName());

        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            outputFileUri = Uri.fromFile(newfile);
        }else{
            outputFileUri = FileProvider.getUriForFile(this,
                    getApplicationContext().getPackageName() + ".provider", newfile);
        }

        try {
            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the photo to that URI, which is why the result
            // is read from outputFileUri and not from the returned intent.
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            startActivityForResult(pictureIntent, CAMERA_REQUEST_CODE);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results (not RESULT_OK) leave the logo unchanged for both sources.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                try {
                    saveImageInSDCard(outputFileUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A null URI here is caught by the check at the start of showAndSaveGalleryImage2.
                Uri selectedImageUri = data.getData();
                showAndSaveGalleryImage2(selectedImageUri);
            }
        }
    }

    private void displayImage(final String imagePath){
        // Setting companyLogo here makes the shown path the one updateSetting stores. Decoding
        // runs on the caller's thread and only the view update is posted, so worker threads may
        // call this.
        companyLogo = imagePath;
        File sourceFile = new File(imagePath);
        final Bitmap myBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ivCompanyLogo.setImageBitmap(myBitmap);
            }
        });
    }

    private void showAndSaveGalleryImage(final Uri date){
        String selectedImagePath = AppUtility.getRealPathFromURI(this, date);

        if(!TextUtils.isEmpty(selectedImagePath)){
            Bitmap bmp = BitmapFactory.decodeFile(selectedImagePath);
            if(bmp==null){
                try {
                    bmp = MediaStore.Images.Media.getBitmap(SettingActivity.this.getContentResolver(), date);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if(bmp!=null){
                bmp = ScalingUtilities.createScaledBitmap(bmp, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                bmp = AppUtility.checkExif(bmp, selectedImagePath);
                FileOutputStream fos;
                try {
                    File myDir = new File(AppUtility.getExternFileDirectory(this));
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File savedFile = new File(myDir, AppUtility.getImageName());
                    fos = new FileOutputStream(savedFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    String des = savedFile.getAbsolutePath();
                    displayImage(des);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            try {
                Bitmap bmp = null;
                try {
                    bmp = MediaStore.Images.Media.getBitmap(SettingActivity.this.getContentResolver(), date);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if(bmp!=null){
                    bmp = ScalingUtilities.createScaledBitmap(bmp, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                    bmp = AppUtility.checkExif(bmp, selectedImagePath);
                    FileOutputStream fos;

                    File myDir = new File(AppConstants.IMAGE_DIRECTORY);
                    if (!myDir.exists()) {
                        myDir.mkdir();
                    }
                    File savedFile = new File(myDir, AppUtility.getImageName());
                    fos = new FileOutputStream(savedFile);
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    String des = savedFile.getAbsolutePath();
                    displayImage(des);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void showAndSaveGalleryImage2(final Uri galleryImagePath){
        // The toast must be shown here on the UI thread, before the work moves to a worker thread.
        if(galleryImagePath==null){
            Toast.makeText(this, "File not found.", Toast.LENGTH_SHORT).show();
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // When the URI cannot be resolved to a file path, nothing is saved or shown.
                String selectedImagePath = AppUtility.getRealPathFromURI(SettingActivity.this, galleryImagePath);

                if(!TextUtils.isEmpty(selectedImagePath)){
                    File sourceFile = new File(selectedImagePath);

                    try {
                        File myDir = new File(AppUtility.getExternFileDirectory(SettingActivity.this));
                        if (!myDir.exists()) {
                            myDir.mkdir();
                        }

                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // Sample size 1 and no density scaling decode the file at full resolution
                        // before the explicit scale below.
                        options.inSampleSize = 1;
                        options.inScaled = false;

                        Bitmap sourceBmp  = BitmapFactory.decodeFile(selectedImagePath, options);
                        // If decoding the file path fails, the bitmap is read through the content
                        // resolver from the original URI instead.
                        if (sourceBmp == null)
                            sourceBmp = MediaStore.Images.Media.getBitmap(getContentResolver(), galleryImagePath);
                        sourceBmp = ScalingUtilities.createScaledBitmap(sourceBmp, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                        // checkExif reads orientation from the original path, since the saved JPEG
                        // below is a new file.
                        sourceBmp = AppUtility.checkExif(sourceBmp, selectedImagePath);
                        FileOutputStream fos;

                        // The scaled copy gets a new name in the app folder, so the gallery
                        // original is left unchanged. JPEG quality 100 keeps compression loss low.
                        File destFile = new File(myDir, AppUtility.getImageName());
                        fos = new FileOutputStream(destFile);
                        sourceBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        String filePath = destFile.getAbsolutePath();
                        displayImage(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
    }

    private void saveImageInSDCard(final Uri imageUri){

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The camera URI is resolved back to the file that cameraClicked created.
                    String selectedImagePath = AppUtility.getRealPathFromURI(SettingActivity.this, imageUri);
                    if(!TextUtils.isEmpty(selectedImagePath)){
                        final File sourceFile = new File(selectedImagePath);
                        if(sourceFile.exists()){
                            Bitmap sourceBmp = BitmapFactory.decodeFile(selectedImagePath);

                            if(sourceBmp==null){
                                try {
                                    sourceBmp = MediaStore.Images.Media.getBitmap(SettingActivity.this.getContentResolver(), imageUri);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            if(sourceBmp!=null){
                                sourceBmp = ScalingUtilities.createScaledBitmap(sourceBmp, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                                // EXIF is read here, before the file is reopened for writing on
                                // the next lines, which empties it and drops its metadata.
                                sourceBmp = AppUtility.checkExif(sourceBmp, selectedImagePath);
                                FileOutputStream fos;

                                // The captured file is overwritten in place with the scaled,
                                // rotated JPEG.
                                fos = new FileOutputStream(sourceFile);
                                sourceBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                fos.flush();
                                fos.close();

                                // This reads the stored preference, not the switch, so a switch
                                // change not yet saved by updateSetting has no effect here.
                                if(settingPreference.isSavePhotosToCameraRoll()){
                                    AppUtility.displayImageInGallery(SettingActivity.this, sourceFile);
                                }

                                // displayImage decodes the file again, here on the UI thread, and
                                // records its path as companyLogo.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String des = sourceFile.getAbsolutePath();
                                        displayImage(des);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    private void showAndSaveCameraImage(final Uri cameraImagePath){
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String sourceImagePath = AppUtility.getRealPathFromURI(SettingActivity.this, cameraImagePath);
                    File source = new File(sourceImagePath);

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    options.inScaled = false;

                    Bitmap sourceBmp  = BitmapFactory.decodeFile(sourceImagePath, options);
                    sourceBmp = ScalingUtilities.createScaledBitmap(sourceBmp, aspectWidth, aspectHeight, ScalingUtilities.ScalingLogic.FIT);
                    sourceBmp = AppUtility.checkExif(sourceBmp, sourceImagePath);

                    FileOutputStream fos;
                    fos = new FileOutputStream(source);
                    sourceBmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();

                    if(settingPreference.isSavePhotosToCameraRoll())
                        AppUtility.displayImageInGallery(SettingActivity.this, source);

                    displayImage(source.getAbsolutePath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_CAMERA:
                // grantResults follows the order of the request, so index 0 is CAMERA, the first
                // permission asked in checkCameraPermission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraClicked();

                }
                break;
            case MY_PERMISSIONS_WRITE_EXTERNAL_STORAGE:
                // A denial is ignored, and the picker does not open.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    galleryClick();
                }
                break;

        }
    }

    /**
     * The locale and the stored code are updated here, and the screens of this task are closed, so
     * the app restarts in the new language from the splash screen that LanguageDialog starts.
     */
    @Override
    public void selectedLanguage(String langCode) {
        SettingPreference.setLocale(SettingActivity.this, langCode);
        // openDialog reads this stored code back to preselect the current language the next time
        // the dialog opens.
        MyPref.getInstance(SettingActivity.this).writePrefs("language_pref", langCode);
        finishAffinity();
    }

}
