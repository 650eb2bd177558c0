/*
 * Shows three toggles for sound, timer and answer display, set from the Globals flags, and a
 * button that wipes quiz progress. Toggle changes are collected only when the activity is
 * destroyed. At that point saveOptions writes each toggle to both Globals and the options table,
 * opening one database connection per option.
 */
package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

public class Optionen extends Activity {
	Button deleteAll;
	Button deleteList;
	ToggleButton timer;
	ToggleButton sound;
	ToggleButton correctanswer;
	TextView headline;
	Context context;
	SQLiteDatabase myDataBase;
	private String database;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	context = this;
    	setContentView(R.layout.optionen);
    	sound = findViewById(R.id.soundtoggle);
    	timer = findViewById(R.id.timertoggle);
    	correctanswer = findViewById(R.id.answertoggle);
    	deleteAll = findViewById(R.id.bdeleteAll);
    	// Runs before the Globals flags are read below, so the toggles show whatever state it
    	// leaves there.
    	QuizActivity.getAndSavePreferredOptions();
    	
    	// Only a true flag changes a toggle; otherwise the toggle keeps the state it has from the
    	// layout.
    	if (Globals.getInstance().getSoundPref()) {
			sound.setChecked(true);
		}	else if (Globals.getInstance().getSoundPref()) {
			sound.setChecked(false);
		}
		if (Globals.getInstance().getTimerPref()) {
			timer.setChecked(true);
		}	else if (Globals.getInstance().getTimerPref()) {
			timer.setChecked(false);
		}
		if (Globals.getInstance().getAnswerPref()) {
			correctanswer.setChecked(true);
		}	else if (Globals.getInstance().getAnswerPref()) {
			correctanswer.setChecked(false);
		}

    	deleteAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reset all progress: answered questions, scores and last results
				DataBaseHelper dbh = new DataBaseHelper(context, 1, 1);
				SQLiteDatabase myDB = dbh.getWritableDatabase();
				// Clears the question flags, the score counters and the lastresults table over one
				// connection; the options table is untouched, so the toggle settings survive the
				// reset.
				String query = "UPDATE questions " + "SET answered=0, correct=0";
				myDB.execSQL(query);
				query = "UPDATE score " + "SET average=0,high=0,counter=0, passed=0";
				myDB.execSQL(query);
				query = "DELETE FROM lastresults";
				myDB.execSQL(query);
				myDB.close();
				dbh.close();
				
				// Disabled and dimmed after one use, so the reset cannot run twice until the
				// screen is opened again.
				deleteAll.setClickable(false);
				deleteAll.setText("deleted");
				deleteAll.setAlpha(0.5f);
			}
		});
    }
    
    public void saveOptions() {
    	// Each toggle is stored as 1 when checked and 0 when not; for example, a checked timer
    	// sets the timer flag true and writes timer=1.
    	if (sound.isChecked()) {
    		Globals.getInstance().setSoundPref(true);
    		Globals.getInstance().saveSoundOptionInDB(context, 1);
    		
    	}	else {
    		Globals.getInstance().setSoundPref(false);
    		Globals.getInstance().saveSoundOptionInDB(context, 0);
    	}
    	if (timer.isChecked()) {
    		Globals.getInstance().setTimerPref(true);
    		Globals.getInstance().saveTimerOptionInDB(context, 1);
    	}	else {
    		Globals.getInstance().setTimerPref(false);
    		Globals.getInstance().saveTimerOptionInDB(context, 0);
    	}
    	if (correctanswer.isChecked()) {
    		Globals.getInstance().setAnswerPref(true);
    		Globals.getInstance().saveAnswerOptionInDB(context, 1);
    	}	else {
    		Globals.getInstance().setAnswerPref(false);
    		Globals.getInstance().saveAnswerOptionInDB(context, 0);
    	}

    	
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
		// Saving here means the settings are written once, when the screen is left, rather than on
		// each toggle tap.
		saveOptions();
    }
}
