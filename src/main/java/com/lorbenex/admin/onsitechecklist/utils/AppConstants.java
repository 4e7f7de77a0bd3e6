/*
 * Holds shared constants: string keys for models, ids and modes, sort-option and action names,
 * outcome codes, date patterns, share subject and body texts built from store links, and helpers
 * that locate where images are stored. Nearly all fields are compile-time constants;
 * IMAGE_DIRECTORY is computed when the class first loads, and the two file helpers query the
 * app-specific pictures folder on every call.
 */
package com.lorbenex.admin.onsitechecklist.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class AppConstants {
    /**
     * Date-format pattern with a 24-hour clock (HH) down to seconds; APP_DATE_FORMAT below keeps
     * only the year, month and day part.
     */
    public static final String DATABASE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String APP_DATE_FORMAT = "yyyy-MM-dd";
    public static final int DEFAULT_APP_OPEN_COUNT = -1;
    public static final int OPEN_INSPECTION = 0;
    public static final int OPEN_TEMPLATE = 1;
    public static final String OPEN_TAB = "open_tab";
    public static final String TEMPLATE_ACTION = "template_action";
    /**
     * Held as a String, so it matches only text values compared with equals, not a numeric flag.
     */
    public static final String IS_DELETED = "1";
    /**
     * Parent id marking a top-level category; DefaultTemplateService writes the same 0 when
     * seeding default templates.
     */
    public static final String TEMPLATE_CATEGORY_PARENT_ID = "0";
    /**
     * Three distinct outcome codes, 1 to 3; none of these constants uses 0.
     */
    public static final int PASS = 1;
    public static final int FAIL = 2;
    public static final int N_A = 3;
    /**
     * DefaultTemplateService requires this key's text to appear in a bundled template file before
     * it parses that file.
     */
    public static final String TEMPLATE_TITLE = "template_title";
    public static final String TEMPLATE_REFERENCE = "reference";
    public static final String TEMPLATE_DETAILS = "template_details";
    /**
     * Equal to TEMPLATE_TITLE, so both keys read and write the same entry in any key-value store
     * they are used with.
     */
    public static final String TEMPLATE_CATEGORY_TITLE = "template_title";
    public static final String TEMPLATE_CREATED_DATE = "created_date";
    public static final String TEMPLATE_ID = "template_id";
    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CHECK_LIST_ITEM_ID = "check_list_item_id";
    public static final String TEMPLATE_MODEL = "template_model";
    public static final String SUB_CATEGORY_MODEL = "sub_category_model";
    public static final String ACTION_DUE_DATES = "action_due_dates_model";
    public static final String ACTION_ASSIGNEE = "action_assignee_model";
    public static final String INSPECTION_MODEL = "inspection_model";
    public static final String REPORT_SETTING_MODEL = "report_setting_model";
    public static final String ITEM_AUDITOR_MODEL = "item_auditor_model";
    public static final String KEY_ITEM_ACTION_MODEL = "item_action_model";
    public static final String KEY_CATEGORY_POSITION = "category_position";
    public static final String KEY_SUB_CATEGORY_POSITION = "sub_category_position";
    public static final String TEMPLATE_UPDATE_MODE = "template_update_mode";
    public static final String ADD_TEMPLATE = "add_template";
    public static final String EDIT_TEMPLATE = "edit_template";
    public static final String ADD_NEW_SIGNATURE = "add_new_signature";
    public static final String EDIT = "edit";
    public static final String INSPECTION_ID = "inspection_id";
    public static final String ACTION = "action";
    /**
     * These three hold readable English text rather than snake_case keys.
     */
    public static final String NO_DUE_DATE = "No Due Date";
    public static final String ALL_TIME = "All Time";
    /**
     * Each sort name is distinct, so one string identifies exactly one sort mode.
     */
    public static final String SORT_BY_LAST_UPDATE ="sort_by_last_update";
    public static final String SORT_BY_CREATED_DATE ="sort_by_created_date";
    public static final String SORT_BY_ALPHABETIC ="sort_by_alphabetic";
    public static final String SORT_BY_REFERENCE ="sort_by_reference";
    public static final String SORT_BY_ID ="sort_by_id";
    public static final String UNASSIGNED = "Unassigned";
    public static final String TEMPLATE_ROW_ID = "row_id";
    public static final String TEMPLATE_UPDATE_DATE = "updated_date";
    public static final String PARENT_ID = "parent_id";
    public static final String INSPECTION_ITEM_PARENT_ID = "inspection_item_parent_id";
    public static final String WEB_URL = "web_url";
    public static final String ISVERTICAL = "isvertical";
    public static final String TITLE = "title";
    public static final String COPY = "Copy";
    public static final String DELETE = "Delete";

    public static final int SPLASH_TIME_OUT = 2000;

    /**
     * The 26 uppercase letters in order, so index 0 is A and index 25 is Z; as a plain static
     * array, any change to its elements is seen by every user of the class.
     */
    public static String[] ALPHABETLIST = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};

    public static final String AUDIT_BRICKS_SUBJECT = "Have you tried this LorbeNex?";
    /**
     * Each body is a constant expression built from the link constants, so referring to links
     * declared further down still yields the full text at compile time.
     */
    public static final String AUDIT_BRICKS_TEXT = "I am using an app called the LorbeNex by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\nAndroid\n" + AppConstants.LORBENEX_ANDROID + "\n\niOS\n" + AppConstants.LORBENEX_IOS + "\n";
    public static final String LORBENEX_ANDROID = "https://play.google.com/store/apps/details?id=com.lorbenex&hl=en";
    public static final String LORBENEX_IOS = "https://itunes.apple.com/us/app/lorbenex-auditing-snagging-punch-list-tool-for-site/id852186439?mt=8";

    public static final String SNAG_BRICKS_SUBJECT = "Have you tried this SnagBricks?";
    public static final String SNAG_BRICKS_TEXT = "I am using an app called the SnagBricks by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\nAndroid\n" + AppConstants.SNAGBRICKS_ANDROID + "\n\niOS\n" + AppConstants.SNAGBRICKS_IOS + "\n";
    public static final String SNAGBRICKS_ANDROID = "https://play.google.com/store/apps/details?id=com.snagbricks&hl=en";
    public static final String SNAGBRICKS_IOS = "https://itunes.apple.com/us/app/snagbricks-site-auditing-snagging-punch-list/id829549461?mt=8";

    public static final String WEB2PICS_SUBJECT = "Have you tried this Web2Pics?";
    public static final String WEB2PICS_TEXT = "I am using an app called the Web2Pics by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\niOS\n" + AppConstants.WEB2PICS_IOS + "\n\n";
    public static final String WEB2PICS_IOS = "https://itunes.apple.com/us/app/web2pics-capture-visible-or-full-webpage-screenshot/id845013732?mt=8";

    public static final String PICS2PDF_SUBJECT = "Have you tried this Pics2Pdf?";
    public static final String PICS2PDF_TEXT = "I am using an app called the Pics2Pdf by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\niOS\n" + AppConstants.PICS2PDF_IOS + "\n";
    public static final String PICS2PDF_IOS = "https://itunes.apple.com/us/app/pics2pdf-add-annotations-to-images-photo-pictures-snaps/id827624225?mt=8";

    public static final String SNAP_MARKUP_SUBJECT = "Have you tried this Snap Markup?";
    public static final String SNAP_MARKUP_TEXT = "I am using an app called the Snap Markup by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\nAndroid\n" + AppConstants.SNAGMARKUP_ANDROID + "\n\niOS\n" + AppConstants.SNAGMARKUP_IOS + "\n";
    public static final String SNAGMARKUP_ANDROID = "https://play.google.com/store/apps/details?id=com.snapmarkup&hl=en";
    public static final String SNAGMARKUP_IOS = "https://itunes.apple.com/us/app/snap-markup-photo-imag-picture-annotation-tool/id1012363691?mt=8";

    public static final String SNAG_ID_SUBJECT = "Have you tried this SnagId?";
    public static final String SNAG_ID_TEXT = "I am using an app called the SnagId by LorbeNex. It is fast simple and increase our work productivity and quality.\n\nCheck it out here\n\nAndroid\n" + AppConstants.SNAGID_ANDROID + "\n\niOS\n" + AppConstants.SNAGID_IOS + "\n";
    public static final String SNAGID_ANDROID = "https://play.google.com/store/apps/details?id=com.appculus.android.apps.snag.snaglist.snagid&hl=en";
    public static final String SNAGID_IOS = "https://itunes.apple.com/us/app/snagid-manage-projects-locations-defects-issues/id821435269?mt=8";

    public static final String SITE_PHOTO = "site_photo";
    public static final String LOCATION_MAP_PHOTO = "location_map";
    public static final String DATABASE_SD_CARD_FILE_NAME = "onsitechecklist";
    /**
     * Returns the app-specific pictures folder on external storage; the platform returns null when
     * that storage is unavailable.
     */
    public static File getImageDirectory(Context context)
    {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    /**
     * With a null directory, new File(null, name) treats subFile as a path on its own, so the
     * result is then relative rather than inside the pictures folder.
     */
    public static File getFileInImageDirectory(Context context,String subFile)
    {
        return new File(getImageDirectory(context), subFile);
    }

    /**
     * Computed once at class load from the shared external storage root plus OnSiteCheckList/,
     * ending in a slash so a file name can be appended directly; unlike getImageDirectory it is
     * not app-specific.
     */
    public static final String IMAGE_DIRECTORY = Environment.getExternalStorageDirectory().getPath() + "/OnSiteCheckList/";

    public static final String KEY_LATITUDE = "key_latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ADDRESS = "address";
    public static final String KEY_GOOGLE_IMAGE_PATH = "google_map_image_path";

    public static final String HELP_URL = "http://help.example/onsitechecklist/help.html";
    public static final String YOUTUBE_URL = "https://www.youtube.com/watch?v=Lx7-ad0G_EE&t=5s";

    public static final int DEFAULT_IMAGE_SIZE = 800;

}
