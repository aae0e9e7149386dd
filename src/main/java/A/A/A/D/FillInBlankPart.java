package A.A.A.D;

/**
 * Each option's statement is an accepted answer.
 */
public class FillInBlankPart extends ChoicePart {
}
