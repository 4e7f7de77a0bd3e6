/*
 * Holds the SQLite schema as string constants: table names, CREATE TABLE statements built by
 * joining column-name constants, and one nested interface of column names per created table. Every
 * part is a literal or another constant, so each statement is a compile-time constant and is
 * inlined wherever it is used. No statement declares REFERENCES or foreign keys, so the *_id
 * columns are plain values that SQLite does not check against any other table. The tables can
 * therefore be created or emptied in any order.
 */
package com.lorbenex.admin.onsitechecklist.db;

public class TableQuery {
    public static final String TB_PREFERENCE_NAME = "preference";
    public static final String TB_INSPECTION_NAME = "inspection";
    public static final String TB_INSPECTION_ASSIGNEE_NAME = "inspection_assignee";
    public static final String TB_INSPECTION_CHECKLIST_ITEM_NAME = "inspection_checklist_item";
    public static final String TB_INSPECTION_CHECKLIST_ITEM_ACTION_NAME = "inspection_checklist_item_action";
    public static final String TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_NAME = "inspection_checklist_item_auditor";
    public static final String TB_INSPECTION_CHECKLIST_ITEM_IMAGES_NAME = "inspection_checklist_item_images";
    public static final String TB_TEMPLATE_NAME = "template";
    public static final String TB_TEMPLATE_CATEGORY_NAME = "template_category";


    /**
     * Declared types follow SQLite affinity: VARCHAR gives TEXT affinity, while DATETIME and BOOL
     * give NUMERIC, so dates are kept as whatever text or number is inserted, with no check that
     * they are valid. latitude and longitude are VARCHAR, so 51.5 is stored as the text '51.5'. id
     * is INTEGER PRIMARY KEY without AUTOINCREMENT, which makes it the rowid. An insert without an
     * id gets one more than the largest id, so the id of a deleted last row can be handed out
     * again. DEFAULT (null) behaves as having no default.
     */
    public static final String CREATE_TB_INSPECTION = "CREATE TABLE " + TB_INSPECTION_NAME + " ("
            + TB_INSPECTION_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  NOT NULL ,"
            + TB_INSPECTION_COLUMNS.KEY_TITLE + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_JOB_REFERENCE + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_INSPECTION_DATE + " DATETIME,"
            + TB_INSPECTION_COLUMNS.KEY_ADDRESS + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_AUDIT_MANAGER + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_AUDIT_COMPANY + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_CLIENT_COMPANY + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_CONTACT + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_LOCATION_MAP + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_SITE_PHOTO + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_TEMPLATE_COMMENT + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_INSPECTION_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_INSPECTION_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_INSPECTION_COLUMNS.KEY_DELETED_AT + " DATETIME,"
            + TB_INSPECTION_COLUMNS.KEY_TEMPLATE_NAME + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_LATITUDE + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_LONGITUDE + " VARCHAR,"
            + TB_INSPECTION_COLUMNS.KEY_SITEIMAGE_CREATED_AT + " DATETIME DEFAULT (null),"
            + TB_INSPECTION_COLUMNS.KEY_MAPIMAGE_CREATED_AT + " DATETIME )";


    /**
     * Has the same rowid behaviour as the inspection table, so a deleted last assignee's id can be
     * reused.
     */
    public static final String CREATE_TB_INSPECTION_ASSIGNEE = "CREATE TABLE " + TB_INSPECTION_ASSIGNEE_NAME + " ("
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY NOT NULL ,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_INSPECTION_ID + " INTEGER,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_NAME + " VARCHAR,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_CREATE_DATE + " DATETIME,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_UPDATE_AT + " DATETIME,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_IS_DELETE + " BOOL,"
            + TB_INSPECTION_ASSIGNEE_COLUMNS.KEY_DELETED_AT + " DATETIME DEFAULT (null) )";

    /**
     * AUTOINCREMENT keeps ids rising: SQLite records the highest one in sqlite_sequence and never
     * reuses a deleted row's id here. status becomes 0 when an insert omits it. parent_id and
     * is_parent are plain columns, with no constraint tying a child row to a parent row.
     */
    public static final String CREATE_TB_INSPECTION_CHECKLIST_ITEM = "CREATE TABLE " + TB_INSPECTION_CHECKLIST_ITEM_NAME + " ("
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_INSPECTION_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_INSPECTION_TITLE + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_IS_PARENT + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_ITEM_SEQUENCE + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_STATUS + " INTEGER DEFAULT 0,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_COMMENTS + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_PARENT_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_COLUMNS.KEY_DELETED_AT + " DATETIME )";

    /**
     * Each action row carries inspection_id, inspection_item_id and inspection_item_parent_id side
     * by side, so it can be filtered by any of them without joining the item table.
     */
    public static final String CREATE_TB_INSPECTION_CHECKLIST_ITEM_ACTION = "CREATE TABLE " + TB_INSPECTION_CHECKLIST_ITEM_ACTION_NAME + " ("
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_INSPECTION_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_INSPECTION_ITEM_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_INSPECTION_ITEM_PARENT_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_ACTION_TITLE + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_ASSIGNE_NAME + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_DUE_DATE + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_IS_COMPLETED + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_ACTION_COMMENT + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS.KEY_DELETED_AT + " DATETIME )";


    /**
     * Like inspection, id is a rowid alias without AUTOINCREMENT. signature is VARCHAR and date is
     * DATETIME, so whatever the caller stores is kept without a format check.
     */
    public static final String CREATE_TB_INSPECTION_CHECKLIST_ITEM_AUDITOR = "CREATE TABLE " + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_NAME + " ("
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  NOT NULL,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_INSPECTION_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_SIGNATURE + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_DATE + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_AUDITOR_NAME + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_AUDITOR_POSITION + " VARCHAR,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_DELETED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS.KEY_IMAGE_CREATED_AT + " DATETIME )";

    /**
     * Each image row is tied to an inspection and to one checklist item by two unchecked integer
     * ids. AUTOINCREMENT means a deleted image's id is not reused.
     */
    public static final String CREATE_TB_INSPECTION_CHECKLIST_ITEM_IMAGES = "CREATE TABLE " + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_NAME + " ("
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_INSPECTION_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_INSPECTION_ITEM_ID + " INTEGER,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_INSPECTION_IMAGE + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_DELETED_AT + " DATETIME,"
            + TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS.KEY_IMAGE_CREATED_AT + " DATETIME )";

    /**
     * template_sequence is a plain integer. SQLite enforces neither uniqueness nor order on it, so
     * any ordering by it is up to the queries.
     */
    public static final String CREATE_TB_TEMPLATE = "CREATE TABLE " + TB_TEMPLATE_NAME + " ("
            + TB_TEMPLATE_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            + TB_TEMPLATE_COLUMNS.KEY_TITLE + " VARCHAR,"
            + TB_TEMPLATE_COLUMNS.KEY_REFERENCE + " VARCHAR,"
            + TB_TEMPLATE_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_TEMPLATE_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_TEMPLATE_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_TEMPLATE_COLUMNS.KEY_TEMPLATE_SEQUENCE + " INTEGER )";

    /**
     * template_id and parent_id are VARCHAR, so TEXT affinity stores an integer 12 as the text
     * '12'. Comparing them with an integer literal still matches, because SQLite applies the
     * column's TEXT affinity to the literal first.
     */
    public static final String CREATE_TB_TEMPLATE_CATEGORY = "CREATE TABLE " + TB_TEMPLATE_CATEGORY_NAME + " ("
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_ID + " INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL ,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_TEMPLATE_ID + " VARCHAR,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_TITLE + " VARCHAR,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_PARENT_ID + " VARCHAR,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_CREATED_AT + " DATETIME,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_UPDATED_AT + " DATETIME,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_IS_DELETED + " BOOL,"
            + TB_TEMPLATE_CATEGORY_COLUMNS.KEY_CATEGORY_SEQUENCE + " INTEGER )";


    /**
     * The title column is stored as 'tittle' and the audit manager column as 'audit_manage', so
     * SQL written by hand must use these exact strings. Changing a constant's string renames the
     * column only in databases created afterwards, because an existing file keeps its old schema.
     */
    public interface TB_INSPECTION_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_TITLE = "tittle";

        public static final String KEY_JOB_REFERENCE = "job_reference";

        public static final String KEY_INSPECTION_DATE = "inspection_date";

        public static final String KEY_ADDRESS = "address";

        public static final String KEY_AUDIT_MANAGER = "audit_manage";

        public static final String KEY_AUDIT_COMPANY = "audit_company";

        public static final String KEY_CLIENT_COMPANY = "client_company";

        public static final String KEY_CONTACT = "contact";

        public static final String KEY_LOCATION_MAP = "location_map";

        public static final String KEY_SITE_PHOTO = "site_photo";

        public static final String KEY_TEMPLATE_COMMENT = "template_comment";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";

        public static final String KEY_TEMPLATE_NAME = "template_name";

        public static final String KEY_LATITUDE = "latitude";

        public static final String KEY_LONGITUDE = "longitude";

        /**
         * SQLite column names ignore case, so SQL may also write this one as siteimage_created_at.
         */
        public static final String KEY_SITEIMAGE_CREATED_AT = "siteImage_created_at";

        public static final String KEY_MAPIMAGE_CREATED_AT = "mapImage_created_at";
    }

    /**
     * KEY_IS_DELETE maps to the same 'is_deleted' string the other tables use for KEY_IS_DELETED.
     * The date columns here are create_date and update_at rather than created_at and updated_at.
     */
    public interface TB_INSPECTION_ASSIGNEE_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_INSPECTION_ID = "inspection_id";

        public static final String KEY_NAME = "name";

        public static final String KEY_CREATE_DATE = "create_date";

        public static final String KEY_UPDATE_AT = "update_at";

        public static final String KEY_IS_DELETE = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";
    }

    /**
     * Every table has a column named id and most share created_at, updated_at and is_deleted, so
     * joins must qualify these names with the table.
     */
    public interface TB_INSPECTION_CHECKLIST_ITEM_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_INSPECTION_ID = "inspection_id";

        public static final String KEY_INSPECTION_TITLE = "inspection_title";

        public static final String KEY_IS_PARENT = "is_parent";

        public static final String KEY_ITEM_SEQUENCE = "item_sequence";

        public static final String KEY_STATUS = "status";

        public static final String KEY_COMMENTS = "comments";

        public static final String KEY_PARENT_ID = "parent_id";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";
    }

    /**
     * The assignee column is stored as 'assigne_name', and queries must use that spelling through
     * KEY_ASSIGNE_NAME.
     */
    public interface TB_INSPECTION_CHECKLIST_ITEM_ACTION_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_INSPECTION_ID = "inspection_id";

        public static final String KEY_INSPECTION_ITEM_ID = "inspection_item_id";

        public static final String KEY_INSPECTION_ITEM_PARENT_ID = "inspection_item_parent_id";

        public static final String KEY_ACTION_TITLE = "action_title";

        public static final String KEY_ASSIGNE_NAME = "assigne_name";

        public static final String KEY_DUE_DATE = "due_date";

        public static final String KEY_IS_COMPLETED = "is_completed";

        public static final String KEY_ACTION_COMMENT = "action_comment";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";
    }

    public interface TB_INSPECTION_CHECKLIST_ITEM_AUDITOR_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_INSPECTION_ID = "inspection_id";

        public static final String KEY_SIGNATURE = "signature";

        public static final String KEY_DATE = "date";

        public static final String KEY_AUDITOR_NAME = "auditor_name";

        /**
         * Stored as 'auditor_possition'. Queries must use that exact string through
         * KEY_AUDITOR_POSITION.
         */
        public static final String KEY_AUDITOR_POSITION = "auditor_possition";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";

        public static final String KEY_IMAGE_CREATED_AT = "image_created_at";
    }

    /**
     * inspection_id and inspection_item_id are the same strings as in the action table, so a join
     * between the two needs table-qualified names.
     */
    public interface TB_INSPECTION_CHECKLIST_ITEM_IMAGES_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_INSPECTION_ID = "inspection_id";

        public static final String KEY_INSPECTION_ITEM_ID = "inspection_item_id";

        public static final String KEY_INSPECTION_IMAGE = "inspection_image";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_DELETED_AT = "deleted_at";

        public static final String KEY_IMAGE_CREATED_AT = "image_created_at";
    }


    /**
     * Template rows have the is_deleted flag but no deleted_at column.
     */
    public interface TB_TEMPLATE_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_TITLE = "title";

        public static final String KEY_REFERENCE = "reference";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_TEMPLATE_SEQUENCE = "template_sequence";
    }

    /**
     * Like the template table, this has is_deleted but no deleted_at. category_sequence is a plain
     * integer with no uniqueness rule.
     */
    public interface TB_TEMPLATE_CATEGORY_COLUMNS {
        public static final String KEY_ID = "id";

        public static final String KEY_TEMPLATE_ID = "template_id";

        public static final String KEY_TITLE = "title";

        public static final String KEY_PARENT_ID = "parent_id";

        public static final String KEY_CREATED_AT = "created_at";

        public static final String KEY_UPDATED_AT = "updated_at";

        public static final String KEY_IS_DELETED = "is_deleted";

        public static final String KEY_CATEGORY_SEQUENCE = "category_sequence";
    }

}
