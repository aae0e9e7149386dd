/*
 * Holds one question's content (statement, exhibit, explanation, image and URL ids, author and
 * timestamp fields) together with a SpecificPart, whose class decides the QuestionType through
 * setSpecificPart. The static methods isAnswerIncomplete and evaluate judge a user's answer
 * against a part. Each branches on the part's class and expects the answer types listed above
 * QuestionType, and evaluate hands choice parts to the two evaluateChoices overloads. copyFrom and
 * compareContents work field by field, the latter through diff and the part's own compareContents.
 */
package A.A.A.D;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class Question extends DataObject
{
    private String qid;

    private int toughness;

    private String problemstatement;

    private boolean HTML;

    private String exhibit;

    private boolean exhibitHTML;

    private int[] imgids;

    private int[] urlids;

    private boolean explHTML;

    private String explanation;

    private String authorNotes;

    private int authorid;

    private int lastupdatedbyid;

    private int exhibitSizeW;

    private int exhibitSizeH;
    
    /**
     * transient keeps this field and hasBeenDiscussed out of Java serialization, and volatile
     * makes writes visible to other threads.
     */
    private transient volatile Object temporaryTagData;
    
    private transient volatile boolean hasBeenDiscussed;

    private QuestionType type;

    /**
     * Set when the object is built; the full constructor also copies it into lutimestamp.
     */
    private long creationtimestamp = (new Date()).getTime();

    private long lutimestamp;

    private SpecificPart specificPart;
    
    public boolean isHasBeenDiscussed()
    {
        return hasBeenDiscussed;
    }

    // indexes[] could be null, and answer could be null.
    // Any null answer is treated not incomplete
    public static boolean isAnswerIncomplete(SpecificPart sp, Object answer, Integer[] indexes)
    {
        if(answer == null) return false;
        
        // A fill-in answer is incomplete only when it is blank after trimming.
        if (sp instanceof FillInBlankPart)
        {
            if (("" + answer).trim().equals(""))
                return true;
            return false;
        }
        else if (sp instanceof ChoicePart)
        {
            // A choice answer is incomplete when the number of ticked boxes differs from the
            // number of correct options, so two correct options and one tick gives true; which
            // boxes are ticked isn't checked here. When indexes is given, indexes[i] picks the
            // option for position i.
            List<Option> options = ((ChoicePart) sp).getOptions();
            int numOfRight = 0;
            for (int i = 0; i < options.size(); i++)
            {
                Option o = options.get(indexes == null ? i : indexes[i]);
                if (o.isCorrect())
                    numOfRight++;
            }
            // A boolean[][] is read by the first column of each row, as evaluate reads it.
            boolean answers[] = answer instanceof boolean[][] ? new boolean[((boolean[][]) answer).length] : (boolean[]) answer;
            for (int i = 0; answer instanceof boolean[][] && i < answers.length; i++)
                answers[i] = ((boolean[][]) answer)[i][0];
            int num = 0;
            for (int i = 0; i < answers.length; i++)
            {
                if (answers[i])
                    num++;
            }
            if (numOfRight != num)
                return true;
            return false;
        }
        else if(sp instanceof DragAndDropPart)
        {
            // A drag-and-drop answer maps tag to value, and an empty string means unanswered. It
            // is incomplete when its size differs from the correct associations or when fewer
            // values are non-empty. Example: three tags answered {t1: x, t2: "", t3: y} count two
            // non-empty values and give true.
            DragAndDropPart dnd = (DragAndDropPart) sp;
            HashMap assoc = (HashMap) answer;
            
            HashMap tagToComponentMap = dnd.getPanelInfo().getAssociations();
            if(tagToComponentMap == null) // no associations to check against
                return false;
            if(assoc.size() != tagToComponentMap.size())
                return true;
            int num = 0; 
            Iterator it = assoc.values().iterator();
            while(it.hasNext())
            {
                Object o = it.next();
                if(o.equals(""))
                    continue;
                num++;
            }
            if(num != tagToComponentMap.size())
                return true;
            return false;
        }
        return false;
    }

    public void setHasBeenDiscussed(boolean hasBeenDiscussed)
    {
        this.hasBeenDiscussed = hasBeenDiscussed;
    }

    public Question(String qid, int level, String ps, boolean isHtml, String expl, boolean exphtml, String exhibit, boolean isExhibitHtml, int[] imgs, int[] urls,
            int authorid, SpecificPart sp)
    {
        // Fields initialize before the constructor body runs, so creationtimestamp already holds
        // the current time and the question starts out last updated at its creation.
        lutimestamp = creationtimestamp;
        lastupdatedbyid = authorid;
        this.qid = qid;
        toughness = level;
        problemstatement = ps;
        HTML = isHtml;
        explanation = expl;
        this.explHTML = exphtml;
        this.exhibit = exhibit;
        exhibitHTML = isExhibitHtml;
        imgids = imgs;
        urlids = urls;
        setAuthorid(authorid);
        // setSpecificPart also sets type from the part's class.
        setSpecificPart(sp);
    }

    public Question()
    {

    }

    public String getQid()
    {
        return qid;
    }

    public void setQid(String qid)
    {
        this.qid = qid;
    }

    public int getToughness()
    {
        return toughness;
    }

    public void setToughness(int toughness)
    {
        this.toughness = toughness;
    }

    public String getProblemstatement()
    {
        return problemstatement;
    }

    public void setProblemstatement(String problemstatement)
    {
        this.problemstatement = problemstatement;
    }

    public QuestionType getType()
    {
        return type;
    }

    protected void setType(QuestionType type)
    {
        this.type = type;
    }

    public String getExplanation()
    {
        return explanation;
    }

    public void setExplanation(String explanation)
    {
        this.explanation = explanation;
    }

    public int[] getImgs()
    {
        return imgids;
    }

    public void setImgs(int[] imgs)
    {
        this.imgids = imgs;
    }

    public int[] getUrls()
    {
        return urlids;
    }

    public void setUrls(int[] urls)
    {
        this.urlids = urls;
    }

    public boolean isHTML()
    {
        return HTML;
    }

    public void setHTML(boolean isHTML)
    {
        this.HTML = isHTML;
    }

    public String getExhibit()
    {
        return exhibit;
    }

    public void setExhibit(String exhibit)
    {
        this.exhibit = exhibit;
    }

    public boolean isExhibitHTML()
    {
        return exhibitHTML;
    }

    public void setExhibitHTML(boolean isExhibitHTML)
    {
        this.exhibitHTML = isExhibitHTML;
    }

    public SpecificPart getSpecificPart()
    {
        return specificPart;
    }

    /**
     * The type follows the part's class, with the first matching test winning; a part that matches
     * none of the branches, null included, leaves the previous type in place.
     */
    public void setSpecificPart(SpecificPart sp)
    {
        this.specificPart = sp;
        if (sp instanceof MultipleChoicePart)
        {
            setType(QuestionType.MCQ);
        }
        else if (sp instanceof SingleChoicePart)
        {
            setType(QuestionType.SCQ);
        }
        else if (sp instanceof TrueFalsePart)
        {
            setType(QuestionType.TF);
        }
        else if (sp instanceof DragAndDropPart)
        {
            setType(QuestionType.DND);
        }
        else if (sp instanceof FillInBlankPart)
        {
            setType(QuestionType.FIB);
        }
    }

    @Override
    public String toString()
    {
        return "[ " + qid + " " + problemstatement + " " + exhibit + " " + explanation + " " + type + " [" + specificPart + "] ]";
    }

    public String getAuthorNotes()
    {
        return authorNotes;
    }

    public void setAuthorNotes(String authorNotes)
    {
        this.authorNotes = authorNotes;
    }

    public int getAuthorid()
    {
        return authorid;
    }

    /**
     * Also resets lastupdatedbyid to the same author, so setLastupdatedbyid must be called
     * afterwards if the two differ.
     */
    public void setAuthorid(int authorid)
    {
        this.authorid = authorid;
        lastupdatedbyid = authorid;
    }

    public long getCreationtimestamp()
    {
        return creationtimestamp;
    }

    public int getLastupdatedbyid()
    {
        return lastupdatedbyid;
    }

    public void setLastupdatedbyid(int lastupdatedbyid)
    {
        this.lastupdatedbyid = lastupdatedbyid;
    }

    public long getLutimestamp()
    {
        return lutimestamp;
    }

    public void setLutimestamp(long lup)
    {
        this.lutimestamp = lup;
    }

    public boolean isExplHTML()
    {
        return explHTML;
    }

    public void setExplHTML(boolean explHTML)
    {
        this.explHTML = explHTML;
    }

    // answer needs to be of these types depending on part instanceof:
    // --ChoicePart needs boolean[] or[][]
    // --FillInBlankPart needs String
    // --DragAndDropPart needs HashMap<String,String>

    public static enum QuestionType
    {
        MCQ, SCQ, TF, FIB, DND;
        @Override
        public String toString()
        {
            // Display labels for the five types; the return after the switch is needed because
            // Java doesn't treat an enum switch as covering every case.
            switch (this)
            {
            case MCQ:
                return "Multiple Choice";
            case SCQ:
                return "Single Choice";
            case DND:
                return "Drag n' Drop";
            case FIB:
                return "Fill In";
            case TF:
                return "True/False";
            }
            return "UNKNOWN";
        }
    }

    public static enum QuestionField
    {
        PROBLEM_STATEMENT, EXHIBIT, OPTION, OPTION_COMMENT, EXPLANATION, AUTHORNOTES, QID
    }

    public static boolean evaluate(SpecificPart part, Object answer, Integer[] indexes)
    {
        // A fill-in answer is right if it matches any option after both are trimmed. Options
        // flagged HTML compare ignoring case and the rest compare exactly, so "Paris" matches an
        // option "paris " only if that option is HTML.
        if (part instanceof FillInBlankPart)
        {
            List<Option> list = ((FillInBlankPart) part).getOptions();
            Iterator<Option> it = list.iterator();
            while (it.hasNext())
            {
                Option o = it.next();
                if (o.isHTML())
                {
                    if (o.getStatement().trim().equalsIgnoreCase(("" + answer).trim()))
                        return true;
                    continue;
                }
                if (o.getStatement().trim().equals(("" + answer).trim()))
                    return true;
            }
            return false;
        }
        if (part instanceof ChoicePart)
        {
            // The answer's array type chooses which evaluateChoices overload runs.
            if (answer instanceof boolean[][])
                return evaluateChoices((ChoicePart) part, (boolean[][]) answer, indexes);
            else
                return evaluateChoices((ChoicePart) part, (boolean[]) answer, indexes);
        }
        else if(part instanceof DragAndDropPart)
        {
            DragAndDropPart dnd = (DragAndDropPart) part;
            HashMap associated = (HashMap) answer;
            HashMap correctAssociations = dnd.getPanelInfo().getAssociations();
            // A missing answer or missing correct associations counts as wrong.
            if(associated == null || correctAssociations == null)
                return false;
            // With dependent options, the answer is right if it matches every tag of at least one
            // group from getDependentAnswers, and tags outside that group are ignored. Example:
            // groups {0: {t1: a, t2: c}, 1: {t1: b}} and answer {t1: b, t2: z} match group 1, so
            // the result is true.
            if(dnd.getPanelInfo().isOptionsDependent())
            {
                Collection<HashMap<String,String>> dependentAnswerGroups = dnd.getPanelInfo().getDependentAnswers().values();
                for (HashMap<String, String> options : dependentAnswerGroups)
                {
                    boolean mismatch = false;
                    for (String tagid : options.keySet())
                    {
                        Object correctAnswer = options.get(tagid);
                        Object askedAnswer = associated.get(tagid);
                        if (correctAnswer == null || askedAnswer == null || !correctAnswer.equals(askedAnswer))
                        {
                            mismatch = true;
                            break;
                        }
                    }
                    if (!mismatch)
                    {
                        return true;
                    }
                }
                return false;
            }
            
            // Otherwise each tag of the correct associations must get one of its allowed values.
            // Answer tags that are not in the associations are not checked, and the first wrong
            // tag returns false.
            Iterator it = correctAssociations.keySet().iterator();
            while(it.hasNext())
            {
                String key = (String) it.next();
                Object correctValue = correctAssociations.get(key);
                Object value = associated.get(key);
                // empty string means it's not answered
                
                Object[] correctvalues = null;
                if(correctValue instanceof String)
                    correctvalues = new String[] { ""+correctValue };
                else
                    correctvalues = (String[]) correctValue;
                
                boolean dif = true;
                for(int i = 0; i < correctvalues.length; i++)
                {
                    if(correctvalues[i] != null && value != null && correctvalues[i].equals(value))
                    {
                        dif = false;
                    }
                }
                // A tag whose allowed values are an empty array is right only when left
                // unanswered, as null or blank text.
                if(correctvalues.length == 0) // tag with no component associated
                {
                    if(value == null || (""+value).trim().length() == 0)
                        dif = false;
                }
                
                if(dif)
                    return false;
            }
            return true;
        }
        return false;
    }

    private static boolean evaluateChoices(ChoicePart part, boolean[] answers, Integer[] indexes)
    {
        if (answers == null)
            return false;
        List options = part.getOptions();
        if (options.size() != answers.length)
            return false;

        for (int i = 0; i < options.size(); i++)
        {
            // indexes[i] gives the option shown at position i. It is used only when indexes is no
            // longer than the option list and indexes[i] is below its size; otherwise position i
            // itself is used. Every position must match its option's correct flag, so ticking only
            // one of two correct options gives false.
            Option o = (Option) options.get(indexes != null && indexes.length <= options.size() && indexes[i] < options.size() ? indexes[i] : i);
            if (o.isCorrect() != answers[i])
                return false;
        }
        return true;
    }

    private static boolean evaluateChoices(ChoicePart part, boolean[][] answers, Integer indexes[])
    {
        if (answers == null)
            return false;
        List options = part.getOptions();
        if (options.size() != answers.length)
            return false;

        for (int i = 0; i < options.size(); i++)
        {
            // Only the first column of each row is read, and indexes is applied without the range
            // checks of the boolean[] overload.
            Option o = (Option) options.get(indexes == null ? i : indexes[i]);
            if (o.isCorrect() != answers[i][0])
                return false;
        }
        return true;
    }

    /**
     * Copies the content and author fields, but not qid, the timestamps, the transient flags or
     * the type field itself, which setSpecificPart recomputes from the copied part. The image and
     * URL arrays and the part are shared with the source, not duplicated.
     */
    public void copyFrom(Question question)
    {
        this.toughness = question.toughness;
        this.problemstatement = question.problemstatement;
        this.HTML = question.HTML;
        this.exhibit = question.exhibit;
        this.exhibitHTML = question.exhibitHTML;
        this.imgids = question.imgids;
        this.urlids = question.urlids;
        this.explHTML = question.explHTML;
        this.explanation = question.explanation;
        this.exhibitSizeH = question.exhibitSizeH;
        this.exhibitSizeW = question.exhibitSizeW;
        this.toughness = question.toughness;
        this.authorNotes = question.authorNotes;
        this.authorid = question.authorid;
        this.lastupdatedbyid = question.lastupdatedbyid;
        this.setSpecificPart(question.specificPart);
    }

    public int getExhibitSizeW()
    {
        return exhibitSizeW;
    }

    public void setExhibitSizeW(int exhibitSizeW)
    {
        this.exhibitSizeW = exhibitSizeW;
    }

    public int getExhibitSizeH()
    {
        return exhibitSizeH;
    }

    public void setExhibitSizeH(int exhibitSizeH)
    {
        this.exhibitSizeH = exhibitSizeH;
    }

    public Object getTemporaryTagData()
    {
        return temporaryTagData;
    }

    public void setTemporaryTagData(Object temporaryTagData)
    {
        this.temporaryTagData = temporaryTagData;
    }

    /**
     * Compares two strings after trimming. Both null count as equal and one null as different; a
     * difference returns msg, otherwise an empty string.
     */
    String diff(String s1, String s2, String msg)
    {
        if (s1 == null && s2 == null)
            return "";
        if (s1 == null || s2 == null)
            return msg;
        if (!s1.trim().equals(s2.trim()))
            return msg;
        return "";
    }

    /**
     * Builds comma-terminated codes for the fields that differ, then appends the part's own
     * comparison. Example: a changed statement and images [1, 2] against [1, 3] give "PS,IMG-1,"
     * before the part's output.
     */
    public String compareContents(Question q2)
    {
        StringBuilder builder = new StringBuilder();
        builder.append(diff(this.getProblemstatement(), q2.getProblemstatement(), "PS,"));
        builder.append(diff(this.getExplanation(), q2.getExplanation(), "EXPL,"));
        builder.append(diff(this.getExhibit(), q2.getExhibit(), "EXHIBIT,"));
        builder.append(diff(this.getAuthorNotes(), q2.getAuthorNotes(), "ANOTE,"));

        int[] imgs1 = this.getImgs();
        int[] imgs2 = q2.getImgs();

        if ((imgs1 == null && imgs2 == null) == false)
        {
            // Images count as one change, IMGS, when exactly one side is null or the lengths
            // differ; arrays of equal length are compared position by position.
            if ((imgs1 == null && imgs2 != null) || (imgs1 != null && imgs2 == null) || (imgs1.length != imgs2.length))
            {
                builder.append("IMGS,");
            }
            else
            {
                for (int i = 0; i < imgs1.length; i++)
                {
                    if (imgs1[i] != imgs2[i])
                    {
                        builder.append("IMG-" + i + ",");
                    }
                }
            }
        }

        builder.append(this.getSpecificPart().compareContents(q2.getSpecificPart()));
        return builder.toString();
    }
}
