/*
 * Shows the result of a finished quiz and records it in the score database. It reads correct
 * answers, question count and optional time from the starting intent, works out a percentage, and
 * picks a rating image and text plus a green or red progress bar around a 72% pass mark. Next it
 * raises the game counter, updates the pass count, high score and running average in the score
 * table, and appends the result to lastresults. It also resets the question count, question IDs
 * and correct-answer count in Globals, and both buttons lead back to Level.
 */
package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Result extends Activity{

	// Display components
	RelativeLayout rele1, rele2;
	TextProgressBar pbgreen;
	TextProgressBar pbred;
	TextProgressBar pbE1green;
	TextProgressBar pbE1red;
	TextProgressBar pbE3green;
	TextProgressBar pbE3red;
	TextView t1, t2, t3, ttimeAlert, t3b, t4, t5, allElements, headline2, headlinex, bewertung, headlineoben, ttime;
	ImageView headerlogo, bewImg;
	Button b1, statistic, cancel, ueben;


	/**
	 * Stays 0 unless the timer preference is on, and 0 keeps the time line hidden.
	 */
	float time = 0;

	// Values
	int passValue = 72, colorgreen, colorred;
	Context context;
	private String database;
	String type;
	
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);

		this.context = this;
		
		colorgreen = Color.parseColor("#14782f");
		colorred = Color.RED;
		

		// Cleared here so the next quiz starts with no counted or recorded questions.
		Globals.getInstance().setQCount(0);
		Globals.getInstance().deleteQIDs();

		pbgreen = findViewById(R.id.pbar1green);
		pbgreen.setTextSize(16);
		pbred = findViewById(R.id.pbar1red);
		pbred.setTextSize(16);
		bewertung = findViewById(R.id.bewertung);
		allElements = findViewById(R.id.allElements);
		t1 = findViewById(R.id.cAnswers);
		ttime = findViewById(R.id.ttime);
		ttimeAlert= findViewById(R.id.ttimeAlert);
		
		ttime.setVisibility(View.INVISIBLE);

		t3 = findViewById(R.id.average);
		t3b = findViewById(R.id.comparison);
		t4 = findViewById(R.id.high);
		b1 = findViewById(R.id.newGame);
		cancel = findViewById(R.id.cancel);
		ueben = findViewById(R.id.ueben);
		bewImg = findViewById(R.id.bewImg);
		
		// Missing extras default to 99, which would read as 99 of 99, i.e. 100%.
		int cAnswers =getIntent().getIntExtra("cAnswers", 99);
		int qCount = getIntent().getIntExtra("qCount", 99);
		if(Globals.getInstance().getTimerPref())time = getIntent().getFloatExtra("time", 999);

		double rAnswers = cAnswers;

		b1.setText(getResources().getString(R.string.newgame));

		//***********   Formater for percentage  **********
		
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.getDefault());
		otherSymbols.setDecimalSeparator('.');
		DecimalFormat df = new DecimalFormat("#.##", otherSymbols);
		// Example: 22 of 30 gives 2200/30 = 73.333..., so percentagex is 73 and the rounded
		// percentage below is 73.33; the '.' separator keeps the formatted text readable by
		// parseDouble.
		double percentage = (((Double.parseDouble(df.format(rAnswers))*100)/qCount));
		// truncated value for progress and rating
		int percentagex = (int) percentage;
		DecimalFormat dg = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		percentage = Double.parseDouble(dg.format(percentage));
		
		// ************  Bewertungstext und Bild unter Smiley   *****************
		
		if(percentagex >= 40 && percentagex < passValue){
			bewImg.setImageResource(R.drawable.average);
			bewertung.setText(getResources().getString(R.string.feedback2));
		}else if(percentagex < 40){
			bewImg.setImageResource(R.drawable.bad);
			bewertung.setText(getResources().getString(R.string.feedback3));
		}
		
		//Spezifische Zielligen, Schwerpunkte und Zusammenfassung der richtigen Antworten**********
		t1.setText("You answered " + cAnswers + " out of " + qCount + " questions correctly!");

		if(Globals.getInstance().getTimerPref() && time != 0){
			ttime.setVisibility(View.VISIBLE);
			ttime.setText(Html.fromHtml("<b>Time:&nbsp;</b> " +getFormattedTimeStr(time)));
		}
		
		String percentString = new DecimalFormat("#.##").format(percentage);
		t1.append(Html.fromHtml("<br>That's <b>" + percentString + "%.</b>"));

		// The check uses the rounded percentage, while the bar gets the truncated value; a pass
		// shows the green bar, and anything lower shows the red one with larger text.
		if(percentage >= passValue){
			pbgreen.setVisibility(View.VISIBLE);
			pbgreen.setProgress(percentagex);
			pbgreen.setTextSize(16);
			pbgreen.setText(percentage + "%");
		}else{
			pbred.setVisibility(View.VISIBLE);
			pbred.setProgress(percentagex);
			pbred.setTextSize(26);
			pbred.setText(percentage + "%");
		}

		t3.setText("To pass the exam you have to answer at least " + passValue + "% correctly.");

		// For a 30-question exam, 24 or more correct (80%) shows the passed text, 23 or fewer the
		// failed text.
		if(qCount == 30){
			if(cAnswers < 24){
				t3.setText(Html.fromHtml(getResources().getString(R.string.failedText)));
			}else if(cAnswers > 23){
				t3.setText(Html.fromHtml(getResources().getString(R.string.passedText)));
			}
		}

		// ****Zahlen für Highscore und Durchschnitt!*********

		DataBaseHelper myDBHelper = new DataBaseHelper(context, 1, 1);
		SQLiteDatabase myDB = myDBHelper.getWritableDatabase();

		// The counter is raised first so it includes this game; e.g. an average of 60 over 4 games
		// plus 80 gives (60*4+80)/5 = 64.
		myDB.execSQL("UPDATE score SET counter=counter+1");
		Cursor c   =      myDB.rawQuery("SELECT * FROM score", null);
		c.moveToPosition(0);
		int highcol, averagecol, counter;
		double high, averagedb, average;

		highcol = c.getColumnIndex("high");
		averagecol = c.getColumnIndex("average");
		counter = c.getColumnIndex("counter");
		high = c.getDouble(highcol);
		averagedb = c.getDouble(averagecol);
		counter = c.getInt(counter);
		average = ((averagedb * (counter-1)) + percentage) / counter;
		String update = "UPDATE score SET passed=passed+1";
		if(percentage >= passValue) myDB.execSQL(update);

		// Compared with the rounded percentage, so the stored high has at most two decimals.
		if(high < percentage) myDB.execSQL("UPDATE score SET high=" + percentage);

		// Save this result
		
		myDB.execSQL("INSERT INTO lastresults (value) VALUES (" + percentage + ")");
		myDB.execSQL("UPDATE score SET average=" + average);

		c.close();
		myDB.close();
		
		b1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent startingIntent = new Intent((v.getContext()), Level.class);
				finish();
				startActivityForResult(startingIntent, 111);
				
			}});

		ueben.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent startingIntent = new Intent((v.getContext()), Level.class);
				startActivity(startingIntent);
				finish();
			}});
			
		// Reset only after the intent extras were read, so this screen's figures are unaffected.
		Globals.getInstance().setCorrectAnswers(0);

	}
	/**
	 * Fractional seconds are dropped: 45.9 gives "45 " plus the seconds string, and 125.7 gives
	 * m=2, rS=5, i.e. "2:05 " plus the minutes string.
	 */
	private String getFormattedTimeStr(float seconds){
		int s = (int)seconds;
		int m = -1;
		int rS = 0;
		String strS = "";
		boolean isMinute = false;
		String strMinute = getResources().getString(R.string.seconds);
		if(getMinutes(seconds) >= 1){
			rS = s % 60;
			m = getMinutes(seconds);
			strMinute = getResources().getString(R.string.minutes);
			strS = Integer.valueOf(rS).toString();
			isMinute = true;
		}
		String str = s + " " +  strMinute;
		if(isMinute){
			str = m + ":" + (strS.length()<2 ? "0" + strS : strS) + " " +  strMinute;
		}
		return str;
	}
	private int getMinutes(float seconds){
		// The cast applies to seconds before the division, so this is integer division that rounds
		// toward zero; anything under 60 seconds yields 0.
		int min = (int) seconds / 60;
		if(min >= 1)return min;else return 0;
	}
}
