/*
 * Exercises the subject-tree screen under Robolectric against the seeded subject database, through
 * helpers inherited from AppRunner. Each test opens the screen, clicks, types or touches views,
 * lets queued work run with settle(), and then checks the row texts, view visibility, dialogs or
 * stored preferences. Some tests first change the MainTree table through SubjectDatabase, so the
 * screen reads the changed data when it loads. The title constants identify rows by their text,
 * and TreeViewTest imports two of them.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Adapter.TreeListAdapter;

import DataBase.SubjectDatabase;

import Helper.DbType;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import isca.ir.fAndmQuran.activity.TreeView;
import isca.ir.fAndmQuran.activity.TreeView2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class TreeView2Test extends AppRunner {

    /**
     * Package-private so TreeViewTest can reuse ETHICS and VIRTUES; each value must match a title
     * stored in MainTree, or row lookups by text find nothing.
     */
    static final String ETHICS = "اخلاق", HISTORY = "تاریخ ۱۴ قرن", VIRTUES = "فضائل", VICES = "رذائل";

    /**
     * Reads each child's text in child order; every child must be a TextView or the cast throws,
     * so it only suits containers such as the letter flexbox and the drawer menu.
     */
    private static List<String> texts(ViewGroup group) {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++)
            result.add(((TextView) group.getChildAt(i)).getText().toString());
        return result;
    }

    private static String title(TreeView2 screen) {
        return ((TextView) screen.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void startShowsTheRootsInPersianDigitsAfterTheLoadingDialog() throws Exception {
        // Built and pushed onto screens by hand, so the loading dialog can be checked before
        // settle() lets the load finish and dismiss it.
        screens.push(Robolectric.buildActivity(TreeView2.class).setup());
        Dialog loading = dialog();
        assertNotNull(loading);
        settle();
        assertFalse(loading.isShowing());
        assertEquals(top().getString(R.string.farhang), title(top()));
        assertEquals(asList(ETHICS, HISTORY), rows());
        assertEquals(View.GONE, top().findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void startWithNoRootsShowsTheEmptyView() throws Exception {
        // Emptying MainTree before the screen starts leaves no roots, so the empty view must show
        // and the list must be hidden.
        new SubjectDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DELETE FROM MainTree");
        TreeView2 screen = open(TreeView2.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.tree_view_list).getVisibility());
    }

    @Test
    public void arrowExpandsIndentedInTheLevelsColourAndCollapsesGrandchildrenToo() throws Exception {
        SQLiteDatabase db = new SubjectDatabase(RuntimeEnvironment.getApplication()).getWritableDatabase();
        // Marks node 4 (VICES) as having children and adds node 7 beneath it, which gives the tree
        // a third level so the test can check that grandchildren collapse.
        db.execSQL("UPDATE MainTree SET HasChild = 1 WHERE NodeId = ?", new Object[]{4});
        db.execSQL("INSERT INTO MainTree VALUES (?, ?, ?, ?)", new Object[]{7, 4, "حسد", 0});
        TreeView2 screen = open(TreeView2.class);
        click(ETHICS, R.id.icon);
        assertEquals(asList(ETHICS, VIRTUES, VICES, HISTORY), rows());
        View parent = row(ETHICS).findViewById(R.id.root), child = row(VIRTUES).findViewById(R.id.root);
        // Children are indented by a larger left margin on their root view than their parent has.
        assertTrue(((FrameLayout.LayoutParams) child.getLayoutParams()).leftMargin
                > ((FrameLayout.LayoutParams) parent.getLayoutParams()).leftMargin);
        assertEquals(screen.getResources().getColor(R.color.tree_2_expend), ((ColorDrawable) child.getBackground()).getColor());
        click(VIRTUES, R.id.icon);
        click(VICES, R.id.icon);
        // Rows now span three levels: each expanded node's children follow it directly, ahead of
        // its next sibling.
        assertEquals(asList(ETHICS, VIRTUES, "فضائل فردی", VICES, "حسد", HISTORY), rows());
        // Each removal that the list is told of is the one that the adapter made.
        final List<Integer> shown = new ArrayList<>(asList(1, 3, 6, 4, 7, 2));
        // The observer is attached only now, so the earlier expansions are not checked against the
        // mirror list.
        final TreeListAdapter adapter = (TreeListAdapter) ((RecyclerView) screen.findViewById(R.id.tree_view_list)).getAdapter();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // For each reported removal, the mirror drops the same range, and every remaining id
            // must map back to its index through FindViewPosition. For example, one removal from
            // start 1 with count 4 would leave [1, 2], and id 2 would then have to be at position
            // 1.
            @Override public void onItemRangeRemoved(int start, int count) {
                shown.subList(start, start + count).clear();
                for (int i = 0; i < shown.size(); i++)
                    assertEquals(i, adapter.FindViewPosition(shown.get(i)));
            }
        });
        // Collapsing the root must also remove the expanded grandchildren, leaving only the two
        // roots.
        click(ETHICS, R.id.icon);
        assertEquals(asList(ETHICS, HISTORY), rows());
    }

    @Test
    public void searchNeedsTwoCharactersAndAnEmptyBoxReloads() throws Exception {
        TreeView2 screen = open(TreeView2.class);
        EditText box = screen.findViewById(R.id.search_edit);
        box.setText("خلا");
        // Both the keyboard search action and the search button submit the query; after settle()
        // only the matching root remains.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screen.findViewById(R.id.search).performClick();
        settle();
        assertEquals(asList(ETHICS), rows());
        // Every loading dialog shown while searching must be closed once the search is done.
        for (Dialog loading : ShadowDialog.getShownDialogs())
            assertFalse(loading.isShowing());
        box.setText("ا");
        screen.findViewById(R.id.search).performClick();
        // A one-character query must not queue any background work.
        assertFalse(background.hasQueuedTasks());
        // An empty box reloads every root instead of filtering.
        box.setText("");
        screen.findViewById(R.id.search).performClick();
        settle();
        assertEquals(asList(ETHICS, HISTORY), rows());
        // A query that matches nothing shows the empty view.
        box.setText("هیچ");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void letterDialogOffersRootLettersAndHighlightsThePick() throws Exception {
        TreeView2 screen = open(TreeView2.class);
        screen.findViewById(R.id.atoz).performClick();
        Dialog letters = dialog();
        ViewGroup flexbox = letters.findViewById(R.id.flexbox);
        // The dialog must offer exactly these four letters, in this order.
        assertEquals(asList("ا", "ح", "ص", "ن"), texts(flexbox));
        // Picking a letter closes the dialog at once; the filtered rows only appear after
        // settle().
        flexbox.getChildAt(0).performClick();
        assertFalse(letters.isShowing());
        settle();
        assertEquals(asList(ETHICS), rows());
        screen.findViewById(R.id.atoz).performClick();
        flexbox = dialog().findViewById(R.id.flexbox);
        // When the dialog reopens, the picked letter's background comes from a_z_selected_item,
        // and the other letters use transparent.
        assertEquals(R.drawable.a_z_selected_item, shadowOf(flexbox.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.transparent, shadowOf(flexbox.getChildAt(2).getBackground()).getCreatedFromResId());
    }

    @Test
    public void helpPromptsShowInTurnOnlyOnTheFirstStart() throws Exception {
        TreeView2 screen = open(TreeView2.class);
        // The prompts come one at a time, in this order of targets. Touching the current target
        // stores that target's preference, which lets the next prompt appear.
        for (int target : new int[]{R.id.imageView, R.id.atoz, R.id.id}) {
            assertNotNull(screen.findViewById(R.id.material_target_prompt_view));
            assertFalse(G.getFromPref(target));
            touch(screen.findViewById(target));
            settle();
            assertTrue(G.getFromPref(target));
        }
        // After all three prompts no prompt is left, and a fresh start shows none because the
        // preferences are already set.
        assertNull(screen.findViewById(R.id.material_target_prompt_view));
        assertNull(open(TreeView2.class).findViewById(R.id.material_target_prompt_view));
    }

    @Test
    public void drawerChoosesTheSourceThatTheScreenShows() throws Exception {
        TreeView2 screen = open(TreeView2.class);
        screen.findViewById(R.id.imageView).performClick();
        settle();
        assertTrue(((DrawerLayout) screen.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        ViewGroup menu = screen.findViewById(R.id.menu);
        assertEquals(asList(screen.getString(R.string.farhang), screen.getString(R.string.daere)), texts(menu));
        // Picking the second source sets G.mDbType and leads to a screen with the other title and
        // roots, so these checks read from top() rather than from screen.
        menu.getChildAt(1).performClick();
        settle();
        assertEquals(DbType.Cyclopedia, G.mDbType);
        assertEquals(screen.getString(R.string.daere), title(top()));
        assertEquals(asList("علوم قرآنی", "قصص ۲ گانه"), rows());
        assertFalse(((DrawerLayout) top().findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void titleOpensTreeViewWithTheNode() throws Exception {
        open(TreeView2.class);
        click(ETHICS, R.id.icon);
        // Tapping a row's title rather than its arrow opens TreeView, with the node id passed as
        // the string "3".
        click(VIRTUES, R.id.node_value);
        assertTrue(top() instanceof TreeView);
        assertEquals("3", top().getIntent().getStringExtra("itemClick"));
    }
}
