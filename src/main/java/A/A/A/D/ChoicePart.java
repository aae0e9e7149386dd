/*
 * Holds the option list for a choice-type part and renders or compares it as short text. toString
 * gives a readable dump, and compareContents returns an empty string when two parts match or a
 * chain of codes naming each difference.
 */
package A.A.A.D;

import java.util.List;

public abstract class ChoicePart extends SpecificPart implements Cloneable {

    /**
     * May be null; toString treats null like an empty list, while compareContents treats null and
     * empty as different.
     */
    private List<Option> options;

    /**
     * @return the options
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * @param options the options to set
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    @Override
    public String toString() {

        // Each option yields its statement, short comment, correct flag and HTML flag, with a
        // trailing comma even after the last one, e.g. "[A x true false, ]".
        if (this.options == null || this.options.size() == 0) {
            return "[no options]";
        }
        StringBuffer abuf = new StringBuffer("[");
        for (Option o : this.options) {
            abuf.append(o.getStatement() + " " + o.getShortcomment() + " " + o.isCorrect() + " " + o.isHTML() + ", ");
        }
        abuf.append("]");
        return abuf.toString();
    }

    @Override
    public String compareContents(SpecificPart b) {
        // An empty result means the two match; TYPE, OPS1null, OPS2null and OPSsize end the check
        // at once, while per-option codes accumulate.
        if (!(b instanceof ChoicePart)) {
            return "TYPE";
        }
        List<Option> l1 = this.getOptions();
        List<Option> l2 = ((ChoicePart) b).getOptions();
        if (l1 != null && l2 == null) {
            return "OPS2null";
        }
        if (l1 == null && l2 != null) {
            return "OPS1null";
        }
        if (l1 == null && l2 == null) {
            return "";
        }
        // E.g. 3 options against 2 gives "OPSsize-3-2", and no option is compared.
        if (l1.size() != l2.size()) {
            return "OPSsize-" + l1.size() + "-" + l2.size();
        }
        StringBuilder strb = new StringBuilder();
        for (int i = 0; i < l1.size(); i++) {
            Option o1 = l1.get(i);
            Option o2 = l2.get(i);
            // An option present on one side only is reported under the statement code.
            if ((o1 == null && o2 != null) || (o1 != null && o2 == null)) {
                strb.append("OP" + i + "stmt,");
            } else if (o1 == null && o2 == null) {//null compare
            } else {
                // Null-safe string comparison in which two nulls count as equal; e.g. if only
                // option 1's correct flag differs, the whole result is "OP1ans,".
                if ((o1.getStatement() == null && o2.getStatement() != null)
                        || (o1.getStatement() != null && (!o1.getStatement().equals(o2.getStatement())))) {
                    strb.append("OP" + i + "stmt,");
                }
                if ((o1.getShortcomment() == null && o2.getShortcomment() != null)
                        || (o1.getShortcomment() != null && (!o1.getShortcomment().equals(o2.getShortcomment())))) {
                    strb.append("OP" + i + "sc,");
                }
                if (o1.isCorrect() != o2.isCorrect()) {
                    strb.append("OP" + i + "ans,");
                }
                if (o1.isHTML() != o2.isHTML()) {
                    strb.append("OP" + i + "html,");
                }
            }
        }
        return strb.toString();
    }
}
