package A.A.A.D;

/**
 * An image of the bank.
 */
public class X extends DataObject {
}
