package A.A.A.D;

/**
 * Base of MissedQuestions; not the user's test run, A.A.A.B.TestRun.
 */
public class TestRun extends DataObject {
}
