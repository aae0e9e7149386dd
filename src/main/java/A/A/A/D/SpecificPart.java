package A.A.A.D;

/**
 * The kind-specific content of a question.
 */
public abstract class SpecificPart extends DataObject {

    /**
     * Returns "" when the contents match, "TYPE" for another kind, otherwise comma-ended codes.
     */
    public abstract String compareContents(SpecificPart b);
}
