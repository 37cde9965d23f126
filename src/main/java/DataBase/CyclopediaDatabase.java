package DataBase;

import Helper.TreeItem;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import isca.ir.fAndmQuran.G;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cyclopedia: a MainTree of nodes, Items under them (an item's ParentId is 0 under its node,
 * or the item it belongs to), and the References of each item. G makes the file from its SQL
 * asset. An item's Description holds its writer.
 */
public class CyclopediaDatabase extends SQLiteOpenHelper {

    public static final String DB_NAME = "Cyclopedia.db";
    public static final String ITEM_TABLE = "Items";
    public static final String REFRENCE_TABLE = "Refrences";

    public CyclopediaDatabase(Context mContext) {
        this(mContext, DB_NAME);
    }

    protected CyclopediaDatabase(Context mContext, String name) {
        // Version 1 throughout. G builds the tables from an SQL asset at application start, before
        // any screen opens a helper.
        super(mContext, name, null, 1);
    }

    /**
     * Left empty because the tables come only from G's asset.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * Empty: the file stays at version 1 and is never migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Nodes of the MainTree under ID; at ID 0 the roots whose title starts with word, sorted by
     * title. HasChild counts only when it is 1, as in SubjectDatabase.
     */
    public ArrayList<TreeItem> getTreeViewRootPrimery(int ID, int level, String word) {
        // ID is bound as text. The title pattern is a prefix, so an empty word lists every node
        // under ID.
        return getTree("SELECT NodeId AS id, * FROM MainTree where ParentId = ? and Title like ? order by Title",
                ID, word + "%", level, false);
    }

    /**
     * Nodes of the MainTree under ID whose title holds word, each filled with its whole subtree
     * at level + 1.
     */
    public ArrayList<TreeItem> getTreeViewSearchPrimery(int ID, int level, String word) {
        // With subtree set, each row's children are read with "%%", so every descendant is listed,
        // not only the matching ones.
        return getTree("SELECT NodeId AS id, * FROM MainTree where ParentId = ? and Title like ?",
                ID, "%" + word + "%", level, true);
    }

    /**
     * At level 0, ID is a MainTree node and its top items are listed; deeper, ID is an item and
     * its child items are listed.
     */
    public ArrayList<TreeItem> getTreeViewRoot(int ID, int level, String word) {
        // At level 0 only an item with ParentId 0 is a top item. Without that filter, nested items
        // would also show at the node's top.
        String where = level == 0 ? "NodeId = ? and ParentId = 0" : "ParentId = ?";
        return getTree("SELECT ItemId AS id, * FROM " + ITEM_TABLE + " where " + where + " and Title like ? order by Title",
                ID, word + "%", level, false);
    }

    /**
     * Binds ID, then pattern. sql must yield "id", "Title" and "HasChild" columns. With subtree
     * set, recursion has no depth limit, so ParentId links must not form a cycle.
     */
    private ArrayList<TreeItem> getTree(String sql, int ID, String pattern, int level, boolean subtree) {
        ArrayList<TreeItem> result = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery(sql, new String[]{"" + ID, pattern});
        while (mCursor.moveToNext()) {
            TreeItem mTreeItem = new TreeItem();
            mTreeItem.ID = mCursor.getInt(mCursor.getColumnIndex("id"));
            // Titles show Persian digits, so "2" becomes "۲".
            mTreeItem.Name = G.NumberToFarsi(mCursor.getString(mCursor.getColumnIndex("Title")));
            mTreeItem.level = level;
            mTreeItem.toggle = false;
            // Only the value 1 marks children. A stored 2 reads as false.
            mTreeItem.HasChild = mCursor.getInt(mCursor.getColumnIndex("HasChild")) == 1;
            mTreeItem.Items = subtree ? getTree(sql, mTreeItem.ID, "%%", level + 1, true) : new ArrayList<TreeItem>();
            result.add(mTreeItem);
        }
        mCursor.close();
        return result;
    }

    public boolean hasDescription(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("SELECT ItemId FROM " + ITEM_TABLE + " where ItemId = ? and Description is not null",
                new String[]{"" + id});
        // True only when the row exists and its Description is not null. An unknown id gives
        // false.
        boolean result = mCursor.getCount() > 0;
        mCursor.close();
        return result;
    }

    /**
     * The map has "description", "name_desc", "sub" (the item's text) and "shenase". A missing
     * description becomes " - ", as in SubjectDatabase; the map is empty for an unknown item.
     */
    public HashMap<String, String> getDescription(String id) {
        HashMap<String, String> result = new HashMap<>();
        SQLiteDatabase db = this.getReadableDatabase();
        // The columns are named as the map's keys. ShowDialog reads a present "name_desc" as text,
        // so a missing one becomes "".
        Cursor mCursor = db.rawQuery("SELECT ifnull(Description, ' - ') AS description, ifnull(NameDesc, '') AS name_desc,"
                + " Text AS sub, Shenase AS shenase FROM " + ITEM_TABLE + " where ItemId = ?", new String[]{id});
        // Only the first row is read. An unknown id leaves the map empty.
        if (mCursor.moveToFirst())
            for (int i = 0; i < mCursor.getColumnCount(); i++)
                result.put(mCursor.getColumnName(i), mCursor.getString(i));
        mCursor.close();
        return result;
    }

    /**
     * The item's references, one a line, in table order; "" when it has none.
     */
    public String getItemRefrence(String id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor mCursor = db.rawQuery("SELECT Title FROM " + REFRENCE_TABLE + " where ItemId = ?", new String[]{id});
        String result = "";
        // Each title keeps its newline, so a non-empty result ends with one.
        while (mCursor.moveToNext())
            result += mCursor.getString(0) + "\n";
        mCursor.close();
        return result;
    }
}
