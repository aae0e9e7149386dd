package A.A.A.D;

import java.util.Date;

/**
 * How a test of an environment picks its questions. Type 0: NOQ at random from the chosen
 * sections and toughness levels; 1: positions first..last of each section; 2: the listed
 * question ids; 3: no question list.
 */
public class TestCriteria extends DataObject {

    private String name;
    private String envname;
    private boolean deletable;
    private Date creationDate = new Date();
    private int type;
    // rows of {section id, first position, last position}
    private int[][] sectionranges;
    private int[] toughnesslevels;
    private int nOQ;
    private String[] questionIds;
    private String[] excludeQids;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEnvname() {
        return envname;
    }

    public void setEnvname(String envname) {
        this.envname = envname;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int[][] getSectionranges() {
        return sectionranges;
    }

    public void setSectionranges(int[][] sectionranges) {
        this.sectionranges = sectionranges;
    }

    public int[] getToughnesslevels() {
        return toughnesslevels;
    }

    public void setToughnesslevels(int[] toughnesslevels) {
        this.toughnesslevels = toughnesslevels;
    }

    public int getNOQ() {
        return nOQ;
    }

    public void setNOQ(int nOQ) {
        this.nOQ = nOQ;
    }

    /**
     * The number of questions a type 0 criteria pulls.
     */
    public int calcNOQ() {
        return nOQ;
    }

    public String[] getQuestionIds() {
        return questionIds;
    }

    public void setQuestionIds(String[] questionIds) {
        this.questionIds = questionIds;
    }

    public String[] getExcludeQids() {
        return excludeQids;
    }

    public void setExcludeQids(String[] excludeQids) {
        this.excludeQids = excludeQids;
    }
}
