/*
 * Holds quiz state shared by the whole app in one lazily created instance: the sound, timer and
 * show-answers flags, question count, size, correct-answer tally and the chosen question IDs.
 * Setters only change memory, while the three save methods write a flag to the options table of
 * the database named by getDBName.
 */
package fenvedex.quiz.hawaiidl;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Globals extends Application {
	
	private static Globals _instance;
	
    private Globals(){}	
 
	private boolean _sound = false;
    private boolean _showAnswers = false;
    private boolean _timer = false;
    private boolean _isP = false;
    int max = 180;
    private int _qCount = 0;
    private int _size = 0;
    private int _correctAnswers = 0;

    /**
     * Holds max IDs, so a position outside 0 to 179 in addQuestionID or getQuestionID throws
     * ArrayIndexOutOfBoundsException.
     */
    private int _qIDs[] = new int[max];
    private String _dbName = "hawaiidl.db";
   
    /**
     * Method to get the single instance of this singleton class
     */
    public static Globals getInstance(){
        // Created on first call, and every later call returns the same object, so all callers read
        // and write one set of fields.
        if (_instance == null){
            _instance = new Globals();
        }
        return _instance;
    }
    
    public void setSize(int size) {
    	this._size = size;
    }
    
    public int getSize() {
    	return _size;
    }

    public boolean getSoundPref() {
        return _sound;
    }
    public void setSoundPref(boolean val) {
        this._sound = val;
    }
    public void saveSoundOptionInDB(Context c, int val){
    	DataBaseHelper dbh = new DataBaseHelper(c, 1, 1);
    	SQLiteDatabase myDB = dbh.getWritableDatabase();
    	// The update has no WHERE clause, so every row of options gets the new sound value, and
    	// the timer and answer saves below behave the same way.
    	String query = "UPDATE options " + "SET sound="+val;
    	myDB.execSQL(query);
    	myDB.close();
    }
    public void saveTimerOptionInDB(Context c, int val){
    	DataBaseHelper dbh = new DataBaseHelper(c, 1, 1);
    	SQLiteDatabase myDB = dbh.getWritableDatabase();
    	String query = "UPDATE options " + "SET timer="+val;
    	myDB.execSQL(query);
    	myDB.close();
    }
    public void saveAnswerOptionInDB(Context c, int val){
    	DataBaseHelper dbh = new DataBaseHelper(c, 1, 1);
    	SQLiteDatabase myDB = dbh.getWritableDatabase();
    	String query = "UPDATE options " + "SET showAnswers="+val;
    	myDB.execSQL(query);
    	myDB.close();
    }

    public boolean getTimerPref() {
        return _timer;
    }
    public void setTimerPref(boolean val) {
        this._timer = val;
    }
    public boolean getisP() {
        return _isP;
    }
    public void setIsP(boolean val) {
    	this._isP = val;
    }
    public boolean getAnswerPref() {
        return _showAnswers;
    }
    public void setAnswerPref(boolean val) {
        this._showAnswers = val;
    }
    public int getQCount() {
    	return _qCount;
    }
    public void setQCount(int i) {
    	this._qCount = i;
    }
    public int getCorrectAnswers() {
    	return _correctAnswers;
    }
    public void setCorrectAnswers(int i) {
    	this._correctAnswers = i;
    }
    /**
     * Returns the live array, so writes through it change the stored IDs until deleteQIDs swaps in
     * a new one.
     */
    public int[] getQuestionIDs() {
    	return _qIDs;
    }
    public int getQuestionID(int i) {
    	return _qIDs[i];
    }
    public void addQuestionID(int pos, int val) {
    	this._qIDs[pos] = val;
    }
    public String getDBName() {
    	return _dbName;
    }
    
    /**
     * Allocates a fresh zero-filled array of max slots instead of clearing in place, so arrays
     * fetched earlier keep their old contents.
     */
    public void deleteQIDs() {
    	_qIDs = new int[max];
    }
}
