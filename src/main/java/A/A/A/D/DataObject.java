package A.A.A.D;

import java.io.Serializable;

/**
 * Base of all question bank data, which is saved to the bank file by Java serialization.
 */
public class DataObject implements Serializable {
}
