/*
 * Shows and saves the closing comment of one inspection and lists the signatures recorded for it.
 * onCreate reads the inspection id from the intent, then loads the stored comment on a worker
 * thread and posts it back to the UI thread. onStart rebuilds the signature rows from the database
 * each time the screen becomes visible, so signatures added in AddSignatureActivity show on
 * return. Back and up navigation save the trimmed comment on a worker thread and finish the
 * activity only after that write attempt. The load, save and signature paths share one lazily
 * created InspectionDbOperation.
 */
package com.lorbenex.admin.onsitechecklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.lorbenex.admin.onsitechecklist.db.InspectionDbOperation;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.models.InspectionCheckListItemAuditor;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;
import com.lorbenex.admin.onsitechecklist.utils.ImageLoaderUtil;
import com.lorbenex.admin.onsitechecklist.utils.SettingPreference;

import java.util.ArrayList;

public class TemplateDetailListFooterActivity extends AppCompatActivity implements View.OnClickListener {

    private final String TAG = TemplateDetailListFooterActivity.class.getSimpleName();
    private EditText etComment;
    private TextView tvSignature;
    private Toolbar mToolbar;
    /**
     * Holds -1 when the intent carries no "inspection_id". It is turned into a string for the
     * database queries and forwarded to AddSignatureActivity.
     */
    private long inspectionID;
    /**
     * Created by whichever of the comment load, comment save or signature query runs first.
     */
    private InspectionDbOperation inspectionDbOperation;
    private LinearLayout allSignatureLayout;
    private ImageLoaderUtil imageLoaderUtil;
    // Set once the stored comment has reached the field, so an empty field saved before then
    // does not overwrite it.
    private boolean isCommentLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_detail_list_footer);
        AppUtility.checkScreenOrientation(this);
        initView();
        // Runs after initView because it needs inspectionID and writes into etComment, both set
        // there.
        getInspectionCommentDetailFromDatabase();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(SettingPreference.onAttach(base));
    }

    /*
    * Method is used to get inspection data by using inspection id
    * If inspection got  from database then this will reflect on the inspection data layout
    * */

    private void getInspectionCommentDetailFromDatabase() {
        Thread inspectionDetailDb = new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null) {
                    inspectionDbOperation = new InspectionDbOperation(TemplateDetailListFooterActivity.this);
                }
                // The id is passed as text by concatenation, so an id of 42 becomes "42".
                final Inspection inspection = inspectionDbOperation.getInspection("" + inspectionID);

                // The loaded comment reaches the field on the UI thread, since views are touched
                // only there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (inspection != null) {
                            setInspectionData(inspection);
                        }
                        // Set even when no row was found, so a later save may then store an empty
                        // comment.
                        isCommentLoaded = true;
                    }
                });
            }
        });
        inspectionDetailDb.start();
    }


    /*
    * Method is used to set data on inspection detail layout
    * */

    private void setInspectionData(Inspection inspection) {

        // An empty stored comment leaves the field unchanged.
        if (!TextUtils.isEmpty(inspection.getTemplateComment())) {
            if(etComment !=null){
                etComment.setText(inspection.getTemplateComment());
                AppUtility.setCursorPosition(etComment, inspection.getTemplateComment());
            }
        }

    }

    private void initView() {
        inspectionID = getIntent().getLongExtra("inspection_id", -1);
        mToolbar = findViewById(R.id.toolbar);
        tvSignature =findViewById(R.id.tvSignature);
        // Clicks on the signature label are handled in this activity's onClick.
        tvSignature.setOnClickListener(this);
        etComment = findViewById(R.id.etComment);
        allSignatureLayout = findViewById(R.id.allSignatureLayout);
        imageLoaderUtil = new ImageLoaderUtil();
        setUpToolbar();
    }

    private void setUpToolbar() {
        setSupportActionBar(mToolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.list_footer_comments_title);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns without calling super, so the screen closes only when the save thread calls
        // finish.
        updateInspectionCommentInDB();
        return true;
    }

    /**
     * Writes the comment on a worker thread and then finishes on the UI thread, so the activity
     * stays open until the write attempt is done.
     */
    private void updateInspectionCommentInDB() {
        Thread updateCommentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (inspectionDbOperation == null) {
                    inspectionDbOperation = new InspectionDbOperation(TemplateDetailListFooterActivity.this);
                }
                final Inspection inspection = prepareInspectionModel();
                // An empty comment is written only once the stored one has been loaded.
                if (isCommentLoaded || !TextUtils.isEmpty(inspection.getTemplateComment())) {
                    // The model carries only the comment and the update time; the row is chosen by
                    // inspectionID.
                    inspectionDbOperation.updateInspectionCommentDetail(inspection, inspectionID);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reached whether or not the write above ran.
                        finish();
                    }
                });
            }
        });
        updateCommentThread.start();
    }

    private Inspection prepareInspectionModel() {
        Inspection inspection = new Inspection();
        // Trimming makes a field holding only spaces count as empty in the save check.
        inspection.setTemplateComment(etComment.getText().toString().trim());
        inspection.setUpdatedAt(AppUtility.getCurrentDateTime());
        return inspection;
    }

    @Override
    public void onBackPressed() {
        // Does not call super; the save thread's finish closes the screen.
        updateInspectionCommentInDB();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSignature:

                // Opens AddSignatureActivity without an auditor model, whereas a click on a
                // signature row also passes "item_auditor_model".
                Intent addIntent = new Intent(this, AddSignatureActivity.class);
                addIntent.putExtra("inspection_id", inspectionID);
                startActivity(addIntent);

                break;

        }
    }

    /**
     * Inflates one row for an auditor, showing the signature image and a name line, and appends it
     * to allSignatureLayout.
     */
    private void addSignatureInLayout(final InspectionCheckListItemAuditor itemAuditor){

        final View view = LayoutInflater.from(this).inflate(R.layout.child_signature_layout,null);

        ImageView ivSignature = view.findViewById(R.id.ivSignature);
        TextView tvSignatureDetail = view.findViewById(R.id.tvSignatureDetail);

        if (!TextUtils.isEmpty(itemAuditor.getSignature())) {
            // The image path is the app's external files directory followed directly by the stored
            // signature file name.
            final String url = AppUtility.getExternFileDirectory(this)+itemAuditor.getSignature();
            imageLoaderUtil.displayFileImage(url, ivSignature);
        }

        // Name and position are joined, e.g. "A" and "B" give "A, B"; only a position gives ", B";
        // neither gives an empty line.
        String name = "";

        if(!TextUtils.isEmpty(itemAuditor.getAuditorName())){
            name = itemAuditor.getAuditorName();
        }

        if(!TextUtils.isEmpty(itemAuditor.getAuditorPossition())){
            name+=", "+itemAuditor.getAuditorPossition();
        }

        tvSignatureDetail.setText(name);

        // A row click opens AddSignatureActivity with this auditor, for editing that signature.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent editSignatureIntent = new Intent(TemplateDetailListFooterActivity.this,AddSignatureActivity.class);
                editSignatureIntent.putExtra("inspection_id", inspectionID);
                editSignatureIntent.putExtra("item_auditor_model", itemAuditor);
                startActivity(editSignatureIntent);
            }
        });

        allSignatureLayout.addView(view);

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloading in onStart picks up signatures added or edited in AddSignatureActivity once
        // this screen is visible again.
        getAllInspectionAuditor();
    }

    private void getAllInspectionAuditor(){
        if (inspectionDbOperation == null) {
            inspectionDbOperation = new InspectionDbOperation(TemplateDetailListFooterActivity.this);
        }

        // Clearing first keeps repeated onStart calls from adding the same rows twice.
        allSignatureLayout.removeAllViews();

        // Unlike the comment load and save, this query runs directly on the thread that called
        // onStart.
        ArrayList<InspectionCheckListItemAuditor> auditorList = inspectionDbOperation.getAllInspectionAuditor(""+inspectionID);

        // A null or empty result leaves the cleared layout empty.
        if(auditorList !=null && auditorList.size()>0){
            for (int i=0;i<auditorList.size();i++){
                addSignatureInLayout(auditorList.get(i));
            }
        }

    }

}
