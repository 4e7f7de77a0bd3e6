/*
 * Stores checklist templates in two SQLite tables through one AppSqliteOpenHelper: template rows,
 * and template_category rows that hold both top-level categories (parent_id '0') and tests, whose
 * parent_id is the row id of their category. Inserts give each new row in a group the next
 * category_sequence. Reads rebuild Template, category and test trees ordered by that sequence, and
 * fill in counts per row with extra queries. Deletes are soft: they set is_deleted to 1, and most
 * reads keep only is_deleted=0 rows. Duplicating a template or a category reads the tree first and
 * then re-inserts each row under the new parent's id, so each parent is inserted before its
 * children.
 */
package com.lorbenex.admin.onsitechecklist.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lorbenex.admin.onsitechecklist.models.Template;
import com.lorbenex.admin.onsitechecklist.models.TemplateCategory;
import com.lorbenex.admin.onsitechecklist.models.TemplateTestCategory;
import com.lorbenex.admin.onsitechecklist.utils.AppUtility;

import java.util.ArrayList;

/**
 * Every method catches its own exceptions and prints them, so callers get a default result such as
 * 0, -1, null, false or an empty list instead of an exception.
 */
public class TemplateDbOperation {
    /**
     * Tag for the Log calls below, taken from the class's simple name.
     */
    private final String LOG = TemplateDbOperation.class.getSimpleName();
    /**
     * Shared by every method; each call asks it for a database, and many methods close that
     * database before returning.
     */
    private AppSqliteOpenHelper sqliteOpenHelper;

    /**
     * Each instance builds its own helper from the given context.
     */
    public TemplateDbOperation(Context context) {
        sqliteOpenHelper = new AppSqliteOpenHelper(context);
    }

    /**
     * Inserts one template row and returns its new row id. The result is -1 when SQLite rejects
     * the insert and 0 when an exception is thrown before it; duplicateTemplate treats anything
     * not above 0 as failure. The id column is not written, so a Template that already carries an
     * id still gets a fresh one.
     */
    public long addNewTemplate(Template template) {

        SQLiteDatabase database;
        long result = 0;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("reference", template.getReference());
            values.put("title", template.getTitle());
            values.put("created_at", template.getCreatedAt());
            values.put("updated_at", template.getUpdatedAt());
            values.put("is_deleted", template.getIsDeleted());
            values.put("template_sequence", template.getTemplateSequence());

            result = database.insert("template", null, values);
            Log.i(LOG, "Result : " + values);
            Log.i(LOG, "Result : " + result);
            database.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Inserts a category row after the existing live rows with the same parent and template, and
     * returns the row id, or the same failure values as addNewTemplate. Any sequence already set
     * on the object is replaced.
     */
    public long addTemplateCategory(TemplateCategory templateCategory) {
        long result = 0;
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // The max is read before the insert, so the new row is not counted. For siblings at 1,
            // 2 and 3 under parent "0" of template "7", max is 3 and the new row gets 4. Only rows
            // with is_deleted=0 are considered, so after the row at 3 is deleted the next insert
            // takes 3 again.
            int templateSequence = getMaxCategorySequence(templateCategory.getParentId(), templateCategory.getTemplateId());
            values.put("category_sequence", templateSequence + 1);

            values.put("template_id", templateCategory.getTemplateId());
            values.put("title", templateCategory.getTitle());
            values.put("parent_id", templateCategory.getParentId());
            values.put("created_at", templateCategory.getCreatedAt());
            values.put("updated_at", templateCategory.getUpdatedAt());
            values.put("is_deleted", templateCategory.getIsDeleted());
            result = database.insert("template_category", null, values);
            database.close();
            Log.i(LOG, "Result_template_category: " + values);
            Log.i(LOG, "Result_template_category : " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the highest category_sequence among live rows with this parent and template; the add
     * methods use it to append a row. String.valueOf binds a null id as the text "null". An
     * aggregate query yields one row even when nothing matches, and an exception while reading the
     * value leaves max at 0.
     */
    private int getMaxCategorySequence(String parentId, String templateId) {
        int max = 0;
        Cursor cursor = null;
        SQLiteDatabase sqLiteDatabase = null;
        try {
            StringBuilder selectQuery = new StringBuilder();
            sqLiteDatabase = sqliteOpenHelper.getWritableDatabase();
            selectQuery.append("SELECT MAX(category_sequence) AS category_sequence");
            selectQuery.append(" FROM template_category");
            selectQuery.append(" WHERE parent_id=?");
            selectQuery.append(" AND template_id=?");
            selectQuery.append(" AND is_deleted=0 ");
            // The database is left open here; the calling add method closes it after its insert.
            cursor = sqLiteDatabase.rawQuery(selectQuery.toString(),
                    new String[]{String.valueOf(parentId), String.valueOf(templateId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    try {
                        max = cursor.getInt(cursor.getColumnIndex("category_sequence"));
                        Log.d("orderby: ", "" + max);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    cursor.close();
                }
            }
            return max;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return max;
    }

    /**
     * Inserts a test as a template_category row, appended after the live tests with the same
     * parent and template. The parent id must be the category's row id as text, since reads and
     * counts match on that. Returns the row id, -1 or 0 as addNewTemplate does.
     */
    public long addTemplateTestCategory(TemplateTestCategory templateTestCategory) {

        SQLiteDatabase database;
        long result = 0;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            int maxCategorySequence = getMaxCategorySequence(templateTestCategory.getParentId(), templateTestCategory.getTemplateId());

            values.put("category_sequence", maxCategorySequence + 1);

            values.put("title", templateTestCategory.getTitle());
            values.put("parent_id", templateTestCategory.getParentId());
            values.put("template_id", templateTestCategory.getTemplateId());
            values.put("created_at", templateTestCategory.getCreatedAt());
            values.put("updated_at", templateTestCategory.getUpdatedAt());
            values.put("is_deleted", templateTestCategory.getIsDeleted());
            result = database.insert("template_category", null, values);
            database.close();
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the highest category_sequence in the whole table, across all templates and parents
     * and including soft-deleted rows, or null when the query throws. The aggregate yields a
     * single row, so the loop body runs once.
     */
    public Integer getCategoryMaximumValue() {
        Integer max = null;
        Cursor cursor = null;
        try {
            StringBuilder selectQuery = new StringBuilder();
            SQLiteDatabase sqLiteDatabase = sqliteOpenHelper.getReadableDatabase();
            selectQuery.append("SELECT MAX(category_sequence) as category_sequence");
            selectQuery.append(" FROM template_category");
            cursor = sqLiteDatabase.rawQuery(selectQuery.toString(), null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        max = cursor.getInt(cursor.getColumnIndex("category_sequence"));
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return max;
    }

    /**
     * Lists live templates in the order named by sortId. Each template gets its number of
     * top-level categories and of tests from two further queries. A null sortId makes the switch
     * throw; that is caught, and the result is empty.
     */
    public ArrayList<Template> getAllTemplate(String sortId) {
        ArrayList<Template> listOfTemplates = new ArrayList<>();
        Cursor cursor = null;
        try {
            // stays null for an unknown sort key, so the query fails and an empty list is returned
            String allTemplate = null;
            SQLiteDatabase sqLiteDatabase = sqliteOpenHelper.getReadableDatabase();
            // Each key fixes one ORDER BY: the title and reference sorts ignore case and ascend,
            // while the date and id sorts descend.
            switch (sortId) {
                case "sort_by_alphabetic":
                    allTemplate = " select * from template WHERE is_deleted=0 ORDER BY title COLLATE NOCASE ASC";
                    break;
                case "sort_by_reference":
                    allTemplate = " select * from template WHERE is_deleted=0 ORDER BY reference COLLATE NOCASE ASC";
                    break;
                case "sort_by_created_date":
                    allTemplate = " select * from template WHERE is_deleted=0 ORDER BY created_at DESC";
                    break;
                case "sort_by_last_update":
                    allTemplate = " select * from template WHERE is_deleted=0 ORDER BY updated_at DESC";
                    break;
                case "sort_by_id":
                    allTemplate = " select * from template WHERE is_deleted=0 ORDER BY id DESC";
                    break;
            }
            cursor = sqLiteDatabase.rawQuery(allTemplate, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        Template template = new Template();
                        template.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        template.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        template.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                        template.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                        template.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                        // The counts use the id just read. For a template with categories A and B
                        // and three live tests under them, categoryCount is 2 and testCount is 3.
                        template.setCategoryCount(getTemplateCategoryCount(template.getId().toString()));
                        template.setTestCount(getTemplateTotalTestCount(template.getId().toString()));
                        listOfTemplates.add(template);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return listOfTemplates;
    }

    /**
     * Returns the live top-level categories of template id in sequence order; rows with parent_id
     * '0' are categories, other rows are tests. Each category's test count comes from a per-row
     * query on rows whose parent_id is that category's id. The tests themselves are not loaded
     * here; getTemplate attaches them.
     */
    public ArrayList<TemplateCategory> getAllTemplateCategory(String id) {
        ArrayList<TemplateCategory> templateCategories = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder allTemplateCategory = new StringBuilder();
            SQLiteDatabase dbHelper = sqliteOpenHelper.getReadableDatabase();
            allTemplateCategory.append("select * from template_category"
                    + " where parent_id ='0'"
                    + " AND is_deleted=0"
                    + " AND template_id =?"
                    + " ORDER BY category_sequence ASC");
            cursor = dbHelper.rawQuery(allTemplateCategory.toString(), new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TemplateCategory category = new TemplateCategory();
                        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        category.setTemplateId(cursor.getString(cursor.getColumnIndex("template_id")));
                        category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        category.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
                        // Only a stored "1", compared case-insensitively, maps to true; empty,
                        // null or other text maps to false.
                        String isDeleted = cursor.getString(cursor.getColumnIndex("is_deleted"));
                        if (!TextUtils.isEmpty(isDeleted) && isDeleted.equalsIgnoreCase("1")) {
                            category.setIsDeleted(true);
                        } else {
                            category.setIsDeleted(false);
                        }
                        category.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                        category.setCategorySequence(cursor.getInt(cursor.getColumnIndex("category_sequence")));
                        // Passes the template id given to this method, not the column value, along
                        // with the category's row id as text.
                        category.setTestCount(getTestCategoryCount(id, "" + category.getId()));
                        templateCategories.add(category);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return templateCategories;
    }

    /**
     * Returns the live rows whose parent_id is categoryId within the template, which are that
     * category's tests, ordered by category_sequence. Each result's parent id is the argument as
     * passed, not the stored value. Passing "0" as categoryId returns the top-level categories
     * instead.
     */
    public ArrayList<TemplateTestCategory> getAllTestCategories(String selectedTemplateId, String categoryId) {
        ArrayList<TemplateTestCategory> templateTestCategory = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder allTestCategory = new StringBuilder();
            SQLiteDatabase database = sqliteOpenHelper.getWritableDatabase();
            allTestCategory.append("select * from template_category"
                    + " where parent_id=?"
                    + " AND template_id=?"
                    + " AND is_deleted=0"
                    + " ORDER BY category_sequence ASC");
            cursor = database.rawQuery(allTestCategory.toString(),
                    new String[]{String.valueOf(categoryId), String.valueOf(selectedTemplateId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        TemplateTestCategory category = new TemplateTestCategory();
                        category.setId(cursor.getInt(cursor.getColumnIndex("id")));
                        category.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        category.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                        category.setCategorySequence(cursor.getInt(cursor.getColumnIndex("category_sequence")));
                        category.setParentId(categoryId);
                        category.setTemplateId(cursor.getString(cursor.getColumnIndex("template_id")));
                        templateTestCategory.add(category);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return templateTestCategory;
    }

    /**
     * Counts the live top-level categories of a template by fetching the rows and taking the
     * cursor's row count; the result is 0 when nothing matches or the query throws.
     */
    public int getTemplateCategoryCount(String selectedTemplateId) {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder categoryCount = new StringBuilder();
            SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
            categoryCount.append(" SELECT *  FROM template_category WHERE "
                    + "parent_id='0'"
                    + " AND template_id =?"
                    + " AND is_deleted =0 ");
            cursor = database.rawQuery(categoryCount.toString(), new String[]{String.valueOf(selectedTemplateId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    // SELECT * returns one row per category, so the cursor's count is the category
                    // count.
                    count = cursor.getCount();

                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;

    }

    /**
     * Counts the live tests of a template, meaning rows whose parent_id compares greater than '0'
     * rather than top-level ones. COUNT(title) skips NULLs, so a test row needs a title to be
     * counted. Only each test row's own is_deleted is checked, so a live test whose category was
     * marked alone still counts.
     */
    public int getTemplateTotalTestCount(String templateId) {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder totalCount = new StringBuilder();
            SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
            totalCount.append(" SELECT COUNT ( title) as category_count");
            totalCount.append(" FROM template_category");
            totalCount.append(" WHERE parent_id >'0'"
                    + " AND template_id =?"
                    + " AND is_deleted=0");
            cursor = database.rawQuery(totalCount.toString(), new String[]{String.valueOf(templateId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(cursor.getColumnIndex("category_count"));
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Counts live rows under one category of one template; getAllTemplateCategory uses it for each
     * category's test count. The bind order is template id first, then category id, matching the
     * placeholders.
     */
    private int getTestCategoryCount(String selectedTemplateId, String categoryId) {
        int count = 0;
        Cursor cursor = null;
        try {
            StringBuilder categoryCount = new StringBuilder();
            SQLiteDatabase database = sqliteOpenHelper.getReadableDatabase();
            categoryCount.append(" SELECT * FROM template_category"
                    + " WHERE template_id=?"
                    + " AND parent_id=?"
                    + " AND is_deleted=0");
            cursor = database.rawQuery(categoryCount.toString(),
                    new String[]{String.valueOf(selectedTemplateId), String.valueOf(categoryId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    count = cursor.getCount();
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    /**
     * Renames a category and copies updated_at from the object. The row must match both id and
     * template_id, so an object with another template id updates nothing and no error is raised.
     * Sequence, parent and is_deleted stay as stored.
     */
    public void updateTemplateCategory(TemplateCategory category) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", category.getTitle());
            values.put("updated_at", category.getUpdatedAt());

            database.update("template_category", values, "id = ? AND template_id = ? ",
                    new String[]{String.valueOf(category.getId()), String.valueOf(category.getTemplateId())});
            Log.i(LOG, "Result_template_category_updated : " + values);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies a live template, with its live categories and tests, into new rows and returns
     * whether the new template row was inserted. The copy keeps title and reference, takes the
     * current time as created_at and gets an empty updated_at. It returns false for an empty id, a
     * missing or deleted template, a failed insert, or any exception up to that insert.
     */
    public boolean duplicateTemplate(String templateId) {
        Template template;
        long templateResult;
        try {
            if (TextUtils.isEmpty(templateId))
                return false;
            template = getTemplate(templateId);
            if (template == null)
                return false;
            template.setCreatedAt(AppUtility.getCurrentDateTime());
            template.setIsDeleted(false);
            template.setUpdatedAt("");
            templateResult = addNewTemplate(template);
            if (templateResult <= 0) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // once the template row exists, failures while copying its categories still count as success
        try {
            // The loaded object becomes the new tree. Its ids are overwritten with the new row ids
            // as each level is inserted, so children point at the copies rather than the
            // originals.
            template.setId((int) templateResult);
            ArrayList<TemplateCategory> allCategories = template.getTemplateCategories();

            if (allCategories != null && allCategories.size() > 0) {
                for (int i = 0; i < allCategories.size(); i++) {
                    TemplateCategory tempCategory = allCategories.get(i);
                    // addTemplateCategory renumbers sequences in load order, so categories at 2, 5
                    // and 9 in the source become 1, 2 and 3 in the copy, in the same order.
                    tempCategory.setParentId("0");
                    tempCategory.setTemplateId(String.valueOf(template.getId()));
                    tempCategory.setCreatedAt(AppUtility.getCurrentDateTime());
                    tempCategory.setIsDeleted(false);

                    long res = addTemplateCategory(tempCategory);
                    // A category whose insert fails is skipped with its tests, and the loop moves
                    // on to the next category.
                    if(res > 0){
                        tempCategory.setId((int) res);
                        ArrayList<TemplateTestCategory> allTestCategories = tempCategory.getCategoryTests();
                        if(allTestCategories != null && allTestCategories.size() > 0){
                            for(int j=0; j<allTestCategories.size(); j++){
                                TemplateTestCategory tempTestCategory = allTestCategories.get(j);
                                tempTestCategory.setTemplateId(tempCategory.getTemplateId());
                                // The parent id is the copied category's new row id as text, the
                                // form the test queries bind.
                                tempTestCategory.setParentId(tempCategory.getId().toString());
                                tempTestCategory.setCreatedAt(AppUtility.getCurrentDateTime());
                                tempTestCategory.setIsDeleted(false);

                                addTemplateTestCategory(tempTestCategory);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Adds a copy of one category, with " Copy" appended to its title, at the end of the same
     * template, then copies its live tests under it. The original's updated_at is set to the
     * copy's creation time and saved before the insert result is checked. The sequence set on the
     * copy is replaced by addTemplateCategory with the next free one.
     */
    public void copyTemplateCategoryAndTestCategory(TemplateCategory category, Context context){
        try{
            TemplateCategory tempCategory = new TemplateCategory();
            tempCategory.setParentId("0");
            tempCategory.setTemplateId(String.valueOf(category.getTemplateId()));
            tempCategory.setCreatedAt(AppUtility.getCurrentDateTime());
            tempCategory.setIsDeleted(false);
            tempCategory.setTitle(category.getTitle() + " Copy");
            tempCategory.setUpdatedAt(category.getUpdatedAt());
            tempCategory.setCategorySequence(category.getCategorySequence());
            tempCategory.setTestCount(category.getTestCount());

            long res = addTemplateCategory(tempCategory);
            category.setUpdatedAt(tempCategory.getCreatedAt());
            updateTemplateCategory(category);
            if(res > 0){
                tempCategory.setId((int) res);

                // The tests are read from the original category by its id and template, then
                // re-pointed at the copy's id before each insert. Their sequences restart from 1
                // under the copy.
                ArrayList<TemplateTestCategory> allTestCategories = getAllTestCategories(category.getTemplateId(), ""+category.getId());
                if(allTestCategories != null && allTestCategories.size() > 0){
                    for(int j=0; j<allTestCategories.size(); j++){
                        TemplateTestCategory tempTestCategory = allTestCategories.get(j);
                        tempTestCategory.setTemplateId(tempCategory.getTemplateId());
                        tempTestCategory.setParentId(tempCategory.getId().toString());
                        tempTestCategory.setCreatedAt(AppUtility.getCurrentDateTime());
                        tempTestCategory.setIsDeleted(false);

                        addTemplateTestCategory(tempTestCategory);
                    }
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Loads one live template with its live top-level categories and, for each category, its live
     * tests. It returns null when the id matches no live row or a query throws. Each category also
     * carries its test count from getAllTemplateCategory. Template fields not read here, such as
     * the template sequence, are not set.
     */
    public Template getTemplate(String id) {

        Template template = null;
        Cursor cursor = null;
        try {
            StringBuilder allTemplate = new StringBuilder();
            SQLiteDatabase database = sqliteOpenHelper.getWritableDatabase();
            allTemplate.append(" select * from template"
                    + " WHERE is_deleted=0"
                    + " AND id =?");

            cursor = database.rawQuery(allTemplate.toString(), new String[]{String.valueOf(id)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    template = new Template();
                    template.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    template.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    template.setReference(cursor.getString(cursor.getColumnIndex("reference")));
                    template.setCreatedAt(cursor.getString(cursor.getColumnIndex("created_at")));
                    template.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updated_at")));
                    cursor.close();
                }
                if (template != null) {
                    ArrayList<TemplateCategory> templateCategories = getAllTemplateCategory(template.getId().toString());
                    template.setTemplateCategories(templateCategories);
                    if (templateCategories != null && templateCategories.size() > 0) {
                        for (int i = 0; i < templateCategories.size(); i++) {
                            TemplateCategory category = templateCategories.get(i);
                            // Tests are looked up with the id argument as given, which matched the
                            // template row just read.
                            ArrayList<TemplateTestCategory> templateTestCategories = getAllTestCategories(id, category.getId().toString());
                            category.setCategoryTests(templateTestCategories);
                            // The same object is stored back, since the category was already
                            // changed in place.
                            templateCategories.set(i, category);
                        }
                    }
                }
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return template;
    }

    /**
     * Saves title and reference and stamps updated_at with the current time; any updated_at on the
     * object is ignored. The row is matched by id alone and is_deleted is not checked, so a
     * soft-deleted template can still be edited.
     */
    public void updateTemplate(Template template) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", template.getTitle());
            values.put("reference", template.getReference());
            values.put("updated_at", AppUtility.getCurrentDateTime());

            database.update("template", values, "id = ?",
                    new String[]{String.valueOf(template.getId())});
            Log.i(LOG, "Result_template_category_updated : " + values);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Soft-deletes a template row, then marks every category and test row carrying its id through
     * deleteTemplateCategory. That also reaches tests, because tests store the template id as well
     * as their parent.
     */
    public void deleteTemplate(String tempId) {
        SQLiteDatabase database;
        Cursor cursor = null;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            String delete = "UPDATE template SET is_deleted ='1'"
                    + " WHERE id =?";
            cursor = database.rawQuery(delete, new String[]{String.valueOf(tempId)});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        ContentValues insertValues = new ContentValues();
                        insertValues.put("is_deleted", "1");
                        database.insert("template", null, insertValues);
                    } while (cursor.moveToNext());
                }
            }
            // Categories are marked after the template row; deleteTemplateCategory gets and closes
            // its own database.
            deleteTemplateCategory(tempId);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Soft-deletes one test by its row id and returns whether a row was marked. The parent_id >
     * '0' condition stops a top-level category id from being marked through this method, which
     * then returns false.
     */
    public boolean deleteTest(String categoryId) {
        boolean isTestDeleted = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase database = sqliteOpenHelper.getWritableDatabase();
            String delete = "UPDATE template_category SET is_deleted ='1'"
                    + " WHERE id =?"
                    + " AND parent_id >'0'";
            cursor = database.rawQuery(delete, new String[]{String.valueOf(categoryId)});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    isTestDeleted = true;
                    ContentValues values = new ContentValues();
                    values.put("is_deleted", "1");
                    database.insert("template_category", null, values);
                    cursor.close();
                }
            }
            // Counting the cursor ran the UPDATE, which returns no rows; changes() tells whether
            // the test was marked.
            isTestDeleted = DatabaseUtils.longForQuery(database, "SELECT changes()", null) > 0;
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isTestDeleted;
    }

    /**
     * Marks every template_category row of a template as deleted, both categories and tests; rows
     * already deleted are matched again. Nothing is returned, so callers cannot tell whether any
     * row matched.
     */
    public void deleteTemplateCategory(String templateId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            String delete = "UPDATE template_category SET is_deleted ='1'"
                    + " WHERE template_id =? ";
            cursor = database.rawQuery(delete, new String[]{String.valueOf(templateId)});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("is_deleted", "1");
                    database.insert("template_category", null, values);
                    cursor.close();
                }
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Marks one category row of a template as deleted, matching both template_id and id. Its tests
     * keep is_deleted 0, but the tree reads skip them because they start from live top-level
     * categories.
     */
    public void deleteSingleTemplateCategory(String templateId, String categoryId) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            String delete = "UPDATE template_category SET is_deleted ='1'"
                    + " WHERE template_id =?"
                    + " AND id =?";
            cursor = database.rawQuery(delete,
                    new String[]{String.valueOf(templateId), String.valueOf(categoryId)});

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    ContentValues values = new ContentValues();
                    values.put("is_deleted", "1");
                    database.insert("template_category", null, values);
                    cursor.close();
                }
            }
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Renames a test and stamps updated_at with the current time. It matches both id and
     * parent_id, so a test object whose parent id differs from the stored one updates nothing.
     */
    public void updateTemplateSubCategory(TemplateTestCategory category) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("title", category.getTitle());
            values.put("updated_at", AppUtility.getCurrentDateTime());

            database.update("template_category", values, "id = ? AND parent_id = ? ",
                    new String[]{String.valueOf(category.getId()), String.valueOf(category.getParentId())});
            Log.i(LOG, "Result_template_category_updated : " + values);
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Soft-deletes a row by id alone, with no check of parent or template. The passed object's
     * isDeleted is left true even when the update fails.
     */
    public void deleteTemplateSubCategory(TemplateTestCategory category) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            category.setIsDeleted(true);
            ContentValues values = new ContentValues();
            values.put("is_deleted", category.getIsDeleted());

            database.update("template_category", values, "id = ? ",
                    new String[]{String.valueOf(category.getId())});
            Log.i(LOG, "Result_template_category_delete: ");
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes one category's sequence by id without renumbering its siblings, so a reorder must
     * write each affected row. For example, moving the third of three categories to the top means
     * writing 1, 2 and 3 to the three rows.
     */
    public void updateCategorySequence(TemplateCategory category, int sequence) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_sequence", sequence);
            database.update("template_category", values, "id= ?", new String[]{"" + category.getId()});
            Log.i(LOG, "Result_template_category_delete: ");
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a test's sequence the same way; both methods update template_category, since tests
     * are stored there too.
     */
    public void updateTestCategorySequence(TemplateTestCategory category, int sequence) {
        SQLiteDatabase database;
        try {
            database = sqliteOpenHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("category_sequence", sequence);
            database.update("template_category", values, "id= ?", new String[]{"" + category.getId()});
            Log.i(LOG, "Result_template_category_delete: ");
            database.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
