/*
 * One subject note: text, volume, page, cited verses and path from the root.
 */
package Helper;

import java.util.ArrayList;

public class DescriptionItem {
    public String DescID;
    public String CultureID;
    public String Description;
    public String jeld;
    public String page;
    public ArrayList<SuraItem> AyeIDs;
    public ArrayList<PathItem> Path;
}
