/*
 * Drives the cyclopedia and book sources through the real screens and the data built from their
 * assets. The cyclopedia test picks the source in the drawer, expands, searches, and opens both
 * the detail dialog and the Description screen. The book test first calls its database directly,
 * then opens TreeView with G.mDbType set to Farhang.
 */
package isca.ir.fAndmQuran;

import static isca.ir.fAndmQuran.TreeViewTest.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import DataBase.BookDatabase;

import Helper.DbType;
import Helper.TreeItem;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;
import isca.ir.fAndmQuran.activity.TreeView2;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SourcesTest extends AppRunner {

    /**
     * For non-subject sources the first view in content holds the item's "sub" text.
     */
    private static String content(Description screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void cyclopediaChosenInTheDrawerBrowsesSearchesAndOpensItsItems() throws Exception {
        // The screen starts on the Subject source, which runBackgroundOnDemand sets before each
        // test.
        TreeView2 screen = open(TreeView2.class);
        ((ViewGroup) screen.findViewById(R.id.menu)).getChildAt(1).performClick();
        // The menu's second entry is Cyclopedia; choosing it recreates the screen, so settle lets
        // the new screen load.
        settle();
        click("علوم قرآنی", R.id.icon);
        // Digits come back in Persian: "قصص ۲ گانه".
        assertEquals(asList("علوم قرآنی", "تفسیر", "قرائت", "قصص ۲ گانه"), rows());
        EditText box = top().findViewById(R.id.search_edit);
        box.setText("علوم");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        // Searching for "علوم" leaves only the node whose title holds it.
        assertEquals(asList("علوم قرآنی"), rows());
        click("علوم قرآنی", R.id.icon);
        // Tapping a title opens TreeView for that node, whose items are sorted by title.
        click("تفسیر", R.id.node_value);
        assertEquals(asList("اسباب نزول", "تفسیر موضوعی"), rows());

        click("تفسیر موضوعی", R.id.node_value);
        Dialog detail = dialog();
        // The cyclopedia's Description holds the writer, so the dialog labels it with the writer
        // string.
        assertEquals(top().getString(R.string.writer) + ":", text(detail, R.id.description_text_title));
        assertEquals("علی رضایی", text(detail, R.id.description_text));
        assertEquals("روش تفسیر در ۳ گام", text(detail, R.id.name_desc_detail));
        assertEquals("ش ۱۰۱", text(detail, R.id.shenase_text));
        assertEquals(top().getString(R.string.ref) + " ", text(detail, R.id.description_sub_text_title));
        assertEquals("المیزان، ج ۱، ص ۹\nمجمع البیان، ج ۲", text(detail, R.id.description_sub_text));
        detail.dismiss();

        // This item opens the Description screen instead of the dialog.
        click("اسباب نزول", R.id.node_value);
        assertEquals("شأن نزول ۵ سوره", content(top()));
    }

    @Test
    public void bookAnswersFromItsOwnFileThroughTheFarhangBranches() throws Exception {
        BookDatabase book = new BookDatabase(RuntimeEnvironment.getApplication());
        // With an empty word every root matches, and sorting by title puts "واژگان" first.
        assertEquals("واژگان", book.getTreeViewRootPrimery(0, 0, "").get(0).Name);
        ArrayList<TreeItem> found = book.getTreeViewSearchPrimery(0, 0, "واژ");
        // The search fills each node's whole subtree, so its first child is already loaded, with
        // Persian digits.
        assertEquals("نام‌های ۹۹ گانه", found.get(0).Items.get(0).Name);

        // Set before opening, because TreeView reads the source while it is being created.
        G.mDbType = DbType.Farhang;
        open(new Intent(RuntimeEnvironment.getApplication(), TreeView.class).putExtra("itemClick", "2"));
        assertEquals(asList("رحمان", "رحیم"), rows());
        click("رحیم", R.id.node_value);
        assertEquals("رحیم", text(dialog(), R.id.name));
        // In the book, Description is a short description, so the label is the description string
        // instead of the writer.
        assertEquals(top().getString(R.string.description) + ":", text(dialog(), R.id.description_text_title));
        dialog().dismiss();
        click("رحمان", R.id.node_value);
        assertTrue(top() instanceof Description);
        assertEquals("رحمتی که همه را در بر می‌گیرد، ۵۷ بار", content(top()));
    }
}
