/*
 * Reads a bundled subject database (Subject.db) of Quranic subjects and keeps a small favorites
 * table beside it. Only the "fav" table is ever created here, so every other table queried
 * (Subjects, MainTree, SubjectNotes, SubjectReferals, SurahVerses, QuranSurahs,
 * SubjectsToMainTree) must already exist in the file. Tree methods turn rows into TreeItem lists
 * and follow referrals through related(), appending the referred subject's children. Note methods
 * build ContentItem or DescriptionItem objects with breadcrumbs from getMinimalPath or GetPath,
 * and with verses from GetAye. Text for display goes through G.NumberToFarsi, and GetAye converts
 * it back with G.NumberToEN before matching stored text.
 */
package DataBase;

import Helper.ContentItem;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;
import Helper.TreeItem;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Each public method opens its own connection through getReadableDatabase and closes every cursor
 * it opens before returning, so callers can mix these methods in any order.
 */
public class SubjectDatabase extends SQLiteOpenHelper {

    /**
     * The file name and schema version 1 go to the SQLiteOpenHelper constructor; the table names
     * below are joined into queries, while MainTree, QuranSurahs, SubjectsToMainTree and fav are
     * written inline.
     */
    public static final String DB_NAME = "Subject.db";
    public static final String DESCRIPTION_TABLE = "SubjectNotes";
    public static final String REFRENCE_TABLE = "subjectReferences";
    public static final String REFERALS_TABLE = "SubjectReferals";
    public static final String TREE_TABLE = "Subjects";
    public static final String SURA_TABLE = "SurahVerses";

    /**
     * Opening the writable database here runs onCreate when the helper creates a new file. The
     * extra CREATE TABLE IF NOT EXISTS also covers a Subject.db that already exists without a fav
     * table, because onCreate is not called for an existing file and onUpgrade does nothing.
     */
    public SubjectDatabase(Context mContext) {
        super(mContext, DB_NAME, null, 1);
        SQLiteDatabase db = this.getWritableDatabase();
        String Query = "CREATE TABLE IF NOT EXISTS fav (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contentID TEXT" +
                ");";
        db.execSQL(Query);
    }


    /**
     * Runs only when the helper creates the database file itself, and it adds only the favorites
     * table.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String Query = "CREATE TABLE IF NOT EXISTS fav (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "contentID TEXT" +
                ");";
        db.execSQL(Query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Toggles a favorite and reports the new state: true when the id was absent and has been
     * inserted, false when it was present and has been removed. The delete removes every row with
     * that contentID, so duplicates vanish together.
     */
    public boolean AddOrDeleteFavorite(String ID) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});
        int count = mCursor.getCount();

        // The cursor is only needed for its row count, so it is closed before the database is
        // written to.
        mCursor.close();

        if (count > 0) {
            String deleteQuery = "DELETE FROM fav where contentID = ?";
            db.execSQL(deleteQuery, new Object[]{String.valueOf(ID)});
            return false;

        } else {
            ContentValues values = new ContentValues();
            values.put("contentID", ID);
            // The connection from getReadableDatabase is reused for the insert unless it has been
            // closed, in which case a writable one is opened.
            if (!db.isOpen())
                db = this.getWritableDatabase();
            db.insert("fav", null, values);
            return true;
        }


    }

    /**
     * True when at least one fav row holds this contentID; unlike AddOrDeleteFavorite it never
     * changes the table.
     */
    public boolean FavExist(String ID) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM fav where contentID = ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(ID)});

        int count = mCursor.getCount();

        mCursor.close();

        if (count > 0) {
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * The argument is a page index rather than a row count: each page holds 100 notes, so limit 2
     * reads rows 200 to 299 of the notes whose SubjectNoteId appears in fav. Each note gets a
     * breadcrumb of at most two levels from getMinimalPath.
     */
    public ArrayList<Object> getAllFav(int limit) {
        ArrayList<Object> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId in ( select contentID from fav) LIMIT 100 OFFSET " + (limit * 100);
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<>();

                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mContentItem.Path = getMinimalPath(mContentItem.ID, 2);
                // getMinimalPath ends every title with the three-character separator " ← ", so
                // this strips the last one; for "A ← B ← " the result is "A ← B".
                if (mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);
                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }


    /**
     * Lists the children of subject ID at the given level. With ID 0 it lists top-level subjects
     * whose title starts with word, ordered by title; an empty word gives the pattern "%" and
     * matches every non-null title. Only the ID 0 query is ordered by title.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + ID;
        String[] args = null;
        if (ID == 0) {
            sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like ?  order by Title ";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) > 0;
                mTreeItem.Items = new ArrayList<>();

                // A subject that refers to another gets the target's title after " -> " and the
                // target's children as its own Items, at the same level. A subject referring to
                // itself is skipped because related returns its own id.
                int id = related("" + mTreeItem.ID, db);
                if (id > 0 && id != mTreeItem.ID) {
                    mTreeItem.Name += " -> " + getTreeItemName(id);
                    mTreeItem.Items.addAll(getTreeViewRoot(id, level, ""));
                    if (mTreeItem.Items.size() > 0)
                        mTreeItem.HasChild = true;
                }

                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        mCursor.close();

        // When the parent itself refers elsewhere, the target's children are appended after the
        // parent's own children, so both sets show up as one list.
        int id = related("" + ID, db);
        if (id > 0 && id != ID)
            result.addAll(getTreeViewRoot(id, level, ""));

        return result;
    }


    /**
     * Same as getTreeViewRoot, except that every listed subject must be mapped to nodeId in
     * SubjectsToMainTree. The ID 0 query has no ORDER BY. Children pulled in through referrals
     * come from getTreeViewRoot, so they are not limited to nodeId.
     */
    public ArrayList<TreeItem> getTreeViewRootByParent(int nodeId, int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = " + ID + " and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId =" + nodeId + ")";
        String[] args = null;
        if (ID == 0) {
            sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like ?" + " and SubjectId in ( select SubjectId from SubjectsToMainTree where NodeId =" + nodeId + ")";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) > 0;
                mTreeItem.Items = new ArrayList<>();

                int id = related("" + mTreeItem.ID, db);
                if (id > 0 && id != mTreeItem.ID) {
                    mTreeItem.Name += " -> " + getTreeItemName(id);
                    mTreeItem.Items.addAll(getTreeViewRoot(id, level, ""));
                    if (mTreeItem.Items.size() > 0)
                        mTreeItem.HasChild = true;
                }

                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        mCursor.close();

        int id = related("" + ID, db);
        if (id > 0 && id != ID)
            result.addAll(getTreeViewRoot(id, level, ""));

        return result;
    }

    /**
     * Builds one level of MainTree, keyed by NodeId. HasChild is true only when the column is
     * exactly 1, while the Subjects methods accept any positive value.
     */
    public ArrayList<TreeItem> getTreeViewRootPrimery(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM MainTree where parentid = " + ID;
        String[] args = null;
        if (ID == 0) {
            sql = "SELECT * FROM MainTree where ParentId = 0 and Title like ?  order by Title ";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("NodeId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) == 1;
                mTreeItem.Items = new ArrayList<>();

                // The NodeId is looked up as a source in SubjectReferals, the appended name comes
                // from Subjects through getTreeItemName, and the children come from MainTree
                // through this method.
                int id = related("" + mTreeItem.ID, db);
                if (id > 0 && id != mTreeItem.ID) {
                    mTreeItem.Name += " -> " + getTreeItemName(id);
                    mTreeItem.Items.addAll(getTreeViewRootPrimery(id, level, ""));
                    if (mTreeItem.Items.size() > 0)
                        mTreeItem.HasChild = true;
                }


                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        // Unlike getTreeViewRoot, this method does not expand a referral of ID itself after the
        // loop.
        mCursor.close();


        return result;
    }

    /**
     * Lists one level of MainTree with no referral expansion and no title ordering; at ID 0 the
     * top-level nodes are filtered by the title prefix word.
     */
    public ArrayList<TreeItem> getPrimeryTreeValue(int ID, int level, String word, int pageNumber) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM MainTree where ParentId = " + ID;
        String[] args = null;
        if (ID == 0) {
            sql = "SELECT * FROM MainTree where ParentId = 0 and Title like ?";
            args = new String[]{word + "%"};
        }
        Cursor mCursor = db.rawQuery(sql, args);
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("NodeId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) == 1;
                mTreeItem.Items = new ArrayList<>();

                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        mCursor.close();

        return result;
    }

    /**
     * Returns the title of the last matching Subjects row after NumberToFarsi, or an empty string
     * when the id has no row.
     */
    public String getTreeItemName(int id) {
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT title FROM " + TREE_TABLE + " where SubjectId = " + id;

        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {

            do {

                result = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));

            } while (mCursor.moveToNext());

        }
        mCursor.close();
        return result;
    }

    /**
     * Substring search, with word wrapped in "%...%", over the children of ID, or over top-level
     * subjects when ID is 0. Matches are returned flat, without referral expansion or ordering.
     */
    public ArrayList<TreeItem> getTreeViewSearch(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where parentid = " + ID + " and Title like ?";
        if (ID == 0)
            sql = "SELECT * FROM " + TREE_TABLE + " where ParentId = 0 and Title like ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("SubjectId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) > 0;
                mTreeItem.Items = new ArrayList<>();
                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        mCursor.close();
        return result;
    }

    /**
     * Substring search over MainTree that also loads every match's whole subtree. The recursive
     * call passes an empty word, so the pattern "%%" accepts every non-null title, and each level
     * down has level + 1.
     */
    public ArrayList<TreeItem> getTreeViewSearchPrimery(int ID, int level, String word) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM MainTree where parentid = " + ID + " and Title like ?";
        if (ID == 0)
            sql = "SELECT * FROM MainTree where ParentId = 0 and Title like ?";
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + word + "%"});
        if (mCursor.moveToFirst()) {

            do {
                TreeItem mTreeItem = new TreeItem();

                mTreeItem.ID = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("NodeId")));
                mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
                mTreeItem.level = level;
                mTreeItem.toggle = false;
                mTreeItem.HasChild = Integer.valueOf(mCursor.getString(mCursor.getColumnIndex("HasChild"))) == 1;
                mTreeItem.Items = getTreeViewSearchPrimery(mTreeItem.ID, level + 1, "");
                result.add(mTreeItem);

            } while (mCursor.moveToNext());

        }
        mCursor.close();
        return result;
    }

    /**
     * Returns the target of the first SubjectReferals row whose source is id, or 0 when there is
     * none. Callers therefore treat any value above 0 as a referral. The count check keeps getInt
     * off an empty cursor.
     */
    public int related(String id, SQLiteDatabase db) {
        String sql = "SELECT * FROM " + REFERALS_TABLE + " where source=" + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        int result = 0;

        if (mCursor.getCount() > 0)
            result = mCursor.getInt(mCursor.getColumnIndex("target"));
        mCursor.close();
        return result;
    }

    /**
     * Uses the caller's open connection. It returns false both when the subject's HasChild is 0
     * and when the subject has no row at all.
     */
    public boolean hasNextChild(int id, SQLiteDatabase db) {
        boolean result = false;
        String sql = "SELECT HasChild FROM " + TREE_TABLE + " where subjectId = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {
            mCursor.moveToFirst();
            if (mCursor.getInt(0) != 0)
                result = true;
            else
                result = false;
        }
        mCursor.close();

        return result;
    }

    /**
     * True when at least one note row exists for the subject; "limit 1" stops the scan at the
     * first match.
     */
    public boolean hasDescription(int id) {
        boolean result = false;
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT SubjectId FROM " + DESCRIPTION_TABLE + " where SubjectId = " + id + " limit 1";
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.getCount() > 0) {
            result = true;
        }
        mCursor.close();

        return result;
    }

    /**
     * Follows referrals from source to target repeatedly until it reaches a subject with no
     * referral, or one that refers to itself, and then reads that subject's Description. A null
     * description becomes " - ", and "sub" is always " - ". If the final subject row is missing,
     * the map is empty.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> result = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT target FROM " + REFERALS_TABLE + " where source = " + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();

        // Integer.valueOf(id) throws NumberFormatException for a non-numeric id. A self-referral
        // fails the inequality and ends the chain at the current subject.
        if (mCursor.getCount() > 0 && mCursor.getInt(0) != Integer.valueOf(id)) {
            int res = mCursor.getInt(0);
            // The cursor is closed before recursing, so a long referral chain holds no open
            // cursors.
            mCursor.close();
            result = getDescription("" + res);
        } else {
            sql = "SELECT * FROM " + TREE_TABLE + " where SubjectId =" + id;
            mCursor = db.rawQuery(sql, null);
            mCursor.moveToFirst();
            if (mCursor.getCount() > 0) {
                result.put("description", mCursor.getString(mCursor.getColumnIndex("Description")));
                if (result.get("description") == null)
                    result.put("description", " - ");
                result.put("sub", " - ");
            }
            mCursor.close();
        }

        return result;
    }

    /**
     * Returns the note's volume under "jeld" and its page under "page" as decimal strings. The map
     * stays empty when no note has this SubjectNoteId.
     */
    public HashMap<String, String> getSrc(String id) {
        HashMap<String, String> result = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId =" + id;
        Cursor mCursor = db.rawQuery(sql, null);
        mCursor.moveToFirst();
        if (mCursor.getCount() > 0) {
            result.put("jeld", "" + mCursor.getInt(mCursor.getColumnIndex("VolumeNum")));
            result.put("page", "" + mCursor.getInt(mCursor.getColumnIndex("PageNum")));
        }
        mCursor.close();


        return result;
    }

    /**
     * Takes the top-level subject with the highest SubjectId and returns the first character of
     * its converted title. With no top-level rows the result is "", and substring(0, 1) then
     * throws StringIndexOutOfBoundsException.
     */
    public String getLastTreeAlephbet() {
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT title FROM " + TREE_TABLE + " where  ParentId = 0 order by SubjectId desc limit 1";
        Cursor mCursor = db.rawQuery(sql, null);
        String result = "";
        if (mCursor.moveToFirst()) {
            do {
                result = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result.substring(0, 1);
    }

    /**
     * Runs one prefix query per letter and keeps, in input order, the letters that start at least
     * one top-level title. For {"a","b","c"} where only titles starting with "a" and "c" exist,
     * the result is ["a","c"].
     */
    public ArrayList<String> getTreeAlephbet(String[] alphabet) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<String> result = new ArrayList<>();
        for (int i = 0; i < alphabet.length; i++) {
            String sql = "SELECT title FROM " + TREE_TABLE + " where  ParentId = 0 and title like ? limit 1";
            Cursor mCursor = db.rawQuery(sql, new String[]{alphabet[i] + "%"});
            if (mCursor.getCount() > 0)
                result.add(alphabet[i]);
            mCursor.close();
        }

        return result;
    }

    /**
     * Substring search over note text, paged like getAllFav: page index limit gives OFFSET
     * limit*100 with 100 rows per page. Breadcrumbs here go up to four levels deep.
     */
    public ArrayList<Object> searchInContent(String Word, int limit) {
        ArrayList<Object> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where Description like ? LIMIT 100 OFFSET " + (limit * 100);
        Cursor mCursor = db.rawQuery(sql, new String[]{"%" + Word + "%"});

        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<>();

                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                if (mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);
                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return result;
    }

    /**
     * Builds an ancestors-first breadcrumb, each title followed by " ← ", covering the subject and
     * up to level minus one ancestors. For C under B under A with level 2: C recurses on B with
     * level 1, B recurses on A with level 0, which returns "". The result is "B ← C ← ". Level 0
     * or a null id returns "".
     */
    public String getMinimalPath(String id, int level) {
        String result = "";
        if (level == 0 || id == null)
            return result;
        SQLiteDatabase db = this.getReadableDatabase();

        String sql = "SELECT * FROM " + TREE_TABLE + " where SubjectId=" + id;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                String fromID = mCursor.getString(mCursor.getColumnIndex("ParentId"));
                if (fromID != null) {
                    // The pre-decrement lowers level before the recursive call, which is what
                    // limits the depth. The recursive result is already converted by NumberToFarsi
                    // and is converted again here along with the rest.
                    result += getMinimalPath(fromID, --level) + mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";
                } else {
                    result += mCursor.getString(mCursor.getColumnIndex("Title")) + " ← ";
                }


            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return G.NumberToFarsi(result);
    }

    /**
     * Returns one item per distinct note text for the subject, with only DescID filled and ordered
     * by SubjectNoteId. GROUP BY folds notes that share a description into one item, and SQLite
     * picks which row's SubjectNoteId represents the group.
     */
    public ArrayList<DescriptionItem> GetContent(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectId=" + ID + " GROUP BY description ORDER by SubjectNoteId";
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                DescriptionItem mDescriptionItem = new DescriptionItem();

                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                result.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Builds fully filled items for one note id: text, volume, page, linked verses and full path.
     * The Farsi-digit description is passed to GetAye, which converts it back before comparing
     * with stored text.
     */
    public ArrayList<DescriptionItem> GetContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                DescriptionItem mDescriptionItem = new DescriptionItem();

                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
                mDescriptionItem.jeld = mCursor.getString(mCursor.getColumnIndex("VolumeNum"));
                mDescriptionItem.page = mCursor.getString(mCursor.getColumnIndex("PageNum"));
                mDescriptionItem.AyeIDs = GetAye(mDescriptionItem.Description, mDescriptionItem.CultureID);
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);

                result.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Same as GetContentWithID except that volume and page are left unset.
     */
    public ArrayList<DescriptionItem> GetNextContentWithID(String ID) {
        ArrayList<DescriptionItem> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + DESCRIPTION_TABLE + " where SubjectNoteId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {

                DescriptionItem mDescriptionItem = new DescriptionItem();
                mDescriptionItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mDescriptionItem.CultureID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mDescriptionItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));
                mDescriptionItem.AyeIDs = GetAye(mDescriptionItem.Description, mDescriptionItem.CultureID);
                mDescriptionItem.Path = GetPath(mDescriptionItem.CultureID);

                result.add(mDescriptionItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Finds verses linked to any note of the subject whose text equals Description exactly. Notes
     * that GetContent folded into one item therefore contribute all their verses here. Each item's
     * address is the surah title, a space and the verse number.
     */
    public ArrayList<SuraItem> GetAye(String Description, String SubjectId) {
        ArrayList<SuraItem> result = new ArrayList<>();

        // Callers pass text already converted by NumberToFarsi, so its digits are converted back
        // with NumberToEN before the exact match against the stored Description.
        Description = G.NumberToEN(Description);

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId in (select SurahVerseId from " + DESCRIPTION_TABLE + " where Description = ? and SubjectId=" + SubjectId + ")";
        Cursor mCursor = db.rawQuery(sql, new String[]{String.valueOf(Description)});
        if (mCursor.moveToFirst()) {
            do {
                SuraItem mSuraItem = new SuraItem();
                mSuraItem.Text = mCursor.getString(mCursor.getColumnIndex("VerseContent"));
                mSuraItem.ID = mCursor.getString(mCursor.getColumnIndex("SurahVerseId"));
                mSuraItem.SuraID = mCursor.getString(mCursor.getColumnIndex("QuranSurahId"));
                mSuraItem.SuraAddres = getSuraName(mSuraItem.SuraID) + " " + mCursor.getString(mCursor.getColumnIndex("VerseNumber"));
                result.add(mSuraItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Returns the Title of the matching QuranSurahs row, or an empty string when the id matches
     * nothing.
     */
    public String getSuraName(String ID) {
        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();

        String s = "SELECT Title FROM QuranSurahs where QuranSurahId=" + ID;
        Cursor mCursorSura = db.rawQuery(s, null);

        if (mCursorSura.moveToFirst()) {
            do {
                result = mCursorSura.getString(0);
            } while (mCursorSura.moveToNext());
        }
        mCursorSura.close();

        return result;
    }

    /**
     * Returns the path from the root down to the subject by recursing on ParentId before adding
     * the subject itself. C under B under A gives [A, B, C]. Recursion stops at a null or empty
     * ParentId, or at a parent id with no row. Unlike getMinimalPath, titles are not converted to
     * Farsi digits.
     */
    public ArrayList<PathItem> GetPath(String SubjectId) {
        ArrayList<PathItem> result = new ArrayList<>();

        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TREE_TABLE + " where SubjectId=" + SubjectId;
        Cursor mCursor = db.rawQuery(sql, null);

        if (mCursor.moveToFirst()) {
            do {
                PathItem mPathItem = new PathItem();
                mPathItem.Name = mCursor.getString(mCursor.getColumnIndex("Title"));
                mPathItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                String parent = mCursor.getString(mCursor.getColumnIndex("ParentId"));
                if (parent != null && parent.length() > 0)
                    result.addAll(GetPath(parent));
                result.add(mPathItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }


    /**
     * Packs one verse into a single string: the verse text, then "##", then the surah title, a
     * space and the verse number. It returns "" when no verse has this id.
     */
    public String GetAye(String ID) {
        String result = "";
        SQLiteDatabase db = this.getReadableDatabase();
        String sql = "SELECT * FROM " + SURA_TABLE + " where SurahVerseId=" + ID;
        Cursor mCursor = db.rawQuery(sql, null);
        if (mCursor.moveToFirst()) {
            do {
                result = mCursor.getString(mCursor.getColumnIndex("VerseContent")) + "##" + getSuraName(mCursor.getString(mCursor.getColumnIndex("QuranSurahId"))) + " " + mCursor.getString(mCursor.getColumnIndex("VerseNumber"));
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }

    /**
     * Lists every note that points at the verse id as a ContentItem, with an empty AyeIDs list and
     * a breadcrumb up to four levels deep with its trailing separator removed, as in
     * searchInContent.
     */
    public ArrayList<Object> GetAllRelatedAye(String ID) {
        ArrayList<Object> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        String GetIDs = "SELECT * FROM " + DESCRIPTION_TABLE + " where SurahVerseId=" + ID;
        Cursor mCursor = db.rawQuery(GetIDs, null);
        if (mCursor.moveToFirst()) {
            do {

                ContentItem mContentItem = new ContentItem();
                mContentItem.AyeIDs = new ArrayList<>();
                mContentItem.DescID = mCursor.getString(mCursor.getColumnIndex("SubjectNoteId"));
                mContentItem.ID = mCursor.getString(mCursor.getColumnIndex("SubjectId"));
                mContentItem.Path = getMinimalPath(mContentItem.ID, 4);
                if (mContentItem.Path.length() > 3)
                    mContentItem.Path = mContentItem.Path.substring(0, mContentItem.Path.length() - 3);
                mContentItem.Description = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Description")));

                result.add(mContentItem);
            } while (mCursor.moveToNext());
        }
        mCursor.close();

        return result;
    }
}
