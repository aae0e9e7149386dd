/*
 * Serializable bank metadata: a question id prefix and the labels used for toughness and section.
 */
package A.A.A.D;

/**
 * The bank's metadata.
 */
public class I extends DataObject {

    /**
     * TestBank hands this whole object out through getBankMetaData.
     */
    private String qidPrefix;
    private String toughnesslabel;
    private String sectionlabel;

    public String getQidPrefix() {
        return qidPrefix;
    }

    public void setQidPrefix(String qidPrefix) {
        this.qidPrefix = qidPrefix;
    }

    public String getToughnesslabel() {
        return toughnesslabel;
    }

    public void setToughnesslabel(String toughnesslabel) {
        this.toughnesslabel = toughnesslabel;
    }

    public String getSectionlabel() {
        return sectionlabel;
    }

    public void setSectionlabel(String sectionlabel) {
        this.sectionlabel = sectionlabel;
    }
}
