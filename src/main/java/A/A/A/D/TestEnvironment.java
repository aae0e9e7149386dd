package A.A.A.D;

import java.util.Date;

/**
 * A named test setting of the bank or of the user; criteria refer to it by name.
 */
public class TestEnvironment extends DataObject {

    private String name;
    private boolean deletable;
    private boolean allowuserstocreatetests;
    private Date creationDate = new Date();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    public void setAllowuserstocreatetests(boolean allowuserstocreatetests) {
        this.allowuserstocreatetests = allowuserstocreatetests;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
