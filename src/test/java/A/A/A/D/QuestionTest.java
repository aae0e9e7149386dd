/*
 * Tests the static grading and completeness checks of Question, the content comparison of
 * questions and drag-and-drop parts, and the bookkeeping inside DragAndDropInfo. Parts are built
 * with the BankFixture helpers, and drag-and-drop answers are maps from target tag to value.
 */
package A.A.A.D;

import static A.A.A.D.BankFixture.*;
import static org.junit.Assert.*;

import java.util.HashMap;

import org.junit.Test;

public class QuestionTest {

    /**
     * A display order: answer position i shows option SWAPPED[i], so with two options the second
     * box stands for option a.
     */
    private static final Integer[] SWAPPED = { 1, 0 };

    /**
     * Takes tag and value pairs. An odd count would index past the end of the array.
     */
    private static HashMap<String, String> answer(String... tagValues) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < tagValues.length; i += 2) {
            map.put(tagValues[i], tagValues[i + 1]);
        }
        return map;
    }

    private static Question question(SpecificPart part) {
        // The fixture has an explanation and images {1, 2}, which comparesQuestions changes later.
        return new Question("q", 1, "ps", false, "ex", false, null, false, new int[] { 1, 2 }, null, 3, part);
    }

    @Test
    public void gradesChoices() {
        SpecificPart scq = choices(new SingleChoicePart(), option("a", true, false), option("b", false, false));
        assertTrue(Question.evaluate(scq, new boolean[] { true, false }, null));
        assertFalse(Question.evaluate(scq, new boolean[] { false, true }, null));
        assertTrue(Question.evaluate(scq, new boolean[] { false, true }, SWAPPED));
        // Answers can also be one boolean array per option.
        assertTrue(Question.evaluate(scq, new boolean[][] { { false }, { true } }, SWAPPED));
        // An answer with fewer entries than there are options is wrong.
        assertFalse(Question.evaluate(scq, new boolean[] { true }, null));
        assertFalse(Question.evaluate(scq, null, null));
        SpecificPart fib = choices(new FillInBlankPart(), option("Paris", true, false), option("London", true, true));
        // Spaces around the answer are ignored. Case counts for Paris, yet LONDON still matches
        // the option flagged as HTML.
        assertTrue(Question.evaluate(fib, " Paris ", null));
        assertFalse(Question.evaluate(fib, "paris", null));
        assertTrue(Question.evaluate(fib, "LONDON", null));
        assertFalse(Question.evaluate(null, "a", null));
    }

    @Test
    public void gradesDragAndDrop() {
        SpecificPart part = dnd("a", new String[] { "b", "c" }, false);
        // t2 accepts either b or c.
        assertTrue(Question.evaluate(part, answer("t1", "a", "t2", "c"), null));
        assertFalse(Question.evaluate(part, answer("t1", "a", "t2", "d"), null));
        assertFalse(Question.evaluate(part, null, null));
        // An empty list of alternatives accepts a blank answer.
        part = dnd("a", new String[0], false);
        assertTrue(Question.evaluate(part, answer("t1", "a", "t2", " "), null));
        assertFalse(Question.evaluate(part, answer("t1", "a", "t2", "b"), null));
        part = dnd(new String[] { "a", "b" }, "c", true);
        assertTrue(Question.evaluate(part, answer("t1", "b"), null));
        assertTrue(Question.evaluate(part, answer("t1", "a", "t2", "c"), null));
        assertFalse(Question.evaluate(part, answer("t1", "a"), null));
    }

    @Test
    public void tellsIncompleteAnswers() {
        SpecificPart mcq = choices(new MultipleChoicePart(), option("a", true, false), option("b", true, false), option("c", false, false));
        // A null answer is not reported as incomplete.
        assertFalse(Question.isAnswerIncomplete(mcq, null, null));
        // One of the two correct options ticked counts as incomplete. Both ticked does not.
        assertTrue(Question.isAnswerIncomplete(mcq, new boolean[] { true, false, false }, null));
        assertTrue(Question.isAnswerIncomplete(mcq, new boolean[][] { { true }, { false }, { false } }, null));
        assertFalse(Question.isAnswerIncomplete(mcq, new boolean[][] { { true }, { true }, { false } }, null));
        assertTrue(Question.isAnswerIncomplete(new FillInBlankPart(), " ", null));
        assertFalse(Question.isAnswerIncomplete(new FillInBlankPart(), "x", null));
        SpecificPart part = dnd("a", "b", false);
        // A missing or empty value for t2 counts as incomplete.
        assertTrue(Question.isAnswerIncomplete(part, answer("t1", "a"), null));
        assertTrue(Question.isAnswerIncomplete(part, answer("t1", "a", "t2", ""), null));
        assertFalse(Question.isAnswerIncomplete(part, answer("t1", "a", "t2", "a"), null));
        ((DragAndDropPart) part).getPanelInfo().setAssociations(null);
        // With no associations there is nothing to fill, so an empty answer is complete.
        assertFalse(Question.isAnswerIncomplete(part, answer(), null));
    }

    @Test
    public void comparesQuestions() {
        Question q1 = question(choices(new MultipleChoicePart(), option("a", true, false), option("b", false, false)));
        Question q2 = new Question();
        q2.copyFrom(q1);
        // copyFrom copies the contents but not the qid. The type follows the copied part.
        assertEquals("", q2.compareContents(q1));
        assertNull(q2.getQid());
        assertEquals(Question.QuestionType.MCQ, q2.getType());
        q2.setProblemstatement(" ps ");
        q2.setExplanation(null);
        q2.setImgs(new int[] { 1, 3 });
        q2.setSpecificPart(choices(new MultipleChoicePart(), option("x", true, false), option("b", true, true)));
        // Codes are comma-ended. The padded statement is not reported, images {1,2} against {1,3}
        // differ at index 1, and options report a changed statement, answer or HTML flag by index.
        assertEquals("EXPL,IMG-1,OP0stmt,OP1ans,OP1html,", q1.compareContents(q2));
        q2.setImgs(null);
        q2.setSpecificPart(choices(new MultipleChoicePart(), option("a", true, false)));
        // Null images give IMGS, and option lists of 2 and 1 give OPSsize-2-1 with no trailing
        // comma.
        assertEquals("EXPL,IMGS,OPSsize-2-1", q1.compareContents(q2));
        assertEquals("TYPE", q1.getSpecificPart().compareContents(new DragAndDropPart()));
    }

    @Test
    public void comparesDragAndDropPanels() {
        DragAndDropPart p1 = dnd("a", new String[] { "b" }, false);
        DragAndDropPart p2 = dnd("a", "b", false);
        // A single string b matches an array holding only b.
        assertEquals("", p1.compareContents(p2));
        DragAndDropComponent c = new DragAndDropComponent();
        c.setName("a");
        p2.getPanelInfo().addComponent(c);
        p2.getPanelInfo().setWidth(5);
        p2.getPanelInfo().setOptionsDependent(true);
        // Width gives SIZE, an added component gives COMPS, and the dependent flag gives ASSOC.
        assertEquals("SIZE,COMPS,ASSOC,", p1.compareContents(p2));
        // PI1null is reported when the left part has no panel info.
        assertEquals("PI1null", new DragAndDropPart().compareContents(p1));
        DragAndDropPart p3 = dnd("a", "b", false);
        p3.getPanelInfo().getAssociations().put("t3", new String[0]);
        assertEquals("ASSOC,", p3.compareContents(dnd("a", "b", false)));
        p3.getPanelInfo().setAssociations(null);
        assertEquals("ASSOC,", p3.compareContents(p1));
        assertEquals("", p3.compareContents(p3));
    }

    @Test
    public void partSetsQuestionType() {
        Question q = question(new TrueFalsePart());
        assertEquals("True/False", q.getType().toString());
        q.setSpecificPart(dnd("a", "b", false));
        // Setting a null part keeps the type set by the previous part.
        q.setSpecificPart(null);
        assertEquals(Question.QuestionType.DND, q.getType());
        try {
            // A single-choice part rejects options with two correct answers.
            choices(new SingleChoicePart(), option("a", true, false), option("b", true, false));
            fail();
        } catch (RuntimeException expected) {
        }
    }

    @Test
    public void dragAndDropInfoComponentsAndGroups() {
        DragAndDropInfo info = dnd(new String[] { "a", "b" }, "c", true).getPanelInfo();
        for (String name : new String[] { "x", "y", "x" }) {
            DragAndDropComponent c = new DragAndDropComponent();
            c.setName(name);
            info.addComponent(c);
        }
        // Both components named x are removed, leaving only y.
        info.removeComponent("x");
        assertEquals(1, info.getComponents().size());
        assertEquals(answer("t1", "a", "t2", "c"), info.getDependentAnswers().get(0));
        assertEquals(answer("t1", "b"), info.getDependentAnswers().get(1));
    }
}
