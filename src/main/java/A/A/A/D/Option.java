/*
 * One answer choice of an option-list question. ChoicePart.compareContents checks the statement,
 * short comment, correct flag and HTML flag, matching options by their position.
 */
package A.A.A.D;

public class Option extends DataObject {

    private String statement;
    private String shortcomment;
    private boolean correct;
    private boolean HTML;

    public String getStatement() {
        return statement;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }

    public String getShortcomment() {
        return shortcomment;
    }

    public void setShortcomment(String shortcomment) {
        this.shortcomment = shortcomment;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }

    public boolean isHTML() {
        return HTML;
    }

    /**
     * The parameter's name differs from the field, but it sets HTML.
     */
    public void setHTML(boolean isHTML) {
        this.HTML = isHTML;
    }
}
