/*
 * Lists the top items of one MainTree node, whose id arrives as a string in the extra "itemClick".
 * It hides the source switches, letter index and search that activity_tree also holds, because
 * this screen shows a single node. The rows are loaded from the subject database or from the
 * cyclopedia or book database, depending on G.mDbType, and handed to TreeListAdapter. The empty
 * view replaces the list when there are no rows.
 */
package isca.ir.fAndmQuran.activity;

import Adapter.TreeListAdapter;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;
import Helper.TextViewEx;
import Helper.TreeItem;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import isca.ir.fAndmQuran.G;
import isca.ir.fAndmQuran.R;

import java.util.ArrayList;

/**
 * The items of one MainTree node, whose NodeId comes in the extra "itemClick". Inside it, rows
 * expand through getTreeViewRoot and titles open the notes or the detail dialog.
 */
public class TreeView extends AppCompatActivity {

    public TreeListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tree);
        for (int id : new int[]{R.id.farhang, R.id.daere, R.id.imageView, R.id.atoz, R.id.search_edit, R.id.search})
            findViewById(id).setVisibility(View.GONE);

        TextViewEx title = findViewById(R.id.title);
        // Any source other than Subject, the book included, shows the daere title.
        title.setText(G.mDbType == DbType.Subject ? getString(R.string.farhang) : getString(R.string.daere));

        // A missing or non-numeric extra makes Integer.valueOf throw a NumberFormatException.
        int node = Integer.valueOf(getIntent().getStringExtra("itemClick"));
        ArrayList<TreeItem> values;
        // An empty word becomes the pattern "%", so no title is filtered out. At level 0
        // getTreeViewRoot takes node as a NodeId and keeps the items whose ParentId is 0.
        if (G.mDbType == DbType.Subject)
            values = new SubjectDatabase(this).getTreeViewRootByParent(node, 0, 0, "");
        else
            values = (G.mDbType == DbType.Cyclopedia ? new CyclopediaDatabase(this) : new BookDatabase(this)).getTreeViewRoot(node, 0, "");

        RecyclerView mRecyclerView = findViewById(R.id.tree_view_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new TreeListAdapter(this, values);
        mRecyclerView.setAdapter(mAdapter);
        // List and empty view always take opposite visibility.
        mRecyclerView.setVisibility(values.isEmpty() ? View.GONE : View.VISIBLE);
        findViewById(R.id.empty_view).setVisibility(values.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
