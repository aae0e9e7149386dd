/*
 * Tests loading a serialized bank through TestBank and BankFile, checking test criteria against
 * it, pulling question ids for each criteria type, and the pairs kept by SectionMap. Each test
 * writes the BankFixture bank, or a changed copy, into a temporary folder and loads it back.
 */
package A.A.A.D;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TestBankTest {

    /**
     * Each test gets a fresh folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBank load() throws Exception {
        return new TestBank(BankFixture.write(BankFixture.bank(), tmp.getRoot()));
    }

    /**
     * Returns the P as it comes back from a written and reloaded file, not the object that was
     * passed in.
     */
    private P loadP(P p) throws Exception {
        return BankFile.load(BankFixture.write(p, tmp.getRoot()), null).getBank();
    }

    @Test
    public void loadsBankFile() throws Exception {
        TestBank bank = load();
        assertTrue(bank.isLoaded());
        assertEquals(5, bank.getQuestions().size());
        assertEquals("Env1", bank.getTestEnvironments().get(0).getName());
        assertEquals("c1", bank.getTestCritria("Env1").get(1).getName());
        assertEquals(7, bank.getURLInfo(7).getId());
        assertEquals(5, bank.getStudyReference(5).getId());
        assertEquals("pb", bank.getBankMetaData().getQidPrefix());
        assertTrue(bank.doesQIDExist("pb.4"));
        assertEquals("Beta", bank.getFirstSectionName("pb.3"));
        assertEquals(2, bank.getFirstSectionId("pb.3"));
        // pb.5 is in no section, so it has no first section name.
        assertNull(bank.getFirstSectionName("pb.5"));
        // Key "1" counts the two questions in section 1. Key "2_2" counts the questions in section
        // 2 at level 2, which is only pb.4.
        assertEquals(Integer.valueOf(2), bank.getInfomatrix().get("1"));
        assertEquals(Integer.valueOf(1), bank.getInfomatrix().get("2_2"));
    }

    @Test(expected = Exception.class)
    public void unreadableFileThrows() throws Exception {
        // An empty file cannot be read as a bank.
        new TestBank(tmp.newFile("bad.ser").getPath());
    }

    @Test
    public void validatesCriteria() throws Exception {
        P bank = BankFixture.bank();
        bank.getMetaData().setSectionlabel("Chapter");
        // A blank toughness label falls back to "Toughness", while the section label shows as set.
        bank.getMetaData().setToughnesslabel(" ");
        P p = loadP(bank);
        for (TestCriteria c : p.getTestcriteria().get("Env1")) {
            assertEquals(Collections.emptyList(), p.validate(c));
        }
        TestCriteria c = BankFixture.criteria("x", 0, null, new int[0], 5);
        assertEquals(Arrays.asList("No Chapter selected.", "No Toughness selected."), p.validate(c));
        c.setType(3);
        // Type 3 needs no sections or levels.
        assertEquals(Collections.emptyList(), p.validate(c));
        c.setType(0);
        c.setSectionranges(new int[][] { { 1, 0, 0 }, { 2, 0, 0 } });
        c.setToughnesslevels(new int[] { 1, 2 });
        // Only pb.1 to pb.4 have sections, so 5 questions cannot be found.
        assertEquals(Arrays.asList("Not enough questions satisfying the given criteria."), p.validate(c));
        c.setType(1);
        c.setSectionranges(new int[][] { { 2, 1, 3 }, { 1, 1, 2 }, { 1, 2, 3 }, { 9, 1, 1 } });
        // Messages follow the order of the ranges. Alpha appears only once though it has two
        // ranges, and section 9, which the bank lacks, is named None.
        assertEquals(Arrays.asList("Not enough questions satisfying the given criteria in <b>Beta</b> Section.",
                "Not enough questions satisfying the given criteria in <b>Alpha</b> Section.",
                "Not enough questions satisfying the given criteria in <b>None</b> Section."), p.validate(c));
        c.setType(2);
        c.setQuestionIds(new String[] { "x", "2", "pb.5", "y" });
        // "2" resolves to pb.2 and pb.5 exists, so only x and y are listed.
        assertEquals(Arrays.asList("The following QuestionIds were not found in this question bank: <b>x, y</b>."), p.validate(c));
    }

    @Test
    public void pullsQuestionsByType() throws Exception {
        TestBank bank = load();
        List<TestCriteria> criteria = bank.getTestCritria("Env1");
        List<String> random = bank.getQuestionsIds(criteria.get(0));
        // c0 picks 3 at random from the four questions that have sections.
        assertEquals(3, random.size());
        assertTrue(Arrays.asList("pb.1", "pb.2", "pb.3", "pb.4").containsAll(random));
        assertEquals(Arrays.asList("pb.1", "pb.2"), bank.getQuestionsIds(criteria.get(1)));
        assertEquals(Arrays.asList("pb.1", "pb.3"), bank.getQuestionsIds(criteria.get(2)));
        // Type 3, and ids that resolve to no question, give null.
        assertNull(bank.getQuestionsIds(criteria.get(3)));
        criteria.get(2).setQuestionIds(new String[] { "9" });
        assertNull(bank.getQuestionsIds(criteria.get(2)));

        TestCriteria c = criteria.get(0);
        c.setToughnesslevels(new int[] { 2, 1 });
        c.setNOQ(4);
        c.setExcludeQids(new String[] { "1", "pb.2", "none" });
        // "1" excludes pb.1 and "none" is ignored. Only two questions remain, so fewer than the 4
        // asked for come back.
        assertEquals(new HashSet<String>(Arrays.asList("pb.3", "pb.4")), new HashSet<String>(bank.getQuestionsIds(c)));
        c.setExcludeQids(null);
        c.setToughnesslevels(new int[] { 2 });
        c.setNOQ(2);
        assertEquals(new HashSet<String>(Arrays.asList("pb.2", "pb.4")), new HashSet<String>(bank.getQuestionsIds(c)));
        c.setType(1);
        c.setSectionranges(new int[][] { { 1, 1, 1 }, { 2, 1, 1 } });
        // One question from each section at level 2 gives pb.2 and then pb.4.
        assertEquals(Arrays.asList("pb.2", "pb.4"), bank.getQuestionsIds(c));

        P shared = BankFixture.bank();
        shared.getQsmap().addSectionIdToQuestion("pb.3", 1);
        c = BankFixture.criteria("x", 0, new int[][] { { 1 }, { 2 } }, new int[] { 1, 2 }, 4);
        c.setExcludeQids(new String[] { "3" });
        List<String> ids = loadP(shared).getQuestionIds(c);
        Collections.sort(ids);
        // pb.3 sits in both sections, and its exclusion by the bare id "3" keeps it out of both.
        // The sort is needed because the pick order is random.
        assertEquals(Arrays.asList("pb.1", "pb.2", "pb.4"), ids);
    }

    @Test
    public void sectionMapPairsAndNoSectionGroup() throws Exception {
        SectionMap map = loadP(BankFixture.bank()).getQsmap();
        // Section id -1 holds the questions that have no section.
        assertEquals(Arrays.asList("pb.5"), new ArrayList<Object>(map.getQuestions(-1)));
        // Only sectioned questions have pairs, so there are 4.
        assertEquals(4, map.getQidSidMap().size());
        SectionMap copy = new SectionMap();
        copy.loadQidSidMap(map.getQidSidMap());
        assertEquals(Arrays.asList(2), copy.getSectionIds("pb.4"));
        // pb.4 already has a section, so only pb.5 goes into the no-section group.
        copy.updateMapForQuestionsWithNoSection(Arrays.asList("pb.4", "pb.5"));
        assertEquals(Arrays.asList("pb.5"), new ArrayList<Object>(copy.getQuestions(-1)));
        try {
            // A pair with section -1 cannot be loaded.
            copy.loadQidSidMap(new ArrayList<Object[]>(Collections.singletonList(new Object[] { "pb.6", -1 })));
            fail();
        } catch (RuntimeException expected) {
        }
    }
}
