/*
 * Option-list question kind; its comparison comes entirely from ChoicePart.
 */
package A.A.A.D;

public class MultipleChoicePart extends ChoicePart {
}
