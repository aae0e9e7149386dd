package A.A.A.D;

/**
 * An author of the bank.
 */
public class Q extends DataObject {
}
