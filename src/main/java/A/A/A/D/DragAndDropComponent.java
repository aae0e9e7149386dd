/*
 * Serializable named item; drag-and-drop comparisons use only its name, in sorted order.
 */
package A.A.A.D;

public class DragAndDropComponent extends DataObject
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }
}
