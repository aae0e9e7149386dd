/*
 * Keeps a two-way mapping between question ids and section ids. qsmap lists each question's
 * sections, and sqmap holds each section's questions in insertion order, with section -1 as the No
 * section group. Each mutator updates both maps so they stay in step. getQidSidMap flattens qsmap
 * into pairs and loadQidSidMap rebuilds from them through addSectionIdToQuestion. Questions
 * without sections produce no pairs, so updateMapForQuestionsWithNoSection has to be called after
 * loading to put them back into group -1.
 */
package A.A.A.D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;

public class SectionMap extends DataObject
{
    private HashMap<String, ArrayList<Integer>> qsmap = new HashMap<String, ArrayList<Integer>>(200);

    private HashMap<Integer, ListOrderedSet> sqmap = new HashMap<Integer, ListOrderedSet>(200);

    SectionMap()
    {

    }

    SectionMap(HashMap<String, ArrayList<Integer>> qsmap, HashMap<Integer, ListOrderedSet> sqmap)
    {
        this.qsmap = qsmap;
        this.sqmap = sqmap;
    }

    ArrayList<Integer> getSectionIds(String qid)
    {
        if (qid == null)
            return null;
        return qsmap.get(qid);
    }

    ListOrderedSet getQuestions(Integer sectionid)
    {
        if (sectionid == null)
            return null;
        return sqmap.get(sectionid);
    }

    // pass an empty list to set it to the 'No section' group
    void setQuestionSections(String qid, ArrayList<Integer> sectionids)
    {
        // Clearing the old mapping first drops the question from sections it no longer belongs to.
        // The list passed in is stored as it is, not copied.
        removeQuestion(qid);

        if (sectionids == null) // someone was wishing to unmap a question.
            return;

        qsmap.put(qid, sectionids);

        if (sectionids.isEmpty())
        {
            // it is 'No Section'
            ListOrderedSet qlist = sqmap.get(new Integer(-1));
            if (qlist == null)
            {
                qlist = new ListOrderedSet();
                sqmap.put(new Integer(-1), qlist);
                qlist.add(qid);
            }
            else if (!qlist.contains(qid))
                qlist.add(qid);
        }
        else
        {
            Iterator<Integer> it = sectionids.iterator();
            while (it.hasNext())
            {
                Integer sid = it.next();
                ListOrderedSet qlist = sqmap.get(sid);
                if (qlist == null)
                {
                    qlist = new ListOrderedSet();
                    sqmap.put(sid, qlist);
                }
                qlist.add(qid);
            }

        }
    }

    void addSectionIdToQuestion(String qid, Integer sid)
    {
        // Section -1 is only the no-section group, so it can't be added explicitly, and adding any
        // real section takes the question out of group -1. The question's list accepts the same
        // sid twice, while the section's set keeps one entry.
        if (sid.intValue() == -1)
            throw new RuntimeException("Can't call addSectionIdToQuestion() with -1");

        ArrayList<Integer> s = qsmap.get(qid);
        if (s == null)
        {
            s = new ArrayList<Integer>(3);
            qsmap.put(qid, s);
        }
        s.add(sid);

        ListOrderedSet qset = sqmap.get(sid);
        if (qset == null)
        {
            qset = new ListOrderedSet();
            sqmap.put(sid, qset);
        }
        qset.add(qid);

        qset = sqmap.get(new Integer(-1));
        if (qset != null)
            qset.remove(qid);
    }

    void removeQuestion(String qid)
    {
        ArrayList sids = qsmap.remove(qid);
        // A question that has sections is removed from each of their sets, which must exist in
        // sqmap; one with no sections is removed from group -1 instead.
        if (sids != null && sids.size() > 0)
        {
            Iterator it = sids.iterator();
            while (it.hasNext())
            {
                Integer i = (Integer) it.next();
                sqmap.get(i).remove(qid);
            }
        }
        else
        {
            // remove from 'No Section' thingy
            ListOrderedSet nosections = sqmap.get(new Integer(-1));
            if (nosections != null)
                nosections.remove(qid);
        }
    }

    void removeSection(Integer sid)
    {
        // Drops the section and takes its id out of each member question's list. A question left
        // with no sections stays out of group -1 until updateMapForQuestionsWithNoSection runs.
        ListOrderedSet qset = sqmap.remove(sid);
        if (qset != null)
        {
            Iterator it = qset.iterator();
            while (it.hasNext())
            {
                ArrayList sids = qsmap.get(it.next());
                sids.remove(sid);
            }
        }
    }

    // keeps old sids
    void moveQuestion(String oldqid, String newqid)
    {
        // The old list is read before removal and reused for the new id; if the old id had no
        // mapping, the null list just unmaps the new id.
        ArrayList sids = getSectionIds(oldqid);
        removeQuestion(oldqid);
        setQuestionSections(newqid, sids);
    }

    public ArrayList<Object[]> getQidSidMap()
    {
        // Example: qsmap {q1: [3, 5], q2: []} gives [{q1, 3}, {q1, 5}].
        ArrayList<Object[]> list = new ArrayList<Object[]>();
        Set<String> qids = qsmap.keySet();
        for (String qid : qids)
        {
            ArrayList<Integer> sids = qsmap.get(qid);
            for (Integer sid : sids)
            {
                list.add(new Object[] { qid, sid });
            }
        }
        return list;
    }
    
    public void loadQidSidMap(ArrayList<Object[]> list)
    {
        for(Object[] o : list)
        {
            addSectionIdToQuestion((String)o[0], (Integer)o[1]);
        }
    }

    public void updateMapForQuestionsWithNoSection(Collection<String> qids)
    {
        ListOrderedSet nosections = sqmap.get(new Integer(-1));
        if (nosections == null)
        {
            nosections = new ListOrderedSet();
            sqmap.put(new Integer(-1), nosections);
        }
        for (String qid : qids)
        {
            ArrayList<Integer> sids = qsmap.get(qid);
            if (sids == null || sids.size() == 0)
                nosections.add(qid);
        }
    }
}
