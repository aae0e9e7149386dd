package A.A.A.B;

/**
 * A user's note, on a question (qid) or on its own (the sample note's qid is a time stamp).
 */
public class Note {
	
	private String qid;
	private String title;
	private String envname;
	private String crtname;
	private String text;
	private boolean html;
	
	public Note(){
		
	}
	
	public Note(String qid, String title, String envname, String crtname, String text, boolean html){
		this.qid = qid;
		this.title = title;
		this.envname = envname;
		this.crtname = crtname;
		this.text = text;
		this.html = html;
	}
	
	public String getQid() {
		return qid;
	}
	
	public void setQid(String qid) {
		this.qid = qid;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setEnvname(String envname) {
		this.envname = envname;
	}
	
	public void setCrtname(String crtname) {
		this.crtname = crtname;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setHtml(boolean html) {
		this.html = html;
	}
}
