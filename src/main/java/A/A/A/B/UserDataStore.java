/*
 * Keeps a user's own data objects in a chosen directory, one file per object, and merges them with
 * the fixed content of a test bank. bidi maps each loaded object to its file; lookups scan its
 * keys by type, and save uses it to find the file to overwrite. setUserDataDir must run first: it
 * loads bidi through readDirectory, readFile and restore, and save names new files after its
 * directory. Each file holds a type tag and then a map of field names to values, written by
 * writeFile and collect and read back by reflection.
 */
package A.A.A.B;

import A.A.A.D.TestEnvironment;
import A.A.A.D.TestCriteria;
import A.A.A.D.StudyReference;
import A.A.A.D.UrlInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class UserDataStore{

	HashMap<TestEnvironment, ArrayList<TestCriteria>> tcmap = new HashMap<TestEnvironment, ArrayList<TestCriteria> >(6);
	/**
	 * Maps each user object to the file holding it; the keys are the objects themselves, so
	 * lookups depend on their equals and hashCode.
	 */
	HashMap bidi = new HashMap(40);
	A.A.A.D.TestBank testBank;
	/**
	 * Cache set by getNotes and replace and read by getNote.
	 */
	Note[] notes;
	String dir;
	
	/**
	 * Orders objects by the Date from a public getCreationDate method found by reflection. A null
	 * date sorts before a non-null one, while two null dates or any reflection failure compare as
	 * equal.
	 */
	private Comparator dtComparator = new Comparator(){

		public int compare(Object arg0, Object arg1) {
			try{
		
				Method m1 = arg0.getClass().getMethod("getCreationDate");

				Method m2 = arg1.getClass().getMethod("getCreationDate");
				Date dt1 = (Date)m1.invoke(arg0, new Object[]{});
				Date dt2 = (Date)m2.invoke(arg1, new Object[]{});

				if(dt1 == null && dt2 != null) return -1;
				else if(dt1 != null && dt2 == null) return 1;
				return dt1.compareTo(dt2);
			}catch(Exception e){
				
			}
			return 0;
		}
		
	};

	public UserDataStore(A.A.A.D.TestBank testBank){
		this.testBank = testBank;
	}

	/**
	 * The directory is read into a separate map first, so when readDirectory throws, bidi and dir
	 * keep their previous contents.
	 */
	public synchronized void setUserDataDir(String dir) throws IOException{

		HashMap temp = new HashMap(40);
		
		readDirectory(dir, temp);

		bidi.clear();
		bidi = temp;
		this.dir = dir;

	}

	/**
	 * Forgets the object and deletes its file; an object without a file is ignored.
	 */
	public void remove(Object key){
		File f = (File)bidi.remove(key);
		
		if(f != null)
			f.delete();

	}

	/**
	 * Searches only the cached array, so it returns null until getNotes or replace has set the
	 * cache.
	 */
	public Note getNote(String qid){
		if(notes == null) return null;
		for(Note note : notes){
			if(qid.equals(note.getQid())){
				return note;
			}
		}
		
		return null;
	}

	/**
	 * Returns the loaded notes array if there is one; otherwise creates, saves and caches a single
	 * sample note whose id is the current time in milliseconds. A save failure becomes a
	 * RuntimeException.
	 */
	public Note[] getNotes(){
		
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof Note[]){ 
				
				notes = (Note[])key;
				return notes;
			}
		}
		
		Note[] anotes= new Note[1];
		anotes[0] = new Note(new Date().getTime()+"", "Sample Note", "", "", "You may create your own notes while taking the tests and use them for last day preparation.", false);
		try{
			save(anotes);
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Unable to create notes file because of " + e.getMessage());
		}
		notes  = anotes;
		
		return anotes;
	}
	
	/**
	 * Returns the loaded MissedQuestions, or saves a new empty one so that it has a file for later
	 * saves.
	 */
	public MissedQuestions getMissedQuestions(){

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof MissedQuestions){
				return (MissedQuestions)key;
			}
		}
		MissedQuestions mq = new MissedQuestions();
		try{
			save(mq);
			return mq;
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Unable to create MissedQList file because of " + e.getMessage());
		}
		
	}
	
	/**
	 * When none is loaded, a new LeitnerData is seeded with 0 in both of its maps for every
	 * question id in the test bank, then saved.
	 */
	public LeitnerData getLeitnerData(){

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof LeitnerData){
				return (LeitnerData)key;
			}
		}
		
		LeitnerData ld = new LeitnerData();
		try{
			HashMap allq = this.testBank.getQuestions();
			HashMap qidleitnerbox = ld.getQidleitnerboxmap();
			HashMap qidmissedmap = ld.getQidmissedmap();
			for(String qid : (Set<String>)allq.keySet()){
				qidleitnerbox.put(qid, new Integer(0));
				qidmissedmap.put(qid, new Integer(0));
			}
			save(ld);
			return ld;
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Unable to create LeitnerData file because of " + e.getMessage());
		}
		
	}
	
	public ProgressReport getProgressReport(){

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof ProgressReport){ 
				
				ProgressReport pr = (ProgressReport)key;
				TreeMap scr = pr.getSectionCountReport();
				Map sr = pr.getSectionReport();
				if((scr==null||scr.size()==0)&&sr!=null&&sr.size()>0){  //Only percentages exist so far, so derive the counts from the saved test runs
					fillSectionCountReport(pr);
				}
				return pr;
			}
		}
		
		// A new report is saved at once, so later saves overwrite the same file.
		ProgressReport pr = new ProgressReport();
		try{
			save(pr);
			return pr;
		}catch(Exception e){
			e.printStackTrace();
			throw new RuntimeException("Unable to create progressreport because of " + e.getMessage());
		}
		
	}

	/**
	 * Rebuilds the correct and incorrect totals by adding up the section counts of every loaded
	 * TestRun; the result is changed in memory only.
	 */
	private void fillSectionCountReport(ProgressReport pr) {

		if(pr.getSectionCountReport() == null
			) pr.setSectionCountReport(new TreeMap<String, Integer[]>());

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof TestRun){ 
				
				TestRun testrun = (TestRun)key;
				pr.addSectionCountReport(testrun.getSectionwiseReportsNew(this.testBank));
			}
		}
	}

	/**
	 * Test bank references come first, in the order of their keys, followed by user references in
	 * the map's unordered iteration order.
	 */
	public List<StudyReference> getStudyRefs(){

		List<StudyReference> ret = new ArrayList<StudyReference>(6);
		HashMap studyrefmap = this.testBank.getStudyrefs();
		TreeSet ts = new TreeSet(studyrefmap.keySet());
		for(Object key : ts){
			ret.add((StudyReference)studyrefmap.get(key));
		}

		List<StudyReference> ret1 = new ArrayList<StudyReference>();
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof StudyReference){ 
				ret1.add((StudyReference)key);
			}
		}
		
		ret.addAll(ret1);//All test users' study references
		return ret;
	}

	/**
	 * The new id is one more than the largest id among loaded user URLs, starting from 1000 when
	 * none is above 0: ids 1003 and 1010 give 1011, and no URLs give 1001. The object is neither
	 * saved nor added to the map here.
	 */
	public UrlInfo createNewURL(String name) {
		
		UrlInfo u = new UrlInfo();
		u.setName(name);
		
		int curid = 0;

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof UrlInfo && curid < ((UrlInfo)key).getId()){
				curid = ((UrlInfo)key).getId();
			}
		}
		if(curid == 0) curid = 1000;
		
		u.setId(++curid);
		
		return u;
	}

	/**
	 * Same id rule as createNewURL, applied to the loaded StudyReference objects.
	 */
	public StudyReference createNewStudyReference() {
		StudyReference sr = new StudyReference();
		
		int curid = 0;

		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof StudyReference && curid < ((StudyReference)key).getId()){
				curid = ((StudyReference)key).getId();
			}
		}
		if(curid == 0) curid = 1000;
		
		sr.setId(++curid);
		
		return sr;
	}
	
	/**
	 * Same merge as getStudyRefs: bank URLs sorted by key, then user URLs unsorted.
	 */
	public List<UrlInfo> getURLInfos() {
		List<UrlInfo> ret = new ArrayList<UrlInfo>(6);
		HashMap urlmap = this.testBank.getUrls();
		TreeSet ts = new TreeSet(urlmap.keySet());
		for(Object key : ts){
			ret.add((UrlInfo)urlmap.get(key));
		}
		
		List<UrlInfo> ret1 = new ArrayList<UrlInfo>();
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof UrlInfo){ 
				ret1.add((UrlInfo)key);
			}
		}
		
		ret.addAll(ret1);//All test users' urls
		return ret;
	}

	/**
	 * Bank tests come first; a user test follows only when its name differs from every bank test
	 * name, and user tests are sorted by creation date.
	 */
	public List<TestEnvironment> getTestEnvironments() {

		List<String> valEnvNames = new ArrayList<String>(3);
		List<TestEnvironment> ret = new ArrayList<TestEnvironment>(6);
		List<TestEnvironment> envs = this.testBank.getTestEnvironments();
		
		ret.addAll(envs);//Test bank's tests
		
		for(TestEnvironment env : envs) valEnvNames.add(env.getName());
		
		List<TestEnvironment> ret1 = new ArrayList<TestEnvironment>();
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof TestEnvironment && ! valEnvNames.contains(((TestEnvironment)key).getName())){ 
				ret1.add((TestEnvironment)key);
			}
		}
		
		Collections.sort(ret1, dtComparator);
		
		ret.addAll(ret1);//All test users' tests
		
		return ret;
	}
	
	/**
	 * Bank criteria for this environment come first, then user criteria with the same environment
	 * name whose own name differs from every bank criterion, sorted by creation date.
	 */
	public List<TestCriteria> getTestCriterias(TestEnvironment env){
		
		List<String> valCriteriaNames = new ArrayList<String>(3);
		List<TestCriteria> ret = new ArrayList<TestCriteria>(8);
		
		List<TestCriteria> tc = this.testBank.getTestCritria(env.getName());

		if(tc != null) ret.addAll(tc);//Test bank's criteria
		for(TestCriteria c : ret) valCriteriaNames.add(c.getName());
		
		List<TestCriteria> ret1 = new ArrayList<TestCriteria>();
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof TestCriteria){ 
				TestCriteria key1 = (TestCriteria)key;
				if(key1.getEnvname().equals(env.getName()) && ! valCriteriaNames.contains(key1.getName())){
					ret1.add(key1);
				}
			}
		}
		
		Collections.sort(ret1, dtComparator);
		
		ret.addAll(ret1);//All test users' criteria
		
		return ret;
	}
	
	/**
	 * Only runs with environment, criteria and run names all set are matched, by name, against the
	 * given environment and criteria.
	 */
	public List<TestRun> getTestRuns(TestEnvironment env, TestCriteria tc){
		
		List<TestRun> ret = new ArrayList<TestRun>(3);
		Set keys = bidi.keySet();
		for(Object key : keys){
			if(key instanceof TestRun){ 
				TestRun key1 = (TestRun)key;
				if(key1.getEnvname() != null && key1.getCrtname() != null && key1.getName() != null && key1.getEnvname().equals(env.getName()) && key1.getCrtname().equals(tc.getName())){
					ret.add(key1);
				}
			}
		}
		Collections.sort(ret, dtComparator);
		return ret;
	}
	
	/**
	 * Moves oldkey's file to newvalue without writing it, so the next save of newvalue overwrites
	 * that file; when oldkey has no file nothing changes.
	 */
	public void replace(Object oldkey, Object newvalue){
		
		File f = (File)bidi.remove(oldkey);
		if(f != null){
			
			bidi.put(newvalue, f);
			if(newvalue instanceof Note[])
				this.notes = (Note[])newvalue;
		}
		
	}

	/**
	 * Overwrites the object's existing file, or creates one named from the class name and the
	 * current milliseconds. Any class name containing "Note" becomes "notes", and '[', ';' and ']'
	 * become '_'. A TestRun without an environment or criteria name is silently not written,
	 * matching readDirectory, which deletes such files.
	 */
	public void save(Object o) throws IOException{
		
		File f = (File)bidi.get(o);
		
		if(o instanceof TestRun){
			TestRun tr = (TestRun)o;
		
			if(tr.getEnvname() == null || tr.getEnvname().trim().length() == 0) return;
			if(tr.getCrtname() == null || tr.getCrtname().trim().length() == 0) return;
		}
		
		if(f == null){
			String classname = o.getClass().getName();
			if(classname.contains("Note")) classname = "notes";
			String path = dir+File.separator+classname.replace('[','_').replace(';','_').replace(']','_');
			long time = new Date().getTime();
			f = new File(path+time);

			// If the file already exists (another object saved in the same millisecond), the next
			// free millisecond is taken, so each object has a file of its own.
			while(!f.createNewFile()) f = new File(path+(++time));
			bidi.put(o, f);
		}
		
		// A write error is printed inside writeFile and thrown on to the caller.
		writeFile(o, f);
		
	}

	/**
	 * Loads every plain file into temp, deduplicated by key. Test runs use environment, criteria
	 * and run name; tests use their name; criteria use environment and name; study references use
	 * name and type; URLs use their id. Every other type uses its class name, so only one progress
	 * report, notes array, MissedQuestions and LeitnerData is kept. A later duplicate's file, in
	 * listFiles order, is deleted, while unreadable files are reported and left in place.
	 */
	private void readDirectory(String path, HashMap temp) throws IOException {
		
		ArrayList constantcontent = new ArrayList(10);
		File f = new File(path);
		if(f.exists() && f.isDirectory()){

			File[] children = f.listFiles();
			for(File child : children){
				if(!child.isDirectory()){
					Object o = readFile(child);
					String key = null;

					if(o == null){
						System.out.println("Unable to read "+child+" ...Ignored.");
						continue;
					}
					
					key = o.getClass().getName();
					if(o != null){
						
						if(o instanceof TestRun){
							TestRun tr = (TestRun)o;
						
							// Test runs without an environment or criteria name are deleted from
							// disk, since save never writes them.
							if(tr.getEnvname() == null || tr.getEnvname().trim().length() == 0 || tr.getCrtname() == null || tr.getCrtname().trim().length() == 0){
								try{
									child.delete();
								}catch(Exception e){
									e.printStackTrace();
								}
								continue;
							}
							key = "tr_"+tr.getEnvname()+"_"+tr.getCrtname()+"_"+tr.getName();
	
							// Gives each loaded run the test bank's question map.
							tr.allqmap = this.testBank.getQuestions();
						}else if(o instanceof TestEnvironment){
							key = "te_"+((TestEnvironment)o).getName();
						}else if(o instanceof TestCriteria){
							key = "tc_"+((TestCriteria)o).getEnvname()+"_"+((TestCriteria)o).getName();

						}else if(o instanceof StudyReference){
							key = "sr_"+((StudyReference)o).getName()+"_"+((StudyReference)o).getType();
						}else if(o instanceof UrlInfo){
							key = "ui_"+((UrlInfo)o).getId();
						}
						if(!constantcontent.contains(key)){
							temp.put(o, child);
							constantcontent.add(key);
						}else{
							try{
								child.delete();
							}catch(Exception e){
								e.printStackTrace();
							}
						}
					}
				}
			}
			
			Collections.sort(constantcontent);
			
		}else throw new IOException("Path : \""+ path + "\" does not exist or is not a directory.");
		
	}
	
	/**
	 * Reads the type tag first, then builds a fresh object and applies the saved fields to it; any
	 * read error or unknown tag returns null.
	 */
	private Object readFile(File f) {
		
		Object o = null;
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fis);
			
			String type = (String)ois.readObject();
			
			if("testenv".equals(type)){

				TestEnvironment env = new TestEnvironment();
				// These defaults are set before restore, so saved values of the same fields, when
				// present, replace them.
				env.setDeletable(true);
				env.setAllowuserstocreatetests(true);
				HashMap attribs = (HashMap)ois.readObject();
				restore(env, attribs);
				o = env;
			}else if("testcriteria".equals(type)){

				TestCriteria tc = new TestCriteria();
				tc.setDeletable(true);
				HashMap attribs = (HashMap)ois.readObject();
				restore(tc, attribs);
				o = tc;
			}else if("testrun".equals(type)){

				TestRun tr = new TestRun();
				HashMap attribs = (HashMap)ois.readObject();
				restore(tr, attribs);
				o = tr;
			}else if("progressreport".equals(type)){

				ProgressReport pr = new ProgressReport();
				HashMap attribs = (HashMap)ois.readObject();
				restore(pr, attribs);
				o = pr;
			}else if("notes".equals(type)){

				ArrayList alnotes = new ArrayList();
				try{
					// Notes are stored without a count, so maps are read until readObject throws
					// at the end of the stream; the notes read so far become the array.
					while(true){
						Note note = new Note();
						HashMap attribs = (HashMap)ois.readObject();
						restore(note, attribs);
						alnotes.add(note);
					}
				}catch(Exception e){
					o = alnotes.toArray(new Note[]{});
				}
			}else if("studyreference".equals(type)){

				StudyReference sr = new StudyReference();
				HashMap attribs = (HashMap)ois.readObject();
				restore(sr, attribs);
				o = sr;
			}else if("urlinfo".equals(type)){

				UrlInfo u = new UrlInfo();
				HashMap attribs = (HashMap)ois.readObject();
				restore(u, attribs);
				o = u;
			}else if("missedq".equals(type)){

				MissedQuestions mq = new MissedQuestions();
				HashMap attribs = (HashMap)ois.readObject();
				restore(mq, attribs);
				o = mq;
			}else if("leitnerdata".equals(type)){

				LeitnerData ld = new LeitnerData();
				HashMap attribs = (HashMap)ois.readObject();
				restore(ld, attribs);
				o = ld;
			}
			
			ois.close();
			fis.close();
		}catch(Exception e){
			
			try{ if(fis != null) fis.close(); }catch(IOException ce){}
		}
		
		return o;
	}

	/**
	 * Writes each map entry into the field of that name declared directly on the object's runtime
	 * class. getDeclaredField does not find inherited fields, and any failing entry is printed and
	 * skipped.
	 */
	private void restore(Object targetObject, HashMap attribs) {
	
		Set keys = attribs.keySet();
		for(Object key : keys){
			try{
	
				Field fld = targetObject.getClass().getDeclaredField((String)key);
				fld.setAccessible(true);
				fld.set(targetObject, attribs.get(key));
				
			}catch(Exception e){
				System.out.println("Class : "+targetObject.getClass());
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Each tag must match one read in readFile. Other types produce a file with no tag, which
	 * later reads back as null. Failures are printed, the file is closed and an IOException thrown.
	 */
	private void writeFile(Object o, File f) throws IOException {

		FileOutputStream fos = null;
		try{
			
			fos = new FileOutputStream(f);
	        ObjectOutputStream oos = new ObjectOutputStream(fos);
			
	        // Map values go through Java serialization, so a value that is not serializable makes
	        // this method throw.
	        if(o instanceof A.A.A.D.TestEnvironment){
	        	
	        	oos.writeObject("testenv");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.D.TestCriteria){
	        	
	        	oos.writeObject("testcriteria");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.B.TestRun){
	        	
	        	oos.writeObject("testrun");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.B.LeitnerData){
	        	
	        	oos.writeObject("leitnerdata");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.B.ProgressReport){
	        	
	        	oos.writeObject("progressreport");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.B.Note[]){
	        	
	        	// One attribute map per note follows the tag, with no count written first.
	        	oos.writeObject("notes");
	        	Note[] notes = (Note[])o;
	        	for(Note note : notes){
	        		HashMap attribs = new HashMap();
	        		collect(note, attribs);
	        		oos.writeObject(attribs);
	        	}
	        }else if(o instanceof A.A.A.D.UrlInfo){
	        	
	        	oos.writeObject("urlinfo");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.D.StudyReference){
	        	
	        	oos.writeObject("studyreference");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }else if(o instanceof A.A.A.B.MissedQuestions){
	        	
	        	oos.writeObject("missedq");
		        HashMap attribs = new HashMap();
		        collect(o, attribs);
		        oos.writeObject(attribs);
	        	
	        }
	        
	        oos.close();
	        fos.close();
	        
		}catch(Exception e){
			e.printStackTrace();
			if(fos != null) fos.close();
			throw new IOException(e);
		}
	}

	/**
	 * Gathers fields that have a public setter: the name after "set", with its first letter
	 * lowercased, must name a non-transient field declared on the object's own class. For example,
	 * setSectionReport gives sectionReport, and a bare "set" is skipped. A setter without such a
	 * field prints an exception and is skipped.
	 */
	private void collect(Object o, HashMap attribs) {

		Method[] ms = o.getClass().getMethods();
		for(Method m : ms){
			String name = m.getName();
			String varName = null;
			if(name.startsWith("set")){
				varName = name.substring(3);
				if(varName.length() == 1)
					varName = varName.toLowerCase();
				else if (varName.length() > 1) varName = varName.substring(0,1).toLowerCase() + varName.substring(1);
				else continue;
				
				try{
	
					Field param = o.getClass().getDeclaredField(varName);
					
					if(param != null && ! Modifier.isTransient(param.getModifiers())){
						param.setAccessible(true);
						attribs.put(varName, param.get(o));
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		
	}
	
}
