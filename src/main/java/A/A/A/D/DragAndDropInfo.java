/*
 * Holds the data of a drag-and-drop question panel: image bytes and size, a title, a set of
 * components, and associations that map each tag to its correct answer as a String or a String[].
 * When optionsDependent is set, getDependentAnswers regroups those associations by answer
 * position, which is how Question.evaluate uses them.
 */
package A.A.A.D;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DragAndDropInfo extends DataObject
{
    private byte[] imagedata;

    private int width;

    private int height;
    
    private String title = "Default Title for DnD View";

    private HashSet<DragAndDropComponent> components = new HashSet<DragAndDropComponent>();

    private HashMap<String, Object> associations = new HashMap<String, Object>();
    
    private boolean optionsDependent = false;

    public byte[] getImagedata()
    {
        return imagedata;
    }

    public Collection<DragAndDropComponent> getComponents()
    {
        return components;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public void setImagedata(byte[] imagedata)
    {
        this.imagedata = imagedata;
    }

    public void setComponents(Collection<DragAndDropComponent> components)
    {
        // Copies into a new HashSet, so later changes to the caller's collection don't reach this
        // object and duplicates by equals are dropped; getComponents, by contrast, returns the
        // live set.
        this.components = new HashSet<DragAndDropComponent>(components);
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void addComponent(DragAndDropComponent c)
    {
        components.add(c);
    }

    public void removeComponent(DragAndDropComponent c)
    {
        components.remove(c);
    }

    /**
     * Removes every component whose name equals the given one, using the iterator so removal
     * inside the loop is allowed.
     */
    public void removeComponent(String name)
    {
        Iterator<DragAndDropComponent> it = components.iterator();
        while (it.hasNext())
        {
            if (it.next().getName().equals(name))
            {
                it.remove();
            }
        }
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public HashMap<String, Object> getAssociations()
    {
        return associations;
    }

    public boolean isOptionsDependent()
    {
        return optionsDependent;
    }

    /**
     * Stores the caller's map itself, not a copy.
     */
    public void setAssociations(HashMap<String, Object> associations)
    {
        this.associations = associations;
    }

    public void setAssociations(HashMap<String, Object> associations, boolean optionsDependent)
    {
        this.associations = associations;
        this.optionsDependent = optionsDependent;
    }

    public void setOptionsDependent(boolean optionsDependent)
    {
        this.optionsDependent = optionsDependent;
    }
    
    // outer key is the list index of the answer (a tag can have multiple
    // answers), inner map has the tag as the key and the answer as the value
    public HashMap<Integer, HashMap<String, String>> getDependentAnswers()
    {
        HashMap<Integer, HashMap<String, String>> options = new HashMap<Integer, HashMap<String, String>>(4);
        Iterator it = associations.keySet().iterator();
        while (it.hasNext())
        {
            String tag = (String) it.next();
            Object[] values = null;
            Object value = associations.get(tag);
            // Values must be String or String[], and a single String is treated as a one-answer
            // array. Example: {t1: [a, b], t2: c} gives {0: {t1: a, t2: c}, 1: {t1: b}}, so a tag
            // with fewer answers is absent from the higher-numbered groups.
            if (value instanceof String)
                values = new String[] { "" + value };
            else
                values = (String[]) value;

            for (int i = 0; i < values.length; i++)
            {
                HashMap<String, String> hash = options.get(i);
                if (hash == null)
                {
                    hash = new HashMap<String, String>(5);
                    options.put(i, hash);
                }
                hash.put(tag, (String) values[i]);
            }
        }
        return options;
    }
}
