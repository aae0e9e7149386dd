/*
 * Option-list question kind compared by ChoicePart's option rules.
 */
package A.A.A.D;

public class TrueFalsePart extends ChoicePart {
}
