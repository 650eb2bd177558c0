/*
 * Shows the player's quiz statistics. It reads the first row of the score table to get the game
 * count, passes, average and best percentage. If at least one game was played, it draws the last
 * ten stored results from lastresults as a chart of ten ImageView bars. Each bar is sized by
 * setIVParams, then corrected by checkHeight, and colored green when its result reaches
 * passedValue or red otherwise. The database, helper and cursors opened in onCreate are closed in
 * both branches before it returns.
 */
package fenvedex.quiz.hawaiidl;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class Statistics extends Activity {

	Context context;
	Button button;

	private String database;
	SQLiteDatabase myDataBase;

	/**
	 * Threshold a result must reach, compared with >=, to count as passed and get a green bar.
	 */
	int passedValue = 72;
	TextView gamesText, percentText, averageText, headlineText, passedText;
	ImageView balken1, balken2, balken3, balken4, balken5, balken6, balken7, balken8,
			balken9, balken10;
	LinearLayout ll, llall;
	Button reset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.statistics);

		gamesText = findViewById(R.id.cGames);
		percentText = findViewById(R.id.cPercent);
		averageText = findViewById(R.id.average);
		headlineText = findViewById(R.id.headlineChart);
		passedText = findViewById(R.id.bestanden);
		balken1 = findViewById(R.id.balken1);
		balken2 = findViewById(R.id.balken2);
		balken3 = findViewById(R.id.balken3);
		balken4 = findViewById(R.id.balken4);
		balken5 = findViewById(R.id.balken5);
		balken6 = findViewById(R.id.balken6);
		balken7 = findViewById(R.id.balken7);
		balken8 = findViewById(R.id.balken8);
		balken9 = findViewById(R.id.balken9);
		balken10 = findViewById(R.id.balken10);
		ll = findViewById(R.id.llbalken);
		llall = findViewById(R.id.ll);

		DataBaseHelper myDBHelper = new DataBaseHelper(context, 1, 1);
		SQLiteDatabase myDB = myDBHelper.getWritableDatabase();

		Cursor c = myDB.rawQuery("SELECT * FROM score", null);
		// Only the first row of score is read, so the table is expected to hold one summary row.
		c.moveToPosition(0);
		int highINT = c.getColumnIndex("high");
		int averageINT = c.getColumnIndex("average");
		int counterINT = c.getColumnIndex("counter");
		int passedINT = c.getColumnIndex("passed");
		double high = c.getDouble(highINT);
		double average = c.getDouble(averageINT);
		int counter = c.getInt(counterINT);
		int passed = c.getInt(passedINT);
		// Formats with at most two decimals: 83.456 becomes "83.46" and 80.0 becomes "80".
		DecimalFormat df = new DecimalFormat("#.##");
		String calc = df.format(average);
		String calc2 = df.format(high);

		if (counter > 0) {
			// Appends the value in bold to the label text that the layout already holds;
			// percentText gets the formatted average and averageText the formatted high.
			gamesText.setText(Html.fromHtml(gamesText.getText() + " <b>" + counter
					+ "</b>"));
			passedText.setText(Html.fromHtml(passedText.getText() + " <b>" + passed
					+ "/" + counter + "</b>"));
			percentText.setText(Html.fromHtml(percentText.getText() + " <b>" + calc
					+ " %</b>"));
			averageText.setText(Html.fromHtml(averageText.getText() + " <b>" + calc2
					+ " %</b>"));

			// Newest rows come first, so results[0] is the most recent exam.
			Cursor lastresults = myDB.rawQuery(
					"SELECT * FROM lastresults ORDER BY ID DESC LIMIT 10", null);
			// -1 marks a slot without a stored result
			double results[] = {-1,-1,-1,-1,-1,-1,-1,-1,-1,-1};
			int valueINT = lastresults.getColumnIndex("value");
			// With fewer than ten stored rows, the trailing slots keep -1.
			for (int i=0;i<lastresults.getCount();i++){
				lastresults.moveToPosition(i);
				results[i] = lastresults.getDouble(valueINT);
			}

			// Width in dp kept free of bars: 240 on screens wider than 480 px, otherwise 115.
			int balkenBreite = 0;
			if (getScreenWidth() > 480) {
				balkenBreite = 240;
			} else {
				balkenBreite = 115;
			}
			// A layout whose bar container is tagged "normal" always uses 115.
			if (((String) ll.getTag()).equals("normal")) {
				balkenBreite = 115;
			}
			final float scale = getApplicationContext().getResources()
					.getDisplayMetrics().density;

			// The remaining pixel width is split into ten bars; for example, a width of 1080,
			// density 3 and 240 dp give (1080 - 720) / 10 = 36 px per bar.
			int imagebreite = (getScreenWidth() - ((int) (balkenBreite * scale))) / 10;
			int imagehoehe = 0;

			for (int i=0;i<10;i++){
				// Truncated to a whole number before scaling, so a result of 79.9 is drawn as 79.
				int result = (int) results[i];
				int value = 0;
				// Passed when the score reaches passedValue, as on the result screen: 72 passes,
				// 71.9 fails.
				if (results[i]>=passedValue){
					value = 1;
				}
				else {
					value = 0;
					
				}
				// Height is (int)(result * density) * 1.5. At density 2, a result of 80 gives 240
				// px, a 0 gives 0 (later drawn as a gray 2 px bar), and an empty slot of -1 gives
				// -3 (later set to 0).
				imagehoehe = (int) ((int) (result * scale)*1.5);
					// Index i goes to balken(10 - i), so the oldest of the ten is drawn in balken1
					// and the newest in balken10; red is set first and replaced by green for a
					// pass.
					if (i==9){
						setIVParams(balken1, imagebreite, imagehoehe);
						balken1.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken1.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken1);
					}
					if (i==8){
						setIVParams(balken2, imagebreite, imagehoehe);
						balken2.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken2.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken2);
					}
					if (i==7){
						setIVParams(balken3, imagebreite, imagehoehe);
						balken3.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken3.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken3);
					}
					if (i==6){
						setIVParams(balken4, imagebreite, imagehoehe);
						balken4.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken4.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken4);
					}
					if (i==5){
						setIVParams(balken5, imagebreite, imagehoehe);
						balken5.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken5.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken5);
					}
					if (i==4){
						setIVParams(balken6, imagebreite, imagehoehe);
						balken6.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken6.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken6);
					}
					if (i==3){
						setIVParams(balken7, imagebreite, imagehoehe);
						balken7.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken7.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken7);
					}
					if (i==2){
						setIVParams(balken8, imagebreite, imagehoehe);
						balken8.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken8.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken8);
					}
					if (i==1){
						setIVParams(balken9, imagebreite, imagehoehe);
						balken9.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken9.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken9);
					}
					if (i==0){
						setIVParams(balken10, imagebreite, imagehoehe);
						balken10.setBackgroundColor(Color.parseColor("#87091E"));
						if (value==1){
							balken10.setBackgroundColor(Color.parseColor("#4E9338"));
						}
						checkHeight(imagehoehe, imagebreite, balken10);
					}
			
			}

			// Cursors must be closed before the database and helper.
			c.close();
			lastresults.close();
			myDB.close();
			myDBHelper.close();
		} else {
			// When no games are counted, the figures, headline and whole chart area are hidden and
			// only this message stays.
			gamesText.setText("You didn't take an exam.");
			percentText.setVisibility(LinearLayout.GONE);
			averageText.setVisibility(LinearLayout.GONE);
			headlineText.setVisibility(LinearLayout.GONE);
			passedText.setVisibility(LinearLayout.GONE);
			llall.setVisibility(LinearLayout.GONE);
			// The lastresults cursor is never opened on this path, so only the score cursor is
			// closed.
			c.close();
			myDB.close();
			myDBHelper.close();
		}
	}

	/**
	 * Gives all ten bars the same width, a fixed 50 px height and the same 4 px right margin that
	 * setIVParams uses.
	 */
	private void setBalkenWidth(int width) {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, 50);
		lp.setMargins(0, 0, 4, 0);
		balken1.setLayoutParams(lp);
		balken2.setLayoutParams(lp);
		balken3.setLayoutParams(lp);
		balken4.setLayoutParams(lp);
		balken5.setLayoutParams(lp);
		balken6.setLayoutParams(lp);
		balken7.setLayoutParams(lp);
		balken8.setLayoutParams(lp);
		balken9.setLayoutParams(lp);
		balken10.setLayoutParams(lp);
	}

	@SuppressWarnings("deprecation")
	int getScreenWidth() {
		// Returns the default display's width in pixels, which the bar arithmetic in onCreate
		// relies on.
		return getWindowManager().getDefaultDisplay().getWidth();
	}

	@Override
	public void onBackPressed() {
		// Leaving this screen opens QuizActivity with request code 111 and then finishes this
		// activity.
		Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
		startActivityForResult(intent, 111);
		onDestroy();
		finish();
	}

	/**
	 * Sizes are in pixels; the 4 px right margin spaces the bars apart.
	 */
	private void setIVParams(ImageView balken, int imagebreite, int imagehoehe){
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imagebreite, imagehoehe);
		lp.setMargins(0, 0, 4, 0);
		balken.setLayoutParams(lp);
	}
	
	/**
	 * A zero-height bar would vanish, so it is drawn 2 px high in gray instead; a negative height,
	 * from a slot without a result, is given zero height.
	 */
	private void checkHeight(int imagehoehe, int imagebreite, ImageView balken){
		if (imagehoehe==0){
			balken.setBackgroundColor(Color.GRAY);
			imagehoehe=2;
			setIVParams(balken, imagebreite, imagehoehe);
		}
		// Zero was already raised to 2 above, so this only catches negative heights.
		if (imagehoehe<0){
			setIVParams(balken, imagebreite, 0);
		}
	}
	
	/**
	 * Empty: reselecting a tab changes nothing here.
	 */
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	/**
	 * Empty: selecting a tab changes nothing here.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

	/**
	 * Empty: unselecting a tab changes nothing here.
	 */
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		
	}

}
