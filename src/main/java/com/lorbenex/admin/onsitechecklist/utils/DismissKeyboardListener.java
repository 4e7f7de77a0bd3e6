/*
 * Hides the soft keyboard via the held activity when the clicked view is a ViewGroup; clicks on
 * other views are ignored.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DismissKeyboardListener implements View.OnClickListener {
	Activity mAct;
	public DismissKeyboardListener(Activity act) {
		mAct= act;
	}

	@Override
	public void onClick(View v)
	{
		if (v instanceof ViewGroup) {
			AppUtility.hideSoftKeyboard(mAct, v);
		}
	}
}
