/*
 * A verse a note cites: its text and shown address.
 */
package Helper;

public class SuraItem {
    public String ID;
    public String SuraID;
    public String Text;
    public String SuraAddres;
}
