package DataBase;

import android.content.Context;

/**
 * The book (DbType.Farhang): its own file, laid out as the cyclopedia's, where an item's
 * Description is its short description.
 */
public class BookDatabase extends CyclopediaDatabase {

    public static final String DB_NAME = "Book.db";

    /**
     * Passes its own file name, so the book never reads the cyclopedia's file.
     */
    public BookDatabase(Context mContext) {
        super(mContext, DB_NAME);
    }
}
