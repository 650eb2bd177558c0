package fenvedex.quiz.hawaiidl;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataBaseHelper extends SQLiteOpenHelper{
 
	private static String DB_PATH;
    /**
     * Read once when the class loads, so it depends on the Globals singleton being usable at that
     * point; later changes to the name are not picked up.
     */
    private static String DB_NAME = Globals.getInstance().getDBName();
    
    
    private SQLiteDatabase myDataBase; 
 
    private final Context myContext;
    private final int newVersion, currentVersion;
    
	   /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     */
    public DataBaseHelper(Context context, int cVersion, int nVersion) {
 
    	super(context, DB_NAME, null, 1);
        this.myContext = context;
        this.newVersion = nVersion;
        this.currentVersion = cVersion;
        
        // Static and overwritten by every construction, so all helpers share the path from the
        // most recent context.
        DB_PATH = context.getDatabasePath(Globals.getInstance().getDBName()).toString();
    }	
 
  /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public boolean createDataBase() throws IOException{
 
    	// Any failure while checking counts as "absent" and leads to a fresh copy from assets.
    	boolean dbExist = true;
    	try{
    		dbExist = checkDataBase();
    	}catch(Exception e){ 
    		dbExist = false;
    	}
 
    	if(!dbExist){
 
    		// Opening once makes the helper create the databases folder and an empty file at
    		// DB_PATH, so the FileOutputStream below has somewhere to write; closing first means
    		// the copy replaces a file the helper no longer holds open.
    		this.getReadableDatabase();
    		this.close();
    		try {
    			
    			copyDataBase();
    		} catch (IOException e) {
        		throw new Error("Error copying database");
        	}
    	}
    	this.close();
    	// True means the file was already there; false means it was just copied from assets.
    	return dbExist;
 
    }
   
    
    private boolean checkDataBasealt(){
    	SQLiteDatabase checkDB = null;
    	try{
    		checkDB = SQLiteDatabase.openDatabase(DB_PATH, null,SQLiteDatabase.OPEN_READONLY);
    	}catch(SQLiteException e){
    		//database does't exist yet.
    	}
    	if(checkDB != null){    		
    		checkDB.close();
    	}
    	return checkDB != null ? true : false;
    	}
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
    	// Checks existence only, so a file left half-written by an interrupted copy still counts
    	// as present and is never recopied.
    	return myContext.getDatabasePath(DB_NAME).exists();
    }
 
    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     * */
    private void copyDataBase() throws IOException{
    	
    	//Open your local db as the input stream
    	InputStream myInput = myContext.getAssets().open(DB_NAME);
 
    	// Path to the just created empty db
    	String outFileName = DB_PATH;
 
    	//Open the empty db as the output stream
    	OutputStream myOutput = new FileOutputStream(outFileName);
 
    	//transfer bytes from the inputfile to the outputfile
    	byte[] buffer = new byte[1024];
    	int length;
    	// read returns -1 at end of stream, which ends the loop.
    	while ((length = myInput.read(buffer))>0){
    		myOutput.write(buffer, 0, length);
    	}
 
    	//Close the streams
    	myOutput.flush();
    	myOutput.close();
    	myInput.close();
 
    }
 
    public void openDataBase() throws SQLException{
 
    	//Open the database
    	String myPath = DB_PATH;
    	myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 
    }
 
    @Override
	public synchronized void close() {
 
    	    // Set only by openDataBase, so it is null unless that was called.
    	    if(myDataBase != null)
    		    myDataBase.close();
 
    	    super.close();
 
	}
 
	@Override
	public void onCreate(SQLiteDatabase db) {
	 
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
