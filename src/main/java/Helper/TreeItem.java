/*
 * One tree row: title, depth, expansion state and loaded children.
 */
package Helper;

import java.util.ArrayList;

public class TreeItem {
    public int ID;
    public String Name;
    public int level;
    public boolean toggle;
    public boolean HasChild;
    public ArrayList<TreeItem> Items;
}
