/*
 * Opens the app's local SQLite database, check_list.db, and when it is first created builds all
 * eight tables from the statements in TableQuery.
 */
package com.lorbenex.admin.onsitechecklist.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppSqliteOpenHelper extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "check_list.db";
    /**
     * SQLiteOpenHelper calls onCreate only for a database that has no version yet, and calls
     * onUpgrade when this number is raised. Changes to the CREATE statements reach an already
     * created database only through onUpgrade.
     */
    public static final int DATABASE_VERSION = 1;

    public AppSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION_ASSIGNEE);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION_CHECKLIST_ITEM);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION_CHECKLIST_ITEM_ACTION);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION_CHECKLIST_ITEM_AUDITOR);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_INSPECTION_CHECKLIST_ITEM_IMAGES);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_TEMPLATE);
        sqLiteDatabase.execSQL(TableQuery.CREATE_TB_TEMPLATE_CATEGORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
