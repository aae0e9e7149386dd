/*
 * Tests UserDataStore against a bank written by BankFixture into a temporary folder, with a
 * separate user folder. The tests cover loading while skipping bad files, saving, replacing and
 * removing items, notes and Leitner data, progress report arithmetic, the ordering of bank and
 * user items, and the numbering of new references and URLs. Each test starts from a fresh store,
 * and reopen builds another store over the same folder to check what was written to disk.
 */
package A.A.A.B;

import static org.junit.Assert.*;

import A.A.A.D.BankFixture;
import A.A.A.D.StudyReference;
import A.A.A.D.TestBank;
import A.A.A.D.TestCriteria;
import A.A.A.D.TestEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UserDataStoreTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestBank bank;
    private File dir;
    private UserDataStore store;

    @Before
    public void open() throws Exception {
        // The assertions rely on this bank holding Env1, criteria c0 to c3, section Alpha,
        // questions pb.1 to pb.5, study reference 5 and URL 7.
        bank = new TestBank(BankFixture.write(BankFixture.bank(), tmp.newFolder()));
        dir = tmp.newFolder("user");
        store = reopen();
    }

    /**
     * A new store over the same directory sees only what earlier saves put on disk.
     */
    private UserDataStore reopen() throws IOException {
        UserDataStore s = new UserDataStore(bank);
        s.setUserDataDir(dir.getPath());
        return s;
    }

    /**
     * Returns its argument, so a save can sit inside an assignment or an assertion.
     */
    private <T> T save(T o) throws Exception {
        store.save(o);
        return o;
    }

    private TestEnvironment env(String name, long created) {
        TestEnvironment e = new TestEnvironment();
        e.setName(name);
        e.setCreationDate(new Date(created));
        return e;
    }

    private TestCriteria criteria(String name, long created) {
        // Type 0 criteria with the single section range {1, 0, 0}, which the round-trip test
        // checks later.
        TestCriteria c = BankFixture.criteria(name, 0, new int[][] { { 1, 0, 0 } }, new int[] { 1 }, 1);
        c.setCreationDate(new Date(created));
        return c;
    }

    // pb.2 wrong, pb.1 and pb.5 right
    private TestRun run(String env, String crt, String name, long created) {
        TestRun r = new TestRun();
        r.setEnvname(env);
        r.setCrtname(crt);
        r.setName(name);
        r.setCreationDate(new Date(created));
        HashMap<String, Object> answers = new HashMap<String, Object>();
        answers.put("pb.1", new boolean[] { true, false });
        answers.put("pb.2", new boolean[] { true, false, false });
        // singletonMap is immutable, so it is copied into a HashMap before the second tag is
        // added.
        answers.put("pb.5", new HashMap<String, String>(Collections.singletonMap("t1", "a")));
        ((Map) answers.get("pb.5")).put("t2", "b");
        r.setAnswers(answers);
        return r;
    }

    private List<Object> names(List<?> objects) throws Exception {
        List<Object> names = new ArrayList<Object>();
        for (Object o : objects) {
            // Runs, environments and criteria are identified by getName, everything else, such as
            // study references and URLs, by getId.
            names.add(o.getClass().getMethod(o instanceof TestRun || o instanceof TestEnvironment || o instanceof TestCriteria ? "getName" : "getId").invoke(o));
        }
        return names;
    }

    @Test
    public void opensFolderSkippingBadAndDuplicateFiles() throws Exception {
        // Mine is saved twice; after reopen it is listed once.
        save(env("Mine", 1));
        save(env("Mine", 2));
        // A one-byte file that cannot be read as a serialized object.
        new FileOutputStream(new File(dir, "garbage")).write(1);
        // A readable stream tagged "testrun" that holds a map instead of a run.
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(dir, "norun")));
        out.writeObject("testrun");
        out.writeObject(new HashMap(Collections.singletonMap("name", "r")));
        out.close();
        store = reopen();
        assertEquals(Arrays.asList("Env1", "Mine"), names(store.getTestEnvironments()));
        // Of the four files written, two remain after reopen.
        assertEquals(2, dir.list().length);
        // A missing folder throws IOException and leaves the list that is already loaded
        // unchanged.
        try {
            store.setUserDataDir(new File(dir, "missing").getPath());
            fail();
        } catch (IOException expected) {
        }
        assertEquals(Arrays.asList("Env1", "Mine"), names(store.getTestEnvironments()));
    }

    @Test
    public void savesReplacesAndRemoves() throws Exception {
        TestEnvironment old = save(env("Old", 1));
        TestEnvironment env = env("Mine", 5);
        store.replace(old, env);
        store.save(env);
        TestCriteria c = criteria("mc", 6);
        c.setEnvname("Mine");
        c.setExcludeQids(new String[] { "pb.2" });
        save(c);
        save(run("Mine", "mc", "r1", 7));
        save(run("Mine", " ", "r2", 7));
        assertEquals(3, dir.list().length);
        store = reopen();

        // Index 1 because the bank's Env1 is listed before the user's environments.
        TestEnvironment env2 = store.getTestEnvironments().get(1);
        assertEquals(env.getCreationDate(), env2.getCreationDate());
        TestCriteria c2 = store.getTestCriterias(env2).get(0);
        assertArrayEquals(new int[][] { { 1, 0, 0 } }, c2.getSectionranges());
        assertArrayEquals(new String[] { "pb.2" }, c2.getExcludeQids());
        // pb.1 right and pb.2 wrong fall under Alpha, giving {1, 1}; pb.5 right has no section,
        // giving {1, 0}. The exclude list does not affect the report, which counts every answered
        // question.
        Map<String, Integer[]> report = store.getTestRuns(env2, c2).get(0).getSectionwiseReportsNew(bank);
        assertArrayEquals(new Integer[] { 1, 1 }, report.get("Alpha"));
        assertArrayEquals(new Integer[] { 1, 0 }, report.get("No Section"));
        // Removing the environment takes the file count from three to two.
        store.remove(env2);
        assertEquals(2, dir.list().length);
    }

    @Test
    public void createsNotesMissedQuestionsLeitnerDataOnce() throws Exception {
        assertNull(store.getNote("x"));
        Note[] notes = store.getNotes();
        // getNotes returns the same array on each call, and its first note can be found by its own
        // qid.
        assertSame(notes, store.getNotes());
        assertSame(notes[0], store.getNote(notes[0].getQid()));
        // The order of the added ids must survive reopen as pb.3, pb.1, pb.2.
        store.getMissedQuestions().getQids().addAll(Arrays.asList("pb.3", "pb.1", "pb.2"));
        store.save(store.getMissedQuestions());
        LeitnerData ld = store.getLeitnerData();
        // There are five entries, one per bank question; the box for pb.1 and the miss count for
        // pb.5 both start at 0.
        assertEquals(5, ld.getQidleitnerboxmap().size());
        assertEquals(0, ld.getQidmissedmap().get("pb.5"));
        assertEquals(0, ld.getQidleitnerboxmap().get("pb.1"));

        store = reopen();
        assertEquals(1, store.getNotes().length);
        assertEquals(Arrays.asList("pb.3", "pb.1", "pb.2"), new ArrayList<Object>(store.getMissedQuestions().getQids()));
        assertEquals(3, dir.list().length);
    }

    @Test
    public void progressReportCountsRebuiltFromRuns() throws Exception {
        // The store hands out the same report object that was saved.
        ProgressReport pr = save(store.getProgressReport());
        assertSame(pr, store.getProgressReport());
        pr.getSectionReport().put("Alpha", 50);
        store.save(pr);
        save(run("Env1", "c0", "r1", 1));
        save(run("Env1", "c0", "r2", 2));
        pr = reopen().getProgressReport();
        // Two runs, each with pb.1 right and pb.2 wrong in Alpha, give {2, 2}; their two right
        // pb.5 answers give No Section {2, 0}.
        assertArrayEquals(new Integer[] { 2, 2 }, pr.getSectionCountReport().get("Alpha"));
        assertArrayEquals(new Integer[] { 2, 0 }, pr.getSectionCountReport().get("No Section"));
    }

    /**
     * Adds an empty section B to check that a section with zero counts gets no score and no count.
     */
    private static HashMap<String, Integer[]> counts(String section, int correct, int incorrect) {
        HashMap<String, Integer[]> map = new HashMap<String, Integer[]>();
        map.put(section, new Integer[] { correct, incorrect });
        map.put("B", new Integer[] { 0, 0 });
        return map;
    }

    @Test
    public void progressReportAveragesAndCounts() {
        ProgressReport pr = new ProgressReport();
        Date d1 = new Date(1000), d2 = new Date(2000);
        // The first section score, 2 of 3, is stored as 66 for A.
        pr.addScoreNew(d1, counts("A", 2, 1), 66, "3", "2", "1");
        assertEquals(Integer.valueOf(66), pr.getSectionReport().get("A"));
        pr.addScoreNew(d2, counts("A", 1, 0), -1, null, null, null);
        // The second run scores A 1 of 0 wrong, or 100, and the average (66 + 100) / 2 is 83 after
        // integer division.
        assertEquals(Integer.valueOf(83), pr.getSectionReport().get("A"));
        assertNull(pr.getSectionReport().get("B"));
        // Counts add up: 2 + 1 correct and 1 + 0 incorrect give {3, 1}.
        assertArrayEquals(new Integer[] { 3, 1 }, pr.getSectionCountReport().get("A"));
        // Only d1, which was added with an overall score of 66 rather than -1, counts as already
        // added.
        assertTrue(pr.isAlreadyAdded(d1));
        assertFalse(pr.isAlreadyAdded(d2));

        // Removing d2 brings the score back to 66 but leaves the counts at {3, 1}.
        pr.removeScore(d2);
        assertEquals(Integer.valueOf(66), pr.getSectionReport().get("A"));
        assertArrayEquals(new Integer[] { 3, 1 }, pr.getSectionCountReport().get("A"));
        pr.removeScore(d1);
        // With no scores left, A reads 0 rather than being absent.
        assertEquals(Integer.valueOf(0), pr.getSectionReport().get("A"));

        pr.addSectionCountReport(counts("A", 1, 2));
        // Adding 1 and 2 to {3, 1} gives {4, 3}; B, with zero counts, stays absent.
        assertArrayEquals(new Integer[] { 4, 3 }, pr.getSectionCountReport().get("A"));
        assertNull(pr.getSectionCountReport().get("B"));

        pr.addScoreOldNotUsedAnymore(new Date(3), Collections.singletonMap("A", 50), 70);
        pr.addScoreOldNotUsedAnymore(new Date(4), Collections.singletonMap("A", 81), -1);
        // After the old-style scores 50 and 81, A reads 66, and the overall report has one entry;
        // the call with -1 is the one without an overall score.
        assertEquals(Integer.valueOf(66), pr.getSectionReport().get("A"));
        assertEquals(1, pr.getOverallReport().size());
    }

    @Test
    public void listsBankItemsBeforeUsersByCreationDate() throws Exception {
        save(env("Later", 20));
        save(env("Env1", 5));
        TestEnvironment earlier = save(env("Earlier", 10));
        TestEnvironment bankEnv = store.getTestEnvironments().get(0);
        // The bank's Env1 comes first and is listed once, even though a user Env1 with an earlier
        // date was saved; user environments follow in order of creation date.
        assertEquals(Arrays.asList("Env1", "Earlier", "Later"), names(store.getTestEnvironments()));

        save(criteria("late", 20));
        save(criteria("c1", 5));
        TestCriteria early = save(criteria("early", 10));
        // Bank criteria c0 to c3 come first, the user's c1 is not listed again, and early and late
        // follow by date.
        assertEquals(Arrays.asList("c0", "c1", "c2", "c3", "early", "late"), names(store.getTestCriterias(bankEnv)));
        // None of the saved criteria, which set no environment name, are listed under Earlier.
        assertEquals(0, store.getTestCriterias(earlier).size());

        save(run("Env1", "early", "r2", 20));
        save(run("Env1", "early", "r1", 10));
        save(run("Env1", "early", null, 5));
        save(run("Env1", "c0", "other", 5));
        // Runs are filtered by environment and criteria name, the run without a name is left out,
        // and r1 (date 10) sorts before r2 (date 20).
        assertEquals(Arrays.asList("r1", "r2"), names(store.getTestRuns(bankEnv, early)));
    }

    @Test
    public void numbersNewStudyReferencesAndUrls() throws Exception {
        StudyReference ref = store.createNewStudyReference();
        // New study references are numbered from 1001.
        assertEquals(1001, ref.getId());
        ref.setId(1005);
        save(ref);
        // The next id is one past the highest saved one: 1005 + 1 = 1006.
        assertEquals(1006, store.createNewStudyReference().getId());
        // Bank reference 5 comes before the saved 1005; the unsaved 1006 is not listed.
        assertEquals(Arrays.asList(5, 1005), names(store.getStudyRefs()));
        assertEquals("site", save(store.createNewURL("site")).getName());
        // The saved URL took 1001, so the next new one gets 1002; that one is not saved and is not
        // listed.
        assertEquals(1002, store.createNewURL("b").getId());
        assertEquals(Arrays.asList(7, 1001), names(store.getURLInfos()));
    }

    @Test
    public void savedUrlsListAfterReopen() throws Exception {
        save(store.createNewURL("a"));
        save(store.createNewURL("b"));
        // Both saved URLs are listed after reopen alongside bank URL 7, compared as a set so no
        // order is assumed, and the folder holds two files.
        assertEquals(new HashSet<Object>(Arrays.asList(7, 1001, 1002)), new HashSet<Object>(names(reopen().getURLInfos())));
        assertEquals(2, dir.list().length);
    }
}
