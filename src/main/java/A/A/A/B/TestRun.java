package A.A.A.B;

import A.A.A.D.Question;
import A.A.A.D.TestBank;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A taken test of an environment and criteria; answers by question id, as Question.evaluate takes them.
 */
public class TestRun {
	
	private String envname;
	private String crtname;
	private String name;
	private Date creationDate = new Date();
	private HashMap<String, Object> answers = new HashMap<String, Object>();
	
	HashMap allqmap; //The bank's questions, set on load; not saved
	
	public String getEnvname() {
		return envname;
	}
	
	public void setEnvname(String envname) {
		this.envname = envname;
	}
	
	public String getCrtname() {
		return crtname;
	}
	
	public void setCrtname(String crtname) {
		this.crtname = crtname;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public Date getCreationDate() {
		return creationDate;
	}
	
	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}
	
	public void setAnswers(HashMap<String, Object> answers) {
		this.answers = answers;
	}

	/**
	 * {#correct,#incorrect} of the answered questions per first section name; a question without
	 * a section counts under "No Section".
	 */
	public Map<String, Integer[]> getSectionwiseReportsNew(TestBank bank) {
		
		if(allqmap == null) allqmap = bank.getQuestions();
		TreeMap<String, Integer[]> report = new TreeMap<String, Integer[]>();
		for(String qid : answers.keySet()){
			Question q = (Question)allqmap.get(qid);
			Object answer = answers.get(qid);
			if(q == null || answer == null) continue;
			
			String section = bank.getFirstSectionName(qid);
			if(section == null) section = "No Section";
			Integer[] counts = report.get(section);
			if(counts == null){
				counts = new Integer[]{0, 0};
				report.put(section, counts);
			}
			if(Question.evaluate(q.getSpecificPart(), answer, null)) counts[0]++;
			else counts[1]++;
		}
		return report;
	}
}
