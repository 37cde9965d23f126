/*
 * Sets up the app when it starts and holds the state its screens share. On start it builds each of
 * the three database files from its SQL asset, but only when the file is missing. It then keeps
 * the application context, the chosen source, the row layout and the typefaces in static fields.
 * It also supplies helpers for digit conversion, remembering which help prompts have been seen,
 * dp-to-pixel sizes and the drawer's source menu. The static helpers that use context work only
 * after onCreate has run.
 */
package isca.ir.fAndmQuran;

import DataBase.BookDatabase;
import DataBase.CyclopediaDatabase;
import DataBase.SubjectDatabase;

import Helper.DbType;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class G extends Application {

    /**
     * Set in onCreate; getFromPref, addTopref and dpToPx read it.
     */
    public static Context context;
    /**
     * Read by Description and TreeView when they are created; setMenuItem's entries change it.
     */
    public static DbType mDbType = DbType.Subject;
    /** Picks the row layout: "1" tree_item, "2" tree_item2, "3" tree_item3. */
    public static String TreeView = "1";
    public static Typeface mTypeface = Typeface.DEFAULT;
    public static Typeface mTypefaceBold = Typeface.DEFAULT_BOLD;

    /**
     * The preferences file that records seen help prompts, with one boolean per view id.
     */
    private static final String PREF_NAME = "help";

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so the static helpers already have a context while the
        // databases are built.
        context = this;
        // The files are made in turn; if an asset can't be read, an IllegalStateException stops
        // the start.
        makeDatabase(SubjectDatabase.DB_NAME, "Subject.sql");
        makeDatabase(CyclopediaDatabase.DB_NAME, "Cyclopedia.sql");
        makeDatabase(BookDatabase.DB_NAME, "Book.sql");
    }

    /**
     * Builds the database file from its SQL asset only when the file does not exist yet, so the
     * favourites kept in Subject.db outlive a restart. Statements end with ";" at a line's end.
     */
    private void makeDatabase(String name, String asset) {
        File file = getDatabasePath(name);
        if (file.exists())
            return;
        // The databases directory may not exist yet on a first start, and openOrCreateDatabase
        // needs it.
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        try (InputStream in = getAssets().open(asset)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop. With a non-empty
            // buffer it never returns 0.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // All statements go into one transaction, so they commit together.
            db.beginTransaction();
            // Splits only where ";" ends a line, optionally followed by spaces or "\r", so a ";"
            // inside a line stays in its statement. Blank pieces, such as the one after the final
            // ";", are skipped.
            for (String statement : out.toString("UTF-8").split(";\\s*\\n"))
                if (statement.trim().length() > 0)
                    db.execSQL(statement);
            db.setTransactionSuccessful();
        } catch (IOException e) {
            throw new IllegalStateException(asset, e);
        } finally {
            // If the read failed before beginTransaction there is nothing to end. A transaction
            // that is ended without setTransactionSuccessful is rolled back.
            if (db.inTransaction())
                db.endTransaction();
            db.close();
        }
    }

    /**
     * Turns ASCII digits into Persian digits U+06F0 to U+06F9; for example, "45" becomes "۴۵".
     */
    public static String NumberToFarsi(String text) {
        return mapDigits(text, '0', '\u06F0');
    }

    public static String NumberToEN(String text) {
        return mapDigits(text, '\u06F0', '0');
    }

    private static String mapDigits(String text, char from, char to) {
        if (text == null)
            return null;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
            if (chars[i] >= from && chars[i] <= from + 9)
                chars[i] = (char) (to + chars[i] - from);
        return new String(chars);
    }

    /** True once the help prompt of the view with this id has been seen. */
    public static boolean getFromPref(int id) {
        // The id is stored as a string key; an id that was never marked reads as false.
        return context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean("" + id, false);
    }

    /**
     * apply() writes in the background, but later reads in the same process already see true.
     */
    public static void addTopref(int id) {
        context.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit().putBoolean("" + id, true).apply();
    }

    /**
     * Rounds to the nearest pixel; at density 2.0, 16 dp gives 32 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Fills the drawer's menu with one entry a source. Choosing one selects it, closes the drawer
     * and recreates the screen, which then shows that source's title and tree.
     */
    public static void setMenuItem(final DrawerLayout drawer, LinearLayout menu, final Activity activity) {
        // Entries pair with types by index, so farhang opens Subject and daere opens Cyclopedia.
        // Only these two sources are listed.
        int[] names = {R.string.farhang, R.string.daere};
        final DbType[] types = {DbType.Subject, DbType.Cyclopedia};
        for (int i = 0; i < names.length; i++) {
            // A final copy per entry, because the listener can't capture the loop index.
            final DbType type = types[i];
            TextView item = new TextView(activity);
            item.setText(names[i]);
            item.setTypeface(mTypeface);
            item.setTextSize(16f);
            item.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            item.setPadding(dpToPx(16), dpToPx(12), dpToPx(16), dpToPx(12));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDbType = type;
                    drawer.closeDrawer(Gravity.START);
                    // The screen reads mDbType as it is created, so recreating it switches the
                    // source.
                    activity.recreate();
                }
            });
            menu.addView(item);
        }
    }
}
