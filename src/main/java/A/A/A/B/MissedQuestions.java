package A.A.A.B;

import java.util.Set;

import org.apache.commons.collections.set.ListOrderedSet;

/**
 * Missed question ids in insertion order, persisted through the qids field.
 */
public class MissedQuestions extends A.A.A.D.TestRun {
	
	private ListOrderedSet qids = new ListOrderedSet(); //Save qids of all missed current questions
	
	public Set<String> getQids() {
		return qids;
	}
	
	public void setQids(ListOrderedSet qids) {
		this.qids = qids;
	}

}
