/*
 * Builds, in memory, the bank that the tests and the example load, and serializes it to a file.
 * The small factory methods set up options, choice parts, drag-and-drop parts and criteria, and
 * bank() puts them together into one P.
 */
package A.A.A.D;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Writes a small bank file, as an authoring tool would: sections 1 Alpha and 2 Beta; pb.1 single
 * and pb.2 multiple choice in Alpha, pb.3 true/false and pb.4 fill-in in Beta, pb.5 drag and drop
 * in none; environment Env1 with criteria c0 to c3 of types 0 to 3.
 */
public class BankFixture {

    public static Option option(String statement, boolean correct, boolean html) {
        Option o = new Option();
        o.setStatement(statement);
        o.setCorrect(correct);
        o.setHTML(html);
        return o;
    }

    /**
     * The generic return keeps the caller's concrete part type.
     */
    public static <T extends ChoicePart> T choices(T part, Option... options) {
        part.setOptions(Arrays.asList(options));
        return part;
    }

    /**
     * Builds a drag-and-drop part with two targets, t1 and t2, whose values may be one string or
     * an array of alternatives. The dependent flag is passed through to setAssociations.
     */
    public static DragAndDropPart dnd(Object t1, Object t2, boolean dependent) {
        DragAndDropInfo info = new DragAndDropInfo();
        HashMap<String, Object> assoc = new HashMap<String, Object>();
        assoc.put("t1", t1);
        assoc.put("t2", t2);
        info.setAssociations(assoc, dependent);
        DragAndDropPart part = new DragAndDropPart();
        part.setPanelInfo(info);
        return part;
    }

    public static TestCriteria criteria(String name, int type, int[][] ranges, int[] levels, int noq) {
        TestCriteria c = new TestCriteria();
        c.setName(name);
        c.setEnvname("Env1");
        c.setType(type);
        c.setSectionranges(ranges);
        c.setToughnesslevels(levels);
        c.setNOQ(noq);
        return c;
    }

    /**
     * Fills a new P with two sections, five questions with their section links, metadata, one
     * environment with four criteria, one URL and one study reference.
     */
    public static P bank() {
        P p = new P();
        for (int id = 1; id <= 2; id++) {
            Y y = new Y();
            y.setId(id);
            y.setName(id == 1 ? "Alpha" : "Beta");
            p.getSections().put(id, y);
        }
        SpecificPart[] parts = {
                choices(new SingleChoicePart(), option("a", true, false), option("b", false, false)),
                choices(new MultipleChoicePart(), option("a", true, false), option("b", true, false), option("c", false, false)),
                choices(new TrueFalsePart(), option("True", true, false), option("False", false, false)),
                choices(new FillInBlankPart(), option("Paris", true, false), option("London", true, true)),
                dnd("a", new String[] { "b", "c" }, false) };
        // 0 means no section, which is why pb.5 is left out of the section map.
        int[] sections = { 1, 1, 2, 2, 0 };
        for (int i = 0; i < parts.length; i++) {
            String qid = "pb." + (i + 1);
            // The second argument, 1 + i % 2, gives levels 1, 2, 1, 2, 1 for pb.1 to pb.5.
            // Criteria that list toughness levels match on this value.
            p.getQuestions().put(qid, new Question(qid, 1 + i % 2, "Question " + (i + 1), false, null, false, null, false, null, null, 1, parts[i]));
            if (sections[i] > 0) {
                p.getQsmap().addSectionIdToQuestion(qid, sections[i]);
            }
        }
        // The "pb" prefix lets a bare id such as "1" in c2 name pb.1.
        p.getMetaData().setQidPrefix("pb");
        TestEnvironment env = new TestEnvironment();
        env.setName("Env1");
        p.getTestenvs().add(env);
        TestCriteria c2 = criteria("c2", 2, null, null, 0);
        c2.setQuestionIds(new String[] { "1", "pb.3" });
        p.getTestcriteria().put("Env1", new ArrayList<TestCriteria>(Arrays.asList(
                criteria("c0", 0, new int[][] { { 1, 0, 0 }, { 2, 0, 0 } }, new int[] { 1, 2 }, 3),
                criteria("c1", 1, new int[][] { { 1, 1, 2 } }, new int[] { 1, 2 }, 0),
                c2, criteria("c3", 3, null, null, 0))));
        UrlInfo url = new UrlInfo();
        url.setId(7);
        p.getUrls().put(7, url);
        StudyReference ref = new StudyReference();
        ref.setId(5);
        p.getStudyrefs().put(5, ref);
        return p;
    }

    /**
     * Writes bank.ser into dir, replacing any earlier file, and returns its path for loading.
     */
    public static String write(P p, File dir) throws Exception {
        File f = new File(dir, "bank.ser");
        ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
        oos.writeObject(p);
        oos.close();
        return f.getPath();
    }
}
