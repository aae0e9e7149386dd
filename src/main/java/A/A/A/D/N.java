package A.A.A.D;

/**
 * A toughness level of the bank.
 */
public class N extends DataObject {
}
