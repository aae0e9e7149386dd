/*
 * Runs the test-bank library end to end in a folder given on the command line. It writes the
 * fixture bank, loads it, pulls questions for criteria c0 and grades a made-up answer for each. It
 * then saves the run and a progress report in a user folder, and prints the section results.
 */
package A.A.A.D;

import A.A.A.B.ProgressReport;
import A.A.A.B.TestRun;
import A.A.A.B.UserDataStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The library as its program uses it: writes a small bank file into the folder given, loads it,
 * pulls and grades a test's questions, and records the run in the user's data there.
 */
public class BankExample {

    public static void main(String[] args) throws Exception {
        // User data goes in a "user" subfolder, and the bank file goes in its parent, which is
        // args[0].
        File dir = new File(args[0], "user");
        dir.mkdirs();
        String path = BankFixture.write(BankFixture.bank(), dir.getParentFile());
        TestBank bank = new TestBank(path);
        System.out.println("Environments: " + bank.getTestEnvironments().get(0).getName());
        TestCriteria criteria = bank.getTestCritria("Env1").get(0);
        // validate is called on the bank as loaded through BankFile, not on the TestBank.
        System.out.println("Problems of criteria c0: " + BankFile.load(path, null).getBank().validate(criteria));

        HashMap<String, Object> answers = new HashMap<String, Object>();
        int right = 0;
        for (String qid : bank.getQuestionsIds(criteria)) {
            Question q = bank.getQuestions().get(qid);
            List<Option> options = ((ChoicePart) q.getSpecificPart()).getOptions();
            // the first answer is wrong, the others right
            boolean[] choices = new boolean[options.size()];
            for (int i = 0; i < choices.length; i++) {
                // answers.isEmpty() is true only while the first question is graded, so that
                // question gets no boxes ticked. Later ones tick exactly the correct options.
                choices[i] = !answers.isEmpty() && options.get(i).isCorrect();
            }
            // Fill-in questions take a string rather than boolean choices.
            Object answer = q.getType() == Question.QuestionType.FIB ? (answers.isEmpty() ? "?" : "Paris") : choices;
            answers.put(qid, answer);
            boolean grade = Question.evaluate(q.getSpecificPart(), answer, null);
            right += grade ? 1 : 0;
            System.out.println(qid + " (" + q.getType() + "): " + (grade ? "right" : "wrong"));
        }

        UserDataStore store = new UserDataStore(bank);
        store.setUserDataDir(dir.getPath());
        TestRun run = new TestRun();
        run.setEnvname("Env1");
        run.setCrtname("c0");
        run.setName("Run 1");
        run.setAnswers(answers);
        store.save(run);
        ProgressReport report = store.getProgressReport();
        int n = answers.size();
        // The percentage uses integer division, so 2 right out of 3 gives 66. The counts are
        // passed as strings.
        report.addScoreNew(run.getCreationDate(), run.getSectionwiseReportsNew(bank), right * 100 / n, n + "", right + "", n - right + "");
        store.save(report);
        System.out.println("Section percentages: " + report.getSectionReport());
        for (String section : report.getSectionCountReport().keySet()) {
            System.out.println(section + " {correct, incorrect}: " + Arrays.toString(report.getSectionCountReport().get(section)));
        }
    }
}
