package Helper;

/**
 * The source that the tree screens load: the subject index, the cyclopedia or the book.
 */
public enum DbType {
    /**
     * Farhang is the book, read through BookDatabase. G starts on Subject.
     */
    Subject, Cyclopedia, Farhang
}
