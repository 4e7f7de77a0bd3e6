/*
 * Callback that receives the language code picked in the dialog.
 */
package com.lorbenex.admin.onsitechecklist.language;

public interface ILangSelectListner {
    void selectedLanguage(String locale);
}
