/*
 * Default inspection hook; subclasses override setInspectionDetail to receive the inspection they
 * display.
 */
package com.lorbenex.admin.onsitechecklist.fragments;

import androidx.fragment.app.Fragment;

import com.lorbenex.admin.onsitechecklist.models.Inspection;

public class BaseFragment extends Fragment {
  public void setInspectionDetail(Inspection inspection) {

  }
}
