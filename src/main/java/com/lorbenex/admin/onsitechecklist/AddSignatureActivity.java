package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.utils.AppConstants;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/**
 * Adds an auditor sign-off to an inspection: name, position, date and a signature drawn by finger.
 * Opened from the footer with "inspection_id" (long); with "item_auditor_model" as well it edits
 * or deletes that auditor. The signature image is written into AppUtility.getExternFileDirectory
 * and only its file name is stored.
 */
public class AddSignatureActivity extends AppCompatActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Toolbar mToolbar;
    private EditText etAuditorName;
    private EditText etAuditorPosition;
    private AutoCompleteTextView etSignatureDate;
    private SignatureView signatureView;
    private Button btnDeleteSignature;

    private long inspectionID;
    /* null when adding a new auditor */
    private InspectionCheckListItemAuditor itemAuditor;
    private String signatureDate;
    private InspectionDbOperation inspectionDbOperation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_signature);
        AppUtility.checkScreenOrientation(this);
        initView();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingPreference.onAttach(base));
    }

    private void initView() {
        inspectionID = getIntent().getLongExtra(AppConstants.INSPECTION_ID, -1);
        itemAuditor = (InspectionCheckListItemAuditor) getIntent().getSerializableExtra(AppConstants.ITEM_AUDITOR_MODEL);
        mToolbar = findViewById(R.id.toolbar);
        etAuditorName = findViewById(R.id.etAuditorName);
        etAuditorPosition = findViewById(R.id.etAuditorPosition);
        etSignatureDate = findViewById(R.id.etSignatureDate);
        signatureView = findViewById(R.id.signatureView);
        btnDeleteSignature = findViewById(R.id.btnDeleteSignature);
        findViewById(R.id.tvClearSignature).setOnClickListener(this);
        findViewById(R.id.btnSaveSignature).setOnClickListener(this);
        btnDeleteSignature.setOnClickListener(this);
        etSignatureDate.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    showDatePickerDialog();
                    return true;
                }
                return false;
            }
        });

        if (itemAuditor != null) {
            etAuditorName.setText(itemAuditor.getAuditorName());
            etAuditorPosition.setText(itemAuditor.getAuditorPossition());
            signatureDate = itemAuditor.getDate();
            if (!TextUtils.isEmpty(itemAuditor.getSignature())) {
                signatureView.setBackgroundImage(BitmapFactory.decodeFile(AppUtility.getExternFileDirectory(this) + itemAuditor.getSignature()));
            }
            btnDeleteSignature.setVisibility(View.VISIBLE);
        } else {
            btnDeleteSignature.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(signatureDate)) {
            signatureDate = AppUtility.getCurrentDateTime();
        }
        etSignatureDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(signatureDate));

        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(itemAuditor != null ? R.string.header_edit_signature_title : R.string.header_add_signature_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvClearSignature) {
            signatureView.clear();
        } else if (id == R.id.btnSaveSignature) {
            saveSignature();
        } else if (id == R.id.btnDeleteSignature) {
            showDeleteDialog();
        }
    }

    private void showDatePickerDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this,
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        dpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dpd.show(getSupportFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        signatureDate = String.format(java.util.Locale.US, "%04d-%02d-%02d %s", year, monthOfYear + 1, dayOfMonth, AppUtility.getCurrentTime());
        etSignatureDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(signatureDate));
    }

    /**
     * A name and a signature are required. A new drawing is written to a new file; an edit
     * without drawing keeps the stored file.
     */
    private void saveSignature() {
        String name = etAuditorName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.header_please_enter_auditor_name, Toast.LENGTH_SHORT).show();
            return;
        }
        if (signatureView.isEmpty()) {
            Toast.makeText(this, R.string.header_please_draw_signature, Toast.LENGTH_SHORT).show();
            return;
        }
        InspectionCheckListItemAuditor auditor = itemAuditor != null ? itemAuditor : new InspectionCheckListItemAuditor();
        auditor.setInspectionId((int) inspectionID);
        auditor.setAuditorName(name);
        auditor.setAuditorPossition(etAuditorPosition.getText().toString().trim());
        auditor.setDate(signatureDate);
        auditor.setUpdatedAt(AppUtility.getCurrentDateTime());
        if (signatureView.isChanged()) {
            String fileName = writeSignatureFile();
            if (fileName == null) {
                Toast.makeText(this, R.string.invalid_operation, Toast.LENGTH_SHORT).show();
                return;
            }
            auditor.setSignature(fileName);
            auditor.setImageCreatedAt(AppUtility.getCurrentDateTime());
        }
        if (inspectionDbOperation == null)
            inspectionDbOperation = new InspectionDbOperation(this);
        if (itemAuditor != null) {
            inspectionDbOperation.updateInspectionAuditor(auditor);
        } else {
            auditor.setCreatedAt(AppUtility.getCurrentDateTime());
            auditor.setDeletedAt("");
            auditor.setIsDeleted(false);
            auditor.setId((int) inspectionDbOperation.addInspectionCheckListItemAuditor(auditor));
        }
        finish();
    }

    private String writeSignatureFile() {
        try {
            File directory = new File(AppUtility.getExternFileDirectory(this));
            if (!directory.exists())
                directory.mkdirs();
            String fileName = AppUtility.getImageName();
            FileOutputStream out = new FileOutputStream(new File(directory, fileName));
            signatureView.getSignatureBitmap().compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return fileName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.header_delete_signature);
        builder.setMessage(R.string.header_delete_signature_message);
        builder.setPositiveButton(R.string.delete_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (inspectionDbOperation == null)
                    inspectionDbOperation = new InspectionDbOperation(AddSignatureActivity.this);
                inspectionDbOperation.deleteInspectionAuditor(itemAuditor.getId(), itemAuditor.getInspectionId());
                finish();
            }
        });
        builder.setNegativeButton(R.string.cancel_button, null);
        AlertDialog dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    }

    /**
     * Signature pad: black strokes on white, over the stored signature when editing. Clearing
     * drops both.
     */
    public static class SignatureView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();
        private Bitmap backgroundImage;
        private boolean changed;

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        void setBackgroundImage(Bitmap bitmap) {
            backgroundImage = bitmap;
            invalidate();
        }

        boolean isEmpty() {
            return backgroundImage == null && path.isEmpty();
        }

        boolean isChanged() {
            return changed;
        }

        void clear() {
            backgroundImage = null;
            path.reset();
            changed = true;
            invalidate();
        }

        Bitmap getSignatureBitmap() {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            drawSignature(new Canvas(bitmap));
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            drawSignature(canvas);
        }

        private void drawSignature(Canvas canvas) {
            canvas.drawColor(Color.WHITE);
            if (backgroundImage != null) {
                canvas.drawBitmap(backgroundImage, null, new Rect(0, 0, getWidth(), getHeight()), null);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // keep the surrounding ScrollView from taking the stroke
                    getParent().requestDisallowInterceptTouchEvent(true);
                    path.moveTo(event.getX(), event.getY());
                    path.lineTo(event.getX() + 0.1f, event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    path.lineTo(event.getX(), event.getY());
                    break;
                default:
                    return false;
            }
            changed = true;
            invalidate();
            return true;
        }
    }
}
