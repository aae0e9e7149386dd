package A.A.A.D;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

/**
 * A bank file: one serialized P.
 */
public class BankFile {

    private P bank;

    private BankFile(P bank) {
        this.bank = bank;
    }

    /**
     * Reads the bank and prepares what is not stored with it: the 'No section' group and the
     * info matrix. The second argument is unused.
     */
    public static BankFile load(String path, Object unused) throws Exception {
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(path));
        try {
            P bank = (P) ois.readObject();
            bank.updateMapForQuestionsWithNoSection();
            bank.computeInfoMatrix();
            return new BankFile(bank);
        } finally {
            ois.close();
        }
    }

    public P getBank() {
        return bank;
    }
}
