/*
 * Tests the subject-list screen TreeView and the notes screen Description it leads to, using the
 * AppRunner helpers and titles shared with TreeView2Test. Both screens take a node id as a string
 * in the "itemClick" extra. openNode builds that intent directly, so most tests skip navigating
 * from the root list. The tests check row order after clicks, the detail dialog's fields, and the
 * text views that Description adds.
 */
package isca.ir.fAndmQuran;

import static isca.ir.fAndmQuran.TreeView2Test.ETHICS;
import static isca.ir.fAndmQuran.TreeView2Test.VIRTUES;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import isca.ir.fAndmQuran.activity.Description;
import isca.ir.fAndmQuran.activity.TreeView;
import isca.ir.fAndmQuran.activity.TreeView2;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TreeViewTest extends AppRunner {

    /**
     * Subject titles under node 3; STEADFAST is a row whose title includes a referral arrow to
     * PATIENCE.
     */
    static final String PATIENCE = "صبر", STEADFAST = "استقامت -> صبر", OBEDIENCE = "صبر بر طاعت", HARDSHIP = "صبر بر مصیبت";

    private TreeView openNode(String node) throws Exception {
        // The id goes in as a String, matching what TreeView2 sends when a title is tapped.
        return open(new Intent(RuntimeEnvironment.getApplication(), TreeView.class).putExtra("itemClick", node));
    }

    static String text(Dialog dialog, int id) {
        // The view must exist in the dialog and be a TextView, or this throws.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void nodeListsItsSubjectsThatExpandThroughReferralsAndTitles() throws Exception {
        open(TreeView2.class);
        click(ETHICS, R.id.icon);
        click(VIRTUES, R.id.node_value);
        assertEquals(asList(PATIENCE, STEADFAST), rows());
        // The arrow expands STEADFAST's two sub-subjects directly beneath it.
        click(STEADFAST, R.id.icon);
        assertEquals(asList(PATIENCE, STEADFAST, OBEDIENCE, HARDSHIP), rows());
        // Tapping the title of an expanded row collapses it again.
        click(STEADFAST, R.id.node_value);
        assertEquals(asList(PATIENCE, STEADFAST), rows());
        // Tapping PATIENCE's title expands the same children, now placed after PATIENCE and ahead
        // of STEADFAST.
        click(PATIENCE, R.id.node_value);
        assertEquals(asList(PATIENCE, OBEDIENCE, HARDSHIP, STEADFAST), rows());
    }

    @Test
    public void aboutOfATopRowShowsItsDescriptionWithReferralsFollowed() throws Exception {
        openNode("3");
        click(PATIENCE, R.id.icon);
        // Child rows hide their about button; only top rows show one.
        assertEquals(View.GONE, row(OBEDIENCE).findViewById(R.id.about).getVisibility());
        click(STEADFAST, R.id.about);
        Dialog detail = dialog();
        assertEquals(STEADFAST, text(detail, R.id.name));
        Spanned description = (Spanned) ((TextView) detail.findViewById(R.id.description_text)).getText();
        assertEquals("صبر در ۳ جایگاه", description.toString());
        // The description arrives as styled text carrying exactly one StyleSpan.
        assertEquals(1, description.getSpans(0, description.length(), StyleSpan.class).length);
        detail.findViewById(R.id.close).performClick();
        assertFalse(detail.isShowing());
    }

    @Test
    public void leafOpensItsNotesOrTheDetailDialogWhenItHasNone() throws Exception {
        openNode("3");
        click(PATIENCE, R.id.icon);
        // HARDSHIP has no notes, so tapping it shows the detail dialog with its name and
        // description instead of opening a screen.
        click(HARDSHIP, R.id.node_value);
        assertEquals(HARDSHIP, text(dialog(), R.id.name));
        assertEquals("شکیبایی در سختی‌ها", text(dialog(), R.id.description_text));
        dialog().dismiss();
        // OBEDIENCE has notes, so tapping it opens Description with its id "11".
        click(OBEDIENCE, R.id.node_value);
        assertTrue(top() instanceof Description);
        assertEquals("11", top().getIntent().getStringExtra("itemClick"));
    }

    @Test
    public void descriptionShowsEachNoteWithPathSourceAndVerses() throws Exception {
        // For each note, Description adds a path line, the note text and its volume and page, then
        // a reference line and a verse line for each verse. With two notes holding two verses and
        // one verse, that gives twelve text views in this order.
        Description screen = open(new Intent(RuntimeEnvironment.getApplication(), Description.class).putExtra("itemClick", "11"));
        ViewGroup content = screen.findViewById(R.id.content);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++)
            texts.add(((TextView) content.getChildAt(i)).getText().toString());
        assertEquals(asList(
                "صبر ← صبر بر طاعت", "یاری جستن از صبر و نماز در ۲ آیه", "جلد ۱ - صفحه ۱۲",
                "البقرة ۴۵", "وَاسْتَعِينُوا بِالصَّبْرِ وَالصَّلَاةِ",
                "العصر ۳", "وَتَوَاصَوْا بِالْحَقِّ وَتَوَاصَوْا بِالصَّبْرِ",
                "صبر ← صبر بر طاعت", "خدا با صابران است", "جلد ۲ - صفحه ۴۰",
                "البقرة ۱۵۳", "إِنَّ اللَّهَ مَعَ الصَّابِرِينَ"), texts);
    }
}
