/*
 * Holds a question bank: questions by id, sections, authors, toughness levels, media and
 * references, plus a section-to-question map and a count table. computeInfoMatrix must run after
 * questions and qsmap are filled, because validate reads its counts to check whether test criteria
 * can be met. getQuestionIds validates first and then picks ids by criteria type: 0 draws a random
 * sample from chosen sections and toughness levels, 1 takes a position range within each section,
 * 2 takes listed ids, and 3 needs no list.
 */
package A.A.A.D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class P extends DataObject {

    /**
     * Keyed by full question id, which may carry the metadata's qid prefix and a dot; lookups for
     * listed ids try both forms.
     */
    private volatile HashMap<String, Question> questions = new HashMap<String, Question>();
    private volatile HashMap<Integer, Y> sections = new HashMap<Integer, Y>();
    private volatile HashMap<Integer, Q> authors = new HashMap<Integer, Q>();
    private volatile HashMap<Integer, N> toughnessLevels = new HashMap<Integer, N>();
    private volatile HashMap<Integer, X> imgs = new HashMap<Integer, X>();
    private volatile HashMap<Integer, UrlInfo> urls = new HashMap<Integer, UrlInfo>();
    private volatile HashMap<Integer, StudyReference> studyrefs = new HashMap<Integer, StudyReference>();
    /**
     * Links section ids and question ids; getQuestionIds reads its question set per section and
     * computeInfoMatrix reads each question's section list.
     */
    private volatile SectionMap qsmap = new SectionMap();
    private volatile I metaData = new I();
    private volatile List<TestEnvironment> testenvs = new ArrayList<TestEnvironment>();
    private volatile Map<String, List<TestCriteria>> testcriteria = new HashMap<String, List<TestCriteria>>();
    /**
     * Counts filled by computeInfoMatrix under keys "s", "_t" and "s_t" for section s and
     * toughness t; empty until that runs.
     */
    private volatile Map<String, Integer> infomatrix = new HashMap<String, Integer>();

    public P() {
    }

    HashMap<String, Question> getQuestions() {
        return questions;
    }

    void setQuestions(HashMap<String, Question> questions) {
        this.questions = questions;
    }

    HashMap<Integer, Y> getSections() {
        return sections;
    }

    void setSections(HashMap<Integer, Y> sections) {
        this.sections = sections;
    }

    HashMap<Integer, Q> getAuthors() {
        return authors;
    }

    void setAuthors(HashMap<Integer, Q> authors) {
        this.authors = authors;
    }

    HashMap<Integer, N> getToughnessLevels() {
        return toughnessLevels;
    }

    void setToughnessLevels(HashMap<Integer, N> toughnessLevels) {
        this.toughnessLevels = toughnessLevels;
    }

    SectionMap getQsmap() {
        return qsmap;
    }

    void setQsmap(SectionMap qsmap) {
        this.qsmap = qsmap;
    }

    List<TestEnvironment> getTestenvs() {
        return testenvs;
    }

    void setTestenvs(List<TestEnvironment> testenvs) {
        this.testenvs = testenvs;
    }

    I getMetaData() {
        return metaData;
    }

    void setMetaData(I metaData) {
        this.metaData = metaData;
    }

    public Map<String, List<TestCriteria>> getTestcriteria() {
        return testcriteria;
    }

    public void setTestcriteria(Map<String, List<TestCriteria>> testcriteria) {
        this.testcriteria = testcriteria;
    }

    public HashMap<Integer, X> getImgs() {
        return imgs;
    }

    public void setImgs(HashMap<Integer, X> imgs) {
        this.imgs = imgs;
    }

    public HashMap<Integer, UrlInfo> getUrls() {
        return urls;
    }

    public void setUrls(HashMap<Integer, UrlInfo> urls) {
        this.urls = urls;
    }

    public HashMap<Integer, StudyReference> getStudyrefs() {
        return studyrefs;
    }

    public void setStudyrefs(HashMap<Integer, StudyReference> studyrefs) {
        this.studyrefs = studyrefs;
    }

    /**
     * Returns messages for the user, empty when the criteria can be served; messages embed HTML
     * bold tags and the bank's own labels.
     */
    public List<String> validate(TestCriteria criteria) {
        List<String> msgs = new ArrayList<String>();
        boolean failed = false;
        // Type 3 needs no questions, so nothing is checked.
        if (criteria.getType() == 3) {
            return msgs;
        }//no validation needed
        // Type 2 picks questions by id, so it needs neither sections nor toughness levels.
        if (criteria.getType() != 2
                && (criteria.getSectionranges() == null || criteria.getSectionranges().length == 0)) {
            msgs.add("No " + this.getSectionLabel() + " selected.");
            failed = true;
        }
        if (criteria.getType() != 2
                && (criteria.getToughnesslevels() == null || criteria.getToughnesslevels().length == 0)) {
            msgs.add("No " + this.getToughnessLabel() + " selected.");
            failed = true;
        }
        // Stopping here keeps the counting below from iterating a null array.
        if (failed) {
            return msgs;
        }
        // Type 0 sums the "s_t" counts over every chosen pair and compares the total with calcNOQ;
        // e.g. sections 4 and 7 with levels 1 and 2 add four counts.
        if (criteria.getType() == 0) {
            int count = 0;
            for (int[] row : criteria.getSectionranges()) {
                for (int t : criteria.getToughnesslevels()) {
                    try {
                        // A missing key unboxes null and throws, which the empty catch turns into
                        // a count of zero.
                        count += infomatrix.get(row[0] + "_" + t);
                    } catch (Exception e) {
                    }
                }
            }
            if (count < criteria.calcNOQ()) {
                msgs.add("Not enough questions satisfying the given criteria.");
            }
        } else if (criteria.getType() == 1) {
            // Type 1 rows hold section id, first position and last position; each section is
            // checked on its own against its own range.
            for (int[] row : criteria.getSectionranges()) {
                int count = 0;
                for (int t : criteria.getToughnesslevels()) {
                    try {
                        count += infomatrix.get(row[0] + "_" + t);
                    } catch (Exception e) {
                    }
                }
                // The range is inclusive and 1-based, so positions 3 to 5 need at least 5 matching
                // questions.
                if (count < (row[2] - row[1]) + 1 || count < row[2]) {
                    msgs.add("Not enough questions satisfying the given criteria in <b>"
                            + ((this.sections.get(row[0]) == null) ? "None" : this.sections.get(row[0]).getName()) + "</b> Section.");
                }
            }
        } else if (criteria.getType() == 2) {
            // Each id is accepted either as stored or with the metadata prefix and a dot added;
            // the ids matching neither are joined with commas.
            List<String> notfoundqids = new ArrayList<String>();
            for (String qid : criteria.getQuestionIds()) {
                if (!(this.questions.containsKey(qid)|| this.questions.containsKey(this.metaData.getQidPrefix()+"."+qid) )) {
                    notfoundqids.add(qid);
                }
            }
            if (notfoundqids.size() > 0) {
                StringBuffer strb = new StringBuffer();
                for (int i = 0; i < notfoundqids.size() - 1; i++) {
                    strb.append(notfoundqids.get(i) + ", ");
                }
                strb.append(notfoundqids.get(notfoundqids.size() - 1));
                msgs.add("The following QuestionIds were not found in this question bank: <b>" + strb + "</b>.");
            }

        }
        return msgs;
    }

    /**
     * Returns null for type 3 and for any criteria validate rejects, so callers must handle null;
     * otherwise returns the chosen ids.
     */
    public List<String> getQuestionIds(TestCriteria criteria) {
        if (criteria.getType() == 3) {
            return null;
        }//no qlist needed

        if (validate(criteria).size() > 0) {
            return null;
        }//if not valid

        int[] tarr = criteria.getToughnesslevels();
        if (tarr != null) {
            // Sorts the array the getter returns so binarySearch can test each question's
            // toughness for membership.
            Arrays.sort(tarr);
        }//sorted for binarySearch
        List<String> qlist = new ArrayList<String>();

        if (criteria.getType() == 0) {
            int[][] sections = criteria.getSectionranges();
            for (int[] section : sections) {//only the 0th position (section id) is used
                int sectionid = section[0];
                // Row entries after the section id are not used by this type.
                Set<String> qidset = qsmap.getQuestions(sectionid);
                if (qidset != null) {
                    for (String qid : qidset) {
                        if (Arrays.binarySearch(tarr, questions.get(qid).getToughness()) < 0) {
                            continue;
                        }//will skip un-required toughness levels
                        // A question in two chosen sections is taken once.
                        if (!qlist.contains(qid)) {
                            qlist.add(qid);
                        }
                    }
                }
            }
            // Excluded ids are removed in both plain and prefixed form; removing an absent id
            // leaves the list unchanged.
            String[] excludeqids = criteria.getExcludeQids();
            if (excludeqids != null && excludeqids.length > 0) {
                for (String eqid : excludeqids) {
                    qlist.remove(eqid);//just clean remove if not there
                    qlist.remove(this.metaData.getQidPrefix()+"."+eqid);//just clean remove if not there
                }
            }
            Collections.shuffle(qlist);
            // Surplus over getNOQ is dropped from the front of the shuffled list; e.g. 12 found
            // and 10 wanted removes 2. With fewer found the count is negative and all are kept.
            int removecount = qlist.size() - criteria.getNOQ();
            for (int i = 0; i < removecount; i++) {
                qlist.remove(0);//list is shuffled, so removing from top is random
            }
        } else if (criteria.getType() == 1) {
            int[][] sections = criteria.getSectionranges();
            for (int[] section : sections) {//section id, first and last position to take
                int sectionid = section[0];
                Set<String> qidset = qsmap.getQuestions(sectionid);
                // Positions are 1-based and count only questions of a chosen toughness, in the
                // set's iteration order; the loop stops once past the last position.
                int position = 0;
                for (String qid : qidset) {
                    if (Arrays.binarySearch(tarr, questions.get(qid).getToughness()) < 0) {
                        continue;
                    }//will skip un-required toughness levels
                    position++;
                    if (position >= section[1] && position <= section[2]) {
                        qlist.add(qid);
                    }
                    if (position > section[2]) {
                        break;
                    }
                }
            }
        } else if (criteria.getType() == 2) {
            // Adds the stored form of each id, so a plain id found only with the prefix comes back
            // prefixed; unknown ids are skipped.
            for (String qid : criteria.getQuestionIds()) {
                if (this.questions.containsKey(qid)) {
                    qlist.add(qid);
                } else if (this.questions.containsKey(this.metaData.getQidPrefix()+"."+qid)) {
                    qlist.add(this.metaData.getQidPrefix()+"."+qid);
                }
            }
        }
        return qlist;
    }

    public void computeInfoMatrix() {
        // Clearing first makes a repeated run recount instead of adding to old totals.
        infomatrix.clear();//just clean
        for (Question q : this.questions.values()) {
            // Only a question's first section is counted, and a question with no section counts
            // under "-1"; e.g. one in sections 5 and 8 at toughness 2 adds one to "5", "_2" and
            // "5_2".
            ArrayList<Integer> sectionIds = qsmap.getSectionIds(q.getQid());
            String sectionPart = "-1";
            if (sectionIds != null && sectionIds.size() > 0) {
                sectionPart = sectionIds.get(0) + "";
            }//considering the first one only
            String tlevelpart = "_" + q.getToughness();
            String LCSpart = sectionPart + tlevelpart;
            increment(sectionPart);
            increment(tlevelpart);
            increment(LCSpart);
        }
    }

    /**
     * Adds one to the count under key, starting from zero for a new key.
     */
    private void increment(String key) {
        Integer count = infomatrix.get(key);
        if (count == null) {
            count = 0;
        }
        count = count + 1;
        infomatrix.put(key, count);
    }

    public Map<String, Integer> getInfomatrix() {
        return infomatrix;
    }

    public void setInfomatrix(Map<String, Integer> infomatrix) {
        this.infomatrix = infomatrix;
    }

    /**
     * Hands every question id to qsmap's method of the same name.
     */
    public void updateMapForQuestionsWithNoSection() {
        Set<String> qidset = this.questions.keySet();
        qsmap.updateMapForQuestionsWithNoSection(qidset);
    }

    /**
     * Falls back to "Toughness" when the metadata or its label is null or blank; getSectionLabel
     * does the same with "Section".
     */
    public String getToughnessLabel() {
        I md = getMetaData();
        if (md != null && md.getToughnesslabel() != null && md.getToughnesslabel().trim().length() != 0) {
            return md.getToughnesslabel();
        }
        return "Toughness";
    }

    public String getSectionLabel() {
        I md = getMetaData();
        if (md == null) {
            return "Section";
        }
        if (md.getSectionlabel() == null || md.getSectionlabel().trim().length() == 0) {
            return "Section";
        }
        return md.getSectionlabel();
    }
}
