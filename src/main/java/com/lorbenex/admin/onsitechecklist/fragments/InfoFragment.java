/*
 * Shows one inspection's details as text: title, job reference, inspection and update dates,
 * address, template name, audit manager and company. The inspection comes in through
 * setInspectionDetail. The isViewCreate flag makes sure updateData runs only once init has bound
 * every view, either at the end of init or on later calls. Reference, address, manager and company
 * fall back to resource strings when empty, while title, dates and template name keep whatever
 * text they already had.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorbenex.admin.onsitechecklist.R;
import com.lorbenex.admin.onsitechecklist.models.Inspection;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

public class InfoFragment extends BaseFragment {
    private TextView tvInspectionTitle, tvReference, tvCreateDate, tvUpdatedDate, tvAddress, tvTemplateName, tvClientContact, tvClientCompany;
    private boolean isViewCreate = false;
    private Inspection inspection;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info , container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init(view);
    }

    private void init(View view) {
        tvInspectionTitle = view.findViewById(R.id.tvInspectionTitle);
        tvReference = view.findViewById(R.id.tvReference);
        tvCreateDate = view.findViewById(R.id.tvCreateDate);
        tvUpdatedDate = view.findViewById(R.id.tvUpdatedDate);
        tvAddress = view.findViewById(R.id.tvAddress);
        tvTemplateName = view.findViewById(R.id.tvTemplateName);
        tvClientContact = view.findViewById(R.id.tvClientContact);
        tvClientCompany = view.findViewById(R.id.tvClientCompany);

        // Raised only after all eight views are bound; updateData then shows any inspection that
        // arrived earlier.
        isViewCreate = true;
        updateData();
    }

    @Override
    public void setInspectionDetail(Inspection inspection) {
        super.setInspectionDetail(inspection);
        // Null is ignored, keeping the previous inspection on screen.
        if (inspection != null) {
            this.inspection = inspection;
            if (isViewCreate) {
                updateData();
            }
        }
    }

    /**
     * Any exception is printed and swallowed, so fields set before it keep their new text and the
     * rest keep their old text.
     */
    private void updateData() {
        try {
            if (inspection != null) {
                // An empty title leaves the view's current text untouched: the layout's text on
                // first draw, or the previous inspection's title later.
                if(!TextUtils.isEmpty(inspection.getTitle()))
                {
                    tvInspectionTitle.setText(inspection.getTitle());
                }
                // Empty and null values, which TextUtils.isEmpty treats alike, show a resource
                // message instead.
                if (!TextUtils.isEmpty(inspection.getJobReference()))
                {
                    tvReference.setText(inspection.getJobReference());
                }
                else
                {
                    tvReference.setText(getString(R.string.no_reference_set));
                }
                // Both dates go through AppUtility.convertDatabaseDateFormatToAppDateFormat before
                // display; empty dates leave the view unchanged.
                if (!TextUtils.isEmpty(inspection.getInspectionDate()))
                {
                    tvCreateDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(inspection.getInspectionDate()));
                }
                if (!TextUtils.isEmpty(inspection.getUpdatedAt()))
                {
                    tvUpdatedDate.setText(AppUtility.convertDatabaseDateFormatToAppDateFormat(inspection.getUpdatedAt()));
                }
                if (!TextUtils.isEmpty(inspection.getAddress()))
                {
                    tvAddress.setText(inspection.getAddress());
                }
                else
                {
                    tvAddress.setText(getString(R.string.no_address_set));
                }
                if (!TextUtils.isEmpty(inspection.getTemplateName()))
                {
                    tvTemplateName.setText(inspection.getTemplateName());
                }
                if (!TextUtils.isEmpty(inspection.getAuditManager()))
                {
                    tvClientContact.setText(inspection.getAuditManager());
                }
                else
                {
                    tvClientContact.setText(getString(R.string.no_audit_manager_set));
                }
                if (!TextUtils.isEmpty(inspection.getAuditCompany()))
                {
                    tvClientCompany.setText(inspection.getAuditCompany());
                }
                else
                {
                    tvClientCompany.setText(getString(R.string.no_audit_company_set));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
