/*
 * One step of a subject's path: its id and title.
 */
package Helper;

public class PathItem {
    public String ID;
    public String Name;
}
