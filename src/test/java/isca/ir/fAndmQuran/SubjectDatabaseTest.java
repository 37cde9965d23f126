/*
 * Checks SubjectDatabase's queries against the data in Subject.db. Tests add or change rows
 * through the writable handle to reach cases the asset data doesn't hold. These cases include a
 * hundred-note page, a self-referral and HasChild values above 1. The favourites test also closes
 * the helper and reruns the application's onCreate to show that an existing file is kept.
 */
package isca.ir.fAndmQuran;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import DataBase.SubjectDatabase;

import Helper.ContentItem;
import Helper.DescriptionItem;
import Helper.PathItem;
import Helper.SuraItem;
import Helper.TreeItem;

import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubjectDatabaseTest {

    private final SubjectDatabase subjects = new SubjectDatabase(RuntimeEnvironment.getApplication());
    /**
     * Lets tests insert and update rows directly and pass a handle to hasNextChild and related.
     */
    private final SQLiteDatabase db = subjects.getWritableDatabase();

    /**
     * Reduces each kind of result to the string it is checked by: a name for TreeItem and
     * PathItem, the address for SuraItem, and "path: description" for ContentItem.
     */
    private static List<String> names(List<?> items) {
        List<String> result = new ArrayList<>();
        for (Object item : items)
            result.add(item instanceof TreeItem ? ((TreeItem) item).Name
                    : item instanceof PathItem ? ((PathItem) item).Name
                    : item instanceof SuraItem ? ((SuraItem) item).SuraAddres
                    : ((ContentItem) item).Path + ": " + ((ContentItem) item).Description);
        return result;
    }

    @Test
    public void favouritesToggleListAndOutliveARestart() {
        // AddOrDeleteFavorite returns true when it adds and false when it removes; asking twice
        // for "5" shows both.
        assertTrue(subjects.AddOrDeleteFavorite("1"));
        assertTrue(subjects.FavExist("1"));
        assertTrue(subjects.AddOrDeleteFavorite("5"));
        // Each favourite reads as its path joined with " ← ", then its note.
        assertEquals(asList("صبر ← صبر بر طاعت: یاری جستن از صبر و نماز در ۲ آیه", "نوح: دعوت نوح ۹۵۰ سال به طول انجامید"),
                names(subjects.getAllFav(0)));
        assertFalse(subjects.AddOrDeleteFavorite("5"));
        assertFalse(subjects.FavExist("5"));
        subjects.close();
        // makeDatabase skips a file that exists, so the favourite saved before the restart is
        // still found.
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(new SubjectDatabase(RuntimeEnvironment.getApplication()).FavExist("1"));
    }

    @Test
    public void searchInContentFindsNotesHoldingTheWord() {
        assertEquals(asList("حسد ← درمان حسد در ۳ گام: پناه بردن از شر حسود"), names(subjects.searchInContent("حسود", 0)));
    }

    @Test
    public void versesByIdByNoteAndByDisplayedText() {
        // GetAye joins the verse and its address with "##"; an unknown id gives "".
        assertEquals("وَاسْتَعِينُوا بِالصَّبْرِ وَالصَّلَاةِ##البقرة 45", subjects.GetAye("1"));
        assertEquals("", subjects.GetAye("99"));
        assertEquals(asList("حسد ← درمان حسد در ۳ گام: پناه بردن از شر حسود"), names(subjects.GetAllRelatedAye("4")));
        // The lookup uses the note's displayed text, Persian digits included, and returns both of
        // its verses in order.
        assertEquals(asList("البقرة 45", "العصر 3"), names(subjects.GetAye("یاری جستن از صبر و نماز در ۲ آیه", "11")));
    }

    @Test
    public void pathsSourcesAndNames() {
        // A cap of 4 covers both steps, each followed by " ← ". A cap of 1 keeps only the nearest
        // step, and 0 or a null id gives "".
        assertEquals("صبر ← صبر بر طاعت ← ", subjects.getMinimalPath("11", 4));
        assertEquals(asList("صبر", "صبر بر طاعت"), names(subjects.GetPath("11")));
        assertEquals("2", subjects.getSrc("3").get("jeld"));
        assertEquals("40", subjects.getSrc("3").get("page"));
        assertTrue(subjects.getSrc("99").isEmpty());
        // GetNextContentWithID("3") returns the following note, with its own text and verses.
        DescriptionItem next = subjects.GetNextContentWithID("3").get(0);
        assertEquals("خدا با صابران است", next.Description);
        assertEquals(asList("البقرة 153"), names(next.AyeIDs));
        assertEquals("صبر", subjects.getTreeItemName(10));
        assertEquals("", subjects.getTreeItemName(99));
    }

    @Test
    public void lettersSearchesAndChecks() {
        String[] alphabet = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.alphabet);
        // Only the letters that begin some subject title are returned, in alphabet order; "ن" is
        // the last.
        assertEquals(asList("ا", "ح", "ص", "ن"), subjects.getTreeAlephbet(alphabet));
        assertEquals("ن", subjects.getLastTreeAlephbet());
        assertEquals(asList("صبر"), names(subjects.getTreeViewSearch(0, 0, "بر")));
        assertEquals(asList("صبر بر مصیبت"), names(subjects.getTreeViewSearch(10, 1, "مصیبت")));
        assertEquals(asList("حسد"), names(subjects.getTreeViewRoot(0, 0, "ح")));
        // Subject 10 has child subjects, 11 has none, and an unknown id counts as having none.
        assertTrue(subjects.hasNextChild(10, db));
        assertFalse(subjects.hasNextChild(11, db));
        assertFalse(subjects.hasNextChild(99, db));
        assertTrue(subjects.hasDescription(11));
        assertFalse(subjects.hasDescription(12));
        // Subject 30 refers to 10; a subject without a referral gives 0.
        assertEquals(10, subjects.related("30", db));
        assertEquals(0, subjects.related("10", db));
        // A note without a description reads as " - ".
        assertEquals(" - ", subjects.getDescription("11").get("description"));
    }

    @Test
    public void pagesHoldAHundredNotesFromTheirOffset() {
        // The page size is 100 notes: 105 matches give 100 on page 0 and the remaining 5 on page
        // 1.
        for (int i = 0; i < 105; i++)
            db.execSQL("INSERT INTO SubjectNotes (SubjectId, Description, SurahVerseId) VALUES (11, ?, 1)", new Object[]{"نمونه " + i});
        assertEquals(100, subjects.searchInContent("نمونه", 0).size());
        assertEquals(5, subjects.searchInContent("نمونه", 1).size());
    }

    @Test
    public void pathsAreCappedAndLoseOnlyTheTrailingSeparator() {
        assertEquals("صبر بر طاعت ← ", subjects.getMinimalPath("11", 1));
        assertEquals("", subjects.getMinimalPath(null, 4));
        assertEquals("", subjects.getMinimalPath("11", 0));
        subjects.AddOrDeleteFavorite("5");
        // A one-step path has no trailing " ← ".
        assertEquals("نوح", ((ContentItem) subjects.getAllFav(0).get(0)).Path);
    }

    @Test
    public void digitsShownInPersianFindTheStoredNoteAgain() {
        DescriptionItem note = subjects.GetContentWithID("1").get(0);
        assertEquals("یاری جستن از صبر و نماز در ۲ آیه", note.Description);
        assertEquals(2, note.AyeIDs.size());
        // The stored text already has Persian digits, so converting it again changes nothing.
        assertEquals(note.Description, G.NumberToFarsi(note.Description));
        assertEquals("حسد ← درمان حسد در ۳ گام ← ", subjects.getMinimalPath("21", 4));
    }

    @Test
    public void referralsExpandIntoTheTargetButNotIntoThemselves() {
        // The referral shows as "استقامت -> صبر" and expands into the children of its target, 10.
        // Asking for 30 directly gives the same two.
        TreeItem steadfast = subjects.getTreeViewRootByParent(3, 0, 0, "").get(1);
        assertEquals("استقامت -> صبر", steadfast.Name);
        assertTrue(steadfast.HasChild);
        assertEquals(asList("صبر بر طاعت", "صبر بر مصیبت"), names(steadfast.Items));
        assertEquals(asList("صبر بر طاعت", "صبر بر مصیبت"), names(subjects.getTreeViewRoot(30, 1, "")));

        // A subject that refers to itself is not expanded: it shows no children and
        // getTreeViewRoot returns nothing for it. Its description is still read.
        db.execSQL("INSERT INTO SubjectReferals VALUES (12, 12)");
        TreeItem hardship = subjects.getTreeViewRoot(10, 1, "").get(1);
        assertEquals("صبر بر مصیبت", hardship.Name);
        assertFalse(hardship.HasChild);
        assertTrue(hardship.Items.isEmpty());
        assertTrue(subjects.getTreeViewRoot(12, 1, "").isEmpty());
        assertEquals("شکیبایی در سختی‌ها", subjects.getDescription("12").get("description"));
    }

    @Test
    public void hasChildCountsAboveZeroForSubjectsOnlyOneForTheMainTreeAndAfterAReferralOnlyWithChildren() {
        // A HasChild of 2 counts as true for Subjects, which only need it above 0, but not for the
        // MainTree, which needs exactly 1. A referral to 12, which has no children, shows HasChild
        // false.
        db.execSQL("UPDATE Subjects SET HasChild = 2 WHERE SubjectId = 20");
        db.execSQL("UPDATE MainTree SET HasChild = 2 WHERE NodeId = 2");
        db.execSQL("INSERT INTO SubjectReferals VALUES (40, 12)");
        assertTrue(subjects.getTreeViewRoot(0, 0, "ح").get(0).HasChild);
        assertFalse(subjects.getTreeViewRootPrimery(0, 0, "تاریخ").get(0).HasChild);
        TreeItem noah = subjects.getTreeViewRootByParent(5, 0, 0, "").get(0);
        assertEquals("نوح -> صبر بر مصیبت", noah.Name);
        assertFalse(noah.HasChild);
    }
}
