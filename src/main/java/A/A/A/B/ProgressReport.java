/*
 * Accumulates a learner's test results in three shapes: a dated list of overall scores, a
 * per-section history of dated percentages with a running average per section, and per-section
 * totals of correct and incorrect answers. addScoreNew feeds all of them from one finished test.
 * removeScore takes a test's rows out of the overall list and the section histories by its date,
 * and isAlreadyAdded lets a caller check a date before adding. The date in element 0 of each row
 * is the only link between a test and its rows.
 */
package A.A.A.B;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class ProgressReport {
	
	//{ sectionname : [ {date,@}, {date1,@1} ,{date2,@2}, ... ] }
	private TreeMap<String, ArrayList<Object[]>> sectionHistory = new TreeMap<String, ArrayList<Object[]>>();

	//[ {date,@}, {date1,@1} ,{date2,@2}, ... ]
	private ArrayList<Object[]> overallReport = new ArrayList<Object[]>();

	//Current status    {	sectionname: @  } 
	private TreeMap<String, Integer> sectionReport = new TreeMap<String, Integer>();
	//Current status    {	sectionname: {#correct,#incorrect}  } 
	private TreeMap<String, Integer[]> sectionCountReport = new TreeMap<String, Integer[]>();

	public ProgressReport(){

	}
	
	/**
	 * Returns the live map rather than a copy, so a caller's changes alter this report directly.
	 */
	public Map<String, ArrayList<Object[]>> getSectionHistory() {
		return sectionHistory;
	}
	
	public void setSectionHistory(TreeMap<String, ArrayList<Object[]>> sectionHistory) {
		this.sectionHistory = sectionHistory;
	}
	
	public ArrayList<Object[]> getOverallReport() {
		return overallReport;
	}
	
	public void setOverallReport(ArrayList<Object[]> overallReport) {
		this.overallReport = overallReport;
	}
	
	public Map<String, Integer> getSectionReport() {
		return sectionReport;
	}
	
	public void setSectionReport(TreeMap<String, Integer> sectionReport) {
		this.sectionReport = sectionReport;
	}

	/**
	 * Scans from the newest entry backwards and reports whether any overall row carries an equal
	 * date; a null date or a null list gives false.
	 */
	public boolean isAlreadyAdded(Date dt) {
		
		if (dt == null) return false;
		
		boolean found = false;

		if (overallReport != null)
		for(int i = overallReport.size()-1; i>=0; i--){
			if(dt.equals(overallReport.get(i)[0])) {
				return true;
			}
		}
		
		return found;
	}
	
	/**
	 * Takes ready percentages per section instead of counts. Each section's average becomes
	 * round((old*n + new)/(n+1)), where n is the history length before this entry: old 80 over 2
	 * entries plus 50 gives (160+50)/3 = 70.
	 */
	public void addScoreOldNotUsedAnymore(Date dt, Map<String,Integer> cumulative, int score) {

		if (dt == null) return;
		
		if (score > -1) {
			this.overallReport.add(new Object[]{dt,  new Integer(score)});
		}
		
		if(cumulative != null){
			
			for(String section : cumulative.keySet()){

				ArrayList<Object[]> history = sectionHistory.get(section);
				int historysize = 0;
				if(history == null){
					history = new ArrayList<Object[]>();
					sectionHistory.put(section, history);
				}
				else {
					historysize = history.size();//These many entries of sections 
				}
				history.add(new Object[]{dt, cumulative.get(section)});
				
				Integer aObj  = sectionReport.get(section);
				Integer summarytobe = null;
				if(aObj != null && history.size() > 0){
					
					summarytobe = (int)Math.round((aObj.intValue()*historysize+cumulative.get(section).intValue())/(historysize+1.0));
				}else{
					summarytobe = new Integer(cumulative.get(section));
				}
				sectionReport.put(section, summarytobe);

			}
					
		}
		
	}
	
	/**
	 * Adds each section's correct and incorrect counts (index 0 and 1) to the stored totals,
	 * creating them on first sight; sections with no attempts are left out, so none appears as
	 * {0,0}.
	 */
	public void addSectionCountReport(Map<String, Integer[]> cumulative) {
		
		if(cumulative != null){//Sectionwise questionattempts
			Integer[] summarytobe2;
			for(String section : cumulative.keySet()){
				Integer acArr[] = cumulative.get(section);
				if(acArr[0]+acArr[1] > 0){
					
					Integer[] aObj  = sectionCountReport.get(section);
					
					if(aObj != null ){
						Integer rans = aObj[0] + acArr[0];
						Integer raws = aObj[1] + acArr[1];
						summarytobe2 = new Integer[]{rans, raws};
					}else{
						summarytobe2 = new Integer[]{acArr[0], acArr[1]};
					}
					sectionCountReport.put(section, summarytobe2);
				}
			}
		}
	}
	
	/**
	 * Records one test. The overall row holds the date, score, questionsPulled, score1 and score2;
	 * a negative score keeps the test out of the overall list while its sections are still
	 * recorded.
	 */
	public void addScoreNew(Date dt, Map<String,Integer[]> cumulative, int score, String questionsPulled, String score1, String score2) {

		if (dt == null) return;
		
		if (score > -1) {
			this.overallReport.add(new Object[]{dt,  new Integer(score), questionsPulled, score1, score2});
		}
		
		if(cumulative != null){//Sectionwise questionattempts
			Integer summarytobe1, summarytobe4[];
			for(String section : cumulative.keySet()){

				ArrayList<Object[]> history = sectionHistory.get(section);//Contains all tests' scores
				int historysize = 0;//Size of all previous tests
				if(history == null){
					// A section seen for the first time gets an empty history even when it has no
					// attempts in this test.
					history = new ArrayList<Object[]>();
					sectionHistory.put(section, history);
				}
				else {
					historysize = history.size();//These many entries of sections 
				}

				Integer acArr[] = cumulative.get(section);
				if(acArr[0]+acArr[1] > 0){
					// Integer division happens before rounding, so the percentage is truncated: 2
					// correct and 1 incorrect give 200/3 = 66.
					history.add(new Object[]{dt, new Integer(Math.round(acArr[0]*100/(acArr[0]+acArr[1])))});
				}
				
				Integer aObj  = sectionReport.get(section);
				
				if(acArr[0]+acArr[1] > 0){//Need to continue to show past tests' scores even if no new attempts for this section
					if(aObj != null && history.size() > 0){
						
						// Weighted by the n earlier entries: an old average of 80 over 2 tests
						// plus 66 gives (160+66)/3 = 75.33, stored as 75.
						summarytobe1 = (int)Math.round((1.0*aObj.intValue()*historysize+acArr[0]*100/(acArr[0]+acArr[1]))/(historysize+1.0));
					}else{
						summarytobe1 = new Integer(Math.round(acArr[0]*100/(acArr[0]+acArr[1])));
					}
					sectionReport.put(section, summarytobe1);
				}
				
				if(acArr[0]+acArr[1] > 0){
					Integer[] summarytobe2 = sectionCountReport.get(section);
	
					if(summarytobe2 != null ){
						summarytobe4 = new Integer[]{summarytobe2[0] + acArr[0], summarytobe2[1] + acArr[1]};
					}else{
						summarytobe4 = new Integer[]{acArr[0], acArr[1]};
					}
					sectionCountReport.put(section, summarytobe4);
				}
				
			}
					
		}
		
	}

	/**
	 * Removes the newest row with this date from the overall list and from each section history,
	 * then reverses that section's average as (old*(n+1) - removed)/n, where n is the entries
	 * left: 75 over 3 entries minus 66 gives (225-66)/2 = 79.5, rounded to 80. A section whose
	 * history becomes empty, or that had no average, is set to 0. The correct and incorrect totals
	 * are not changed here.
	 */
	public void removeScore(Date dt) {
		
		if (dt == null) return;
		
		if(this.overallReport != null){
			int index = -1;
			
			for(int i = overallReport.size()-1; i>=0; i--){
				if(dt.equals(overallReport.get(i)[0])) {
					index = i;
					break;
				}
			}
			if(index > -1){
				overallReport.remove(index);
			}
		}
		
		for(String section : sectionHistory.keySet()){
			
			ArrayList<Object[]> history = sectionHistory.get(section);
			int historysize = 0;
			if(history != null){
				int index = -1;
				
				for(int i = history.size()-1; i>=0; i--){
					if(dt.equals(history.get(i)[0])) {
						index = i;
						break;
					}
				}
				if(index > -1){
					historysize = history.size();
					int score = (Integer)history.remove(index)[1];
					historysize--;
					Integer aObj  = sectionReport.get(section);
					Integer summarytobe = null;
					if(aObj != null && history.size() > 0){
						summarytobe = (int)Math.round((aObj.intValue()*(historysize+1)-score)/(historysize+0.0));
					}else{
						summarytobe = new Integer(0);
					}
					sectionReport.put(section, summarytobe);
				}
				
			}
			
		}
		
	}

	public TreeMap<String, Integer[]> getSectionCountReport() {
		return sectionCountReport;
	}

	public void setSectionCountReport(TreeMap<String, Integer[]> sectionCountReport) {
		this.sectionCountReport = sectionCountReport;
	}
	
}
