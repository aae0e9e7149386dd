/*
 * Reads a bank file in its constructor and forwards each query to the loaded bank: section,
 * author, image, URL and study reference maps, environments, criteria and questions by id. A
 * failed read throws from the constructor, so every method that reads the bank assumes a bank is
 * present. Only getFullFilePathWithExtension and isLoaded do not touch it.
 */
package A.A.A.D;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestBank {

    private String fullFilePathWithExtension = null;
    private P bank = null;

    public String[][] license;
    private boolean loaded;
    private static Object dup = new Object();
    private static boolean dupdone = false;

    public TestBank(String fullFilePathWithExtension) throws Exception {
        loaded = false;
        this.fullFilePathWithExtension = fullFilePathWithExtension;
        // BankFile.load also builds the 'No section' group and the info matrix before the bank is
        // handed over.
        load(BankFile.load(fullFilePathWithExtension,null));
    }

    private void load(BankFile file) {
        bank = file.getBank();
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public HashMap<Integer, Y> getSections() {
        return bank.getSections();
    }

    public HashMap<Integer, Q> getAuthors() {
        return bank.getAuthors();
    }

    public HashMap<Integer, UrlInfo> getUrls() {
        return bank.getUrls();
    }

    public HashMap<Integer, X> getImgs() {
        return bank.getImgs();
    }

    public HashMap<Integer, StudyReference> getStudyrefs() {
        return bank.getStudyrefs();
    }

    public Map<String, Integer> getInfomatrix() {
        return bank.getInfomatrix();
    }

    public Q getAuthor(Integer authorId) {
        return bank.getAuthors().get(authorId);
    }

    public HashMap<Integer, N> getToughnessLevels() {
        return bank.getToughnessLevels();
    }

    public I getBankMetaData() {
        return bank.getMetaData();
    }

    public List<TestEnvironment> getTestEnvironments() {
        return bank.getTestenvs();
    }

    public List<TestCriteria> getTestCritria(String envname) {
        return bank.getTestcriteria().get(envname);
    }

    /**
     * Only the first id in the question's section list counts. A question with no sections gives
     * null, which TestRun counts under "No Section".
     */
    public String getFirstSectionName(String qid) {
        List<Integer> sectionidlist = bank.getQsmap().getSectionIds(qid);
        if (sectionidlist == null || sectionidlist.size() == 0) {
            return null;
        } else {
            // Each listed section id must be present in the sections map.
            return bank.getSections().get(sectionidlist.get(0)).getName();
        }
    }

    /**
     * Uses the same lookup as getFirstSectionName but returns the section's id, or 0 when the
     * question has no section.
     */
    public int getFirstSectionId(String qid) {
        List<Integer> sectionidlist = bank.getQsmap().getSectionIds(qid);
        if (sectionidlist == null || sectionidlist.size() == 0) {
            return 0;
        } else {
            return bank.getSections().get(sectionidlist.get(0)).getId();
        }
    }

    public HashMap<String, Question> getQuestions() {
        return bank.getQuestions();
    }

    /**
     * Type 3 criteria have no question list, so null is returned without asking the bank.
     */
    public List<String> getQuestionsIds(TestCriteria criteria) {
        if (criteria.getType() == 3) {
            return null;
        }//no qlist needed
        return bank.getQuestionIds(criteria);
    }

    /**
     * Only the keys of the question map are checked.
     */
    public boolean doesQIDExist(String qid) {
        return bank.getQuestions().keySet().contains(qid);
    }

    public X getImageInfo(int imgid) {
        return bank.getImgs().get(imgid);
    }

    public UrlInfo getURLInfo(int urlid) {
        return bank.getUrls().get(urlid);
    }

    public StudyReference getStudyReference(int refid) {
        return bank.getStudyrefs().get(refid);
    }

    public String getFullFilePathWithExtension() {
        return fullFilePathWithExtension;
    }

    public String getToughnessLabel() {
        return bank.getToughnessLabel();
    }

    public String getSectionLabel() {
        return bank.getSectionLabel();
    }
}
