/*
 * Callback contract with one method per dialog button, positive and negative.
 */
package com.lorbenex.admin.onsitechecklist.utils;

public interface IDialogClickListener {
	public void onPositiveButtonClick();

	public void onNegativeButtonClick();

}
