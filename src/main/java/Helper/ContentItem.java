/*
 * A note row listed by SubjectDatabase's searches and favourites.
 */
package Helper;

import java.util.ArrayList;

public class ContentItem {
    public String ID;
    public String DescID;
    public String Path;
    public String Description;
    public ArrayList<String> AyeIDs;
}
