/*
 * Holds two maps keyed by question id, one for the Leitner box and one for the miss count; both
 * start empty and a setter replaces a whole map.
 */
package A.A.A.B;

import java.util.HashMap;

/**
 * Leitner box and miss count of each question id.
 */
public class LeitnerData {
	
	private HashMap qidleitnerboxmap = new HashMap();
	private HashMap qidmissedmap = new HashMap();
	
	/**
	 * The live map is returned, so a put by the caller changes this object.
	 */
	public HashMap getQidleitnerboxmap() {
		return qidleitnerboxmap;
	}
	
	public void setQidleitnerboxmap(HashMap qidleitnerboxmap) {
		this.qidleitnerboxmap = qidleitnerboxmap;
	}
	
	public HashMap getQidmissedmap() {
		return qidmissedmap;
	}
	
	public void setQidmissedmap(HashMap qidmissedmap) {
		this.qidmissedmap = qidmissedmap;
	}
}
