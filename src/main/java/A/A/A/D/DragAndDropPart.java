package A.A.A.D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragAndDropPart extends SpecificPart
{
    private DragAndDropInfo panelInfo;

    public DragAndDropInfo getPanelInfo()
    {
        return panelInfo;
    }

    public void setPanelInfo(DragAndDropInfo panelInfo)
    {
        this.panelInfo = panelInfo;
    }

    /**
     * Returns "" when the panel infos match, "TYPE" for another kind, "PI1null" or "PI2null" when
     * one side has none, otherwise comma-ended codes such as "SIZE,ASSOC,".
     */
    @Override
    public String compareContents(SpecificPart b)
    {
        if (!(b instanceof DragAndDropPart))
            return "TYPE";
        DragAndDropInfo i1 = this.getPanelInfo();
        DragAndDropInfo i2 = ((DragAndDropPart) b).getPanelInfo();
        if (i1 != null && i2 == null)
            return "PI2null";
        if (i1 == null && i2 != null)
            return "PI1null";
        if (i1 == null && i2 == null)
            return "";
        StringBuilder strb = new StringBuilder();
        if ((i1.getTitle() == null && i2.getTitle() != null) || (i1.getTitle() != null && !i1.getTitle().equals(i2.getTitle())))
            strb.append("TITLE,");
        if (!Arrays.equals(i1.getImagedata(), i2.getImagedata()))
            strb.append("IMG,");
        if (i1.getWidth() != i2.getWidth() || i1.getHeight() != i2.getHeight())
            strb.append("SIZE,");
        if (!componentNames(i1).equals(componentNames(i2)))
            strb.append("COMPS,");
        // What each tag accepts is compared, so a String and a one-element String[] holding it are
        // equal, and a tag that accepts nothing still counts; no associations on one side only differ.
        Map<String, List<Object>> a1 = accepted(i1), a2 = accepted(i2);
        if (i1.isOptionsDependent() != i2.isOptionsDependent() || (a1 == null ? a2 != null : !a1.equals(a2)))
            strb.append("ASSOC,");
        return strb.toString();
    }

    private static Map<String, List<Object>> accepted(DragAndDropInfo info)
    {
        if (info.getAssociations() == null)
            return null;
        Map<String, List<Object>> accepted = new HashMap<String, List<Object>>();
        for (Map.Entry<String, Object> e : info.getAssociations().entrySet())
            accepted.put(e.getKey(), Arrays.asList(e.getValue() instanceof String ? new Object[] { e.getValue() } : (Object[]) e.getValue()));
        return accepted;
    }

    private static List<String> componentNames(DragAndDropInfo info)
    {
        List<String> names = new ArrayList<String>();
        for (DragAndDropComponent c : info.getComponents())
            names.add(c.getName());
        Collections.sort(names);
        return names;
    }
}
