/*
 * Runs a multiple-choice quiz one question per Activity instance, reading the question, its four
 * answers and an optional image from an SQLite database. When started from Level it first draws
 * qCount random question IDs into Globals; each later instance is started by the previous one with
 * the next position and the timer state as extras. Tapping an answer goes through checkAnswer,
 * which scores into Globals, plays a sound and reveals Next. Next either opens the following
 * Question or, after the last one, shows a loaded interstitial ad and then Result with score,
 * count and time. A banner ad, a chronometer and an image dialog run alongside.
 */
package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Question extends Activity {

	/**
	 * Set only by the load callback in onCreate and cleared once shown, so a non-null value means
	 * an ad is ready to show.
	 */
	private InterstitialAd interstitialAd;

	// Ad
	FrameLayout adContainer;
	AdView adView;
	/**
	 * Interstitial ad unit ID read from string resources in onCreate.
	 */
	String adIDinter;

	RelativeLayout relheader;

	/**
	 * 1-based position (1 to 4) of the correct answer among the answer rows; it stays 0 if no row
	 * is marked correct, so no button matches.
	 */
	int correctanswer;
	// Layout
	Button b1, b2, b3, b4;
	Button next;
	Button cancel;
	TextView qnumber;
	TextView question;
	TextView twquestion;

	private String database;
	MediaPlayer wrong;
	MediaPlayer right;

	// counter
	int qCount;
	/**
	 * 1-based position of this question within the quiz, replaced by the "qid" extra when the
	 * caller is Question.
	 */
	int qid = 1;
	Context context;

	// question Image
	ImageView qIMG, lupe;

	boolean clicked = false;

	/**
	 * Vertical padding, 15dp converted to pixels in onCreate, e.g. 30 at density 2; it is
	 * reapplied after background changes because a new background can replace the view's padding
	 * with the drawable's own.
	 */
	float px;
	/**
	 * Horizontal padding, 7dp in pixels, e.g. 14 at density 2.
	 */
	float px2;

	// Adaptive BannerAd
	AdRequest adRequest;

	// Options
	boolean playsound;
	boolean showtimer;
	boolean showcorrectanswer;

	Chronometer t;
	/**
	 * Chronometer base captured when an answer is tapped and passed on, so the next question's
	 * chronometer keeps counting from the quiz start.
	 */
	long elapsed = 0;

	/**
	 * Quiz duration in whole seconds, sent to Result.
	 */
	static float time;
	static float currentTime;

	//SQLite
	SQLiteDatabase myDataBase;

	String apppackage = "fenvedex.quiz.hawaiidl";
	String TAG = "test";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.question);

		showcorrectanswer = false;

		adContainer = findViewById(R.id.adContainer);

		relheader = findViewById(R.id.relheader);
		twquestion = findViewById(R.id.question);

		// Needed before the interstitial load call below.
		adIDinter = getResources().getString(R.string.adIDinter);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

		// Queued on the container so the banner is built after onCreate returns and the container
		// is attached.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				loadBanner();
			}
		});


		// Load an ad
		adRequest = new AdRequest.Builder().build();

		// The ad loads in the background; if it is not back by the last question's Next tap,
		// Result opens without an ad.
		InterstitialAd.load(this,adIDinter, adRequest,new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The interstitialAd reference will be null until
				// an ad is loaded.

				Question.this.interstitialAd = interstitialAd;
				Log.i("TAG", "onAdLoaded");

			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				Log.i("TAG", loadAdError.getMessage());
				interstitialAd = null;
			}
		});



		//get sound pref
		if (qid == 1){
			// qid still holds its initial 1 here, so this block runs on every creation and
			// re-reads the options and sound players each time.
			QuizActivity.getAndSavePreferredOptions();
			playsound=Globals.getInstance().getSoundPref();
			showtimer=Globals.getInstance().getTimerPref();
			showcorrectanswer = Globals.getInstance().getAnswerPref();


			t = findViewById(R.id.chrono);
			t.setVisibility(View.INVISIBLE);

			if (showtimer){
				t.setVisibility(View.VISIBLE);
				t.setBase(SystemClock.elapsedRealtime());
				t.start();

			}
			wrong = MediaPlayer.create(this, R.raw.wrong);
			right = MediaPlayer.create(this, R.raw.yes);

		}

		// Only a caller set through startActivityForResult is visible here, which is how Level and
		// earlier Question instances start this screen; the database is opened only in this case.
		if (getCallingActivity() != null) {
			if (getCallingActivity().getClassName().equals("fenvedex.quiz.hawaiidl.Question")) {
				Intent i = getIntent();
				// Falls back to 999 if the extra is absent.
				qid = i.getIntExtra("qid", 999);
				if (showtimer){
					time = i.getFloatExtra("time", 0);
					// This local reads the extra; the elapsed field is set only later in
					// checkAnswer.
					long elapsed = i.getLongExtra("elapsed", 999);
					t.setBase(elapsed);
					t.start();
				}
			}
			database = getDatabasePath(Globals.getInstance().getDBName()).getPath();
			myDataBase = SQLiteDatabase.openDatabase(database,null,SQLiteDatabase.OPEN_READWRITE);

		}

		context = this;

		// Number of questions in this quiz, shared through Globals.
		qCount = Globals.getInstance().getQCount();

		if (getCallingActivity() != null) {
			// Only the first question, started from Level, picks the question set; later instances
			// reuse the IDs stored in Globals.
			if (getCallingActivity().getClassName().equals("fenvedex.quiz.hawaiidl.Level")){
				// Create Question ID from selected Question Count; (1 from #questions)
				String randomquery = "SELECT * FROM questions ORDER by random() LIMIT " + qCount;
				// SQLite's random() ordering with a LIMIT yields qCount distinct random questions
				// in one query.
				Cursor randomcur = myDataBase.rawQuery(randomquery,null);

				randomcur.moveToPosition(0);
				int ID = randomcur.getColumnIndex("questionID");
				// This local String shadows the int field; each row's questionID is parsed and
				// stored at positions 1 to qCount, e.g. position 3 gets the third random row.
				String qid = "0";
				for (int i = 1; i <= qCount; i++){
					randomcur.moveToPosition(i-1);
					qid = randomcur.getString(ID);
					Globals.getInstance().addQuestionID(i , Integer.parseInt(qid));
				}
				randomcur.close();
			}
		}

		b1 = findViewById(R.id.answer1);
		b2 = findViewById(R.id.answer2);
		b3 = findViewById(R.id.answer3);
		b4 = findViewById(R.id.answer4);

		//button next Question
		next = findViewById(R.id.button1);
		next.setVisibility(View.INVISIBLE);

		cancel = findViewById(R.id.cancel);
		qIMG = findViewById(R.id.qIMG);
		lupe = findViewById(R.id.lupe);

		int padding = 15;
		int padding2 = 7;

		Resources r = getResources();
		px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				padding, r.getDisplayMetrics());
		px2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				padding2, r.getDisplayMetrics());

		//qnumber
		qnumber = findViewById(R.id.q_number);
		// E.g. "Question 3/10" for the third of ten questions.
		qnumber.setText("Question " + qid + "/" + qCount);

		question = findViewById(R.id.question);
		question.setSingleLine(false);

		//get current questionID from global array
		int questionID =  Globals.getInstance().getQuestionID(qid);

		// Both queries are built by concatenating the integer ID from Globals.
		String questionselect = "SELECT * FROM questions WHERE questionID=" + questionID;
		String answerselect = "SELECT * FROM answers WHERE questionID=" + questionID + " ORDER BY answerID";

		Cursor listcursor = myDataBase.rawQuery(questionselect,null);
		listcursor.moveToPosition(0);

		int qtext = listcursor.getColumnIndex("question");

		String questionText = listcursor.getString(qtext);

		// Ordering by answerID fixes which answer lands on which button from one showing to the
		// next.
		Cursor listcursorA = myDataBase.rawQuery(answerselect,null);
		listcursorA.moveToPosition(0);

		//question Text
		question.setText(questionText);

		int answer = listcursorA.getColumnIndex("answer");
		int correct = listcursorA.getColumnIndex("correct");

		// Each of the four rows is checked in turn, so if several are marked "1" the last one
		// wins, e.g. rows 2 and 4 give correctanswer 4.
		String answa = listcursorA.getString(answer);
		if (listcursorA.getString(correct).equals("1")){
			correctanswer = 1;
		}

		listcursorA.moveToPosition(1);
		String answb = listcursorA.getString(answer);
		if (listcursorA.getString(correct).equals("1")){
			correctanswer = 2;
		}

		listcursorA.moveToPosition(2);
		String answc = listcursorA.getString(answer);
		if (listcursorA.getString(correct).equals("1")){
			correctanswer = 3;
		}

		listcursorA.moveToPosition(3);
		String answd = listcursorA.getString(answer);
		if (listcursorA.getString(correct).equals("1")){
			correctanswer = 4;
		}

		int textqIMG = listcursor.getColumnIndex("image");
		String qimg = listcursor.getString(textqIMG);
		// An image value of "no" means the question has no picture, leaving qIMG as the layout
		// defines it.
		if (!qimg.equals("no")) {
			qIMG.setVisibility(View.VISIBLE);
			changeQImg(qimg,questionText);
		}

		listcursor.close();
		listcursorA.close();
		// All data is copied into local strings first, so the database is closed before the
		// buttons are filled.
		myDataBase.close();

		b1.setText(answa);
		b2.setText(answb);
		b3.setText(answc);
		b4.setText(answd);

		b1.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b2.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b3.setPadding((int) px2, (int) px, (int) px2, (int) px);
		b4.setPadding((int) px2, (int) px, (int) px2, (int) px);

		b1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkAnswer(v,1);

			}

		});

		b2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkAnswer(v,2);
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkAnswer(v,3);
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				checkAnswer(v,4);
			}
		});

		//change button label at the last question
		if (qid >= qCount){
			// On the last question Next shows a results arrow instead.
			next.setBackground(getResources().getDrawable(R.drawable.arrow_ergebnis150));
		}

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Called directly to destroy the banner and release both sound players before
				// leaving this screen.
				onDestroy();
				if (qid>=qCount){

					//show results
					final Intent intent2 = new Intent(v.getContext(), Result.class);
					// These extras are set again on each path below, and time is computed before
					// the ad is shown.
					intent2.putExtra("cAnswers", Globals.getInstance().getCorrectAnswers());
					intent2.putExtra("qCount", qCount);
					if (showtimer){
						t.stop();
						// Long division gives whole seconds before storing as float, e.g. 83,500
						// ms becomes 83.
						time = (SystemClock.elapsedRealtime() - t.getBase())/1000;
						intent2.putExtra("time",time);
					}
					// The callback is attached right after show; Result starts only when the ad is
					// dismissed or fails, so the ad is never covered by the next screen.
					if (interstitialAd != null) {
						interstitialAd.show(Question.this);
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.d(TAG, "The ad was dismissed.");
								// time was already computed before show, so it is reused here
								// rather than recomputed after the ad.
								intent2.putExtra("cAnswers", Globals.getInstance().getCorrectAnswers());
								intent2.putExtra("qCount", qCount);
								if (showtimer){
									t.stop();
									intent2.putExtra("time",time);
								}
								startActivity(intent2);
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// Called when fullscreen content failed to show.
								Log.i(TAG, "The ad failed to show.");
								intent2.putExtra("cAnswers", Globals.getInstance().getCorrectAnswers());
								intent2.putExtra("qCount", qCount);
								if (showtimer){
									t.stop();
									time = (SystemClock.elapsedRealtime() - t.getBase())/1000;
									intent2.putExtra("time",time);
								}
								startActivity(intent2);
							}

							// Clearing the reference makes later checks see no ready ad.
							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								// Make sure to set your reference to null so you don't
								// show it a second time.
								interstitialAd = null;
							}
						});
					} else {
						Log.i(TAG, "The interstitial ad wasn't ready yet.");
						intent2.putExtra("cAnswers", Globals.getInstance().getCorrectAnswers());
						intent2.putExtra("qCount", qCount);
						if (showtimer){
							t.stop();
							time = (SystemClock.elapsedRealtime() - t.getBase())/1000;
							intent2.putExtra("time",time);
						}
						startActivity(intent2);
					}
				} else {
					// Intermediate questions pass the next position and the captured chronometer
					// base.
					final Intent intent = new Intent(v.getContext(), Question.class);
					intent.putExtra("qid", qid + 1);

					if (showtimer){
						intent.putExtra("elapsed", elapsed);
						intent.putExtra("time", time);
					}

					// Started for result so the new instance sees Question as its caller and reads
					// the extras; finish removes this one so one question screen stays on the
					// stack.
					startActivityForResult(intent,998);
					finish();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			}
		});

		// Cancel clears the shared quiz count, question IDs and score before returning to the quiz
		// menu.
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final Intent intent = new Intent(v.getContext(), QuizActivity.class);

				Globals.getInstance().setQCount(0);
				Globals.getInstance().deleteQIDs();
				Globals.getInstance().setCorrectAnswers(0);
				if (adView != null) {
					adView.destroy();
				}
				finish();
				startActivity(intent);
			}
		});
	}

	/**
	 * ID is the tapped button's 1-based position, compared with correctanswer.
	 */
	void checkAnswer (View v, int ID){

		// Only the first tap counts; clicked is never reset, so further taps on this screen do
		// nothing.
		if (!clicked) {
			clicked=true;

			if (showtimer){
				// Next is invisible until this method runs, so the base is always captured before
				// Next can be tapped.
				elapsed = t.getBase();
			}

			next.setVisibility(View.VISIBLE);

			if (correctanswer==ID){
				if (playsound) {
					right.start();
				}
				// A correct tap leaves the other buttons clickable, but the clicked flag already
				// ignores them.
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				v.setPadding((int) px2, (int) px, (int) px2, (int) px);


				Globals.getInstance().setCorrectAnswers(Globals.getInstance().getCorrectAnswers() + 1);
			} else {
				v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				// A wrong tap disables all four buttons.
				b1.setClickable(false);
				b2.setClickable(false);
				b3.setClickable(false);
				b4.setClickable(false);
				v.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_red));

				if (playsound) {
					wrong.start();
				}

				// The green highlight on the right answer appears only when that option is
				// enabled.
				if (showcorrectanswer) highlightCorrectAnswer();
				v.setPadding((int) px2, (int) px, (int) px2, (int) px);
			}
		}
	}

	/**
	 * Matches no case when correctanswer is 0, so nothing is highlighted.
	 */
	private void highlightCorrectAnswer() {
		switch (correctanswer){
			case 1:
				b1.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				b1.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 2:
				b2.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				b2.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 3:
				b3.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				b3.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
			case 4:
				b4.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_green));
				b4.setPadding((int) px2, (int) px, (int) px2, (int) px);
				break;
		}
	}

	/**
	 * Loads images/<name>.jpg from the assets folder and logs the message of an IOException.
	 */
	private void changeQImgOLD (String imagename) {

		try {
			// get input stream
			InputStream ims = getAssets().open("images/" + imagename + "" +
					".jpg");
			// load image as Drawable
			Drawable d = Drawable.createFromStream(ims, null);
			// set image to ImageView
			qIMG.setImageDrawable(d);
		} catch(IOException ex) {
			Log.e("", ex.getMessage());
		}

	}

	/**
	 * Looks the image up by name among this package's drawable resources; tapping the picture
	 * opens it in a dialog.
	 */
	private void changeQImg (String imagename,String text) {

		final int imageResource = this.getResources().getIdentifier(imagename, "drawable", apppackage);

		final Drawable image = getResources().getDrawable(imageResource);

		qIMG.setVisibility(View.VISIBLE);
		lupe.setVisibility(View.VISIBLE);
		qIMG.setImageDrawable(image);

		qIMG.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The title drops the first character of the name and upper-cases the rest, e.g.
				// "b3" gives "Figure 3".
				showToast(context,"Figure " + imagename.substring(1).toUpperCase(),"",imageResource, image);

			}
		});
	}

	int getScreenHeight(){
		Display display = getWindowManager().getDefaultDisplay();
		return display.getHeight();
	}

	int getScreenWidth(){
		Display display = getWindowManager().getDefaultDisplay();
		return display.getWidth();
	}

	/**
	 * Questions over 110 characters keep their size; 96 to 110 shrink by a seventh (21 becomes
	 * 18), under 45 grow by a tenth (20 becomes 22), and the rest use the given size in the
	 * default sp unit.
	 */
	private void setTextSize(String mystring, float textsize) {

		int stringlength = mystring.length();

		if (mystring.length()<=110){

			if (mystring.length()>95){

				question.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textsize - textsize/7);
			} else if (mystring.length()<45) {

				question.setTextSize(TypedValue.COMPLEX_UNIT_DIP,textsize + textsize/10);

			} else
				question.setTextSize(textsize);


		}
	}

	/**
	 * Anchored adaptive banners take their width in dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// E.g. 1080 pixels at density 2.75 gives 392 after truncation.
		int adWidth = (int) (widthPixels / density);

		// Return the responsive banner size.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,adWidth);
	}

	private void loadBanner() {
		adView = new AdView(this);
		String adID = getResources().getString(R.string.adID);
		adView.setAdUnitId(adID);
		// Clearing the container first keeps only one AdView in it.
		adContainer.removeAllViews();
		adContainer.addView(adView);

		// Set the adaptive ad size to the ad view.
		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);

		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("14382491863AD524D51C1A60D4517B60");

		RequestConfiguration configuration =
				new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
		// The test-device configuration is set before loadAd so it applies to this request.
		MobileAds.setRequestConfiguration(configuration);

		// Start loading the ad in the background.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	/**
	 * Shows the image in a themed AlertDialog whose custom title holds the inflated imagebox
	 * layout; only answImg is shown.
	 */
	private void showToast(Context context, String question,
						   String mycomment, int answImg, Drawable drawable) {


		ContextThemeWrapper ctw = new ContextThemeWrapper( this, R.style.CustomDialogTheme);
		// The empty listener is enough because a positive button dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw).setPositiveButton("Hide",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		// An empty FrameLayout fills the content area, so only the title view shows the image.
		builder.setView(new FrameLayout(context));
		AlertDialog dialog = builder.create();

		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.imagebox, null);

		ImageView qimg = v.findViewById(R.id.qimageinbox);
		qimg.setImageResource(answImg);

		dialog.setCustomTitle(v);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();


	}



	/**
	 * Also invoked directly from the Next handler, so the banner and players may already have been
	 * released when the system calls it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}

		// Any exception from stopping or releasing the players is caught and ignored.
		try {
			if (right != null) {
				right.stop();
				right.release();
			}
			if (wrong != null) {
				wrong.stop();
				wrong.release();
			}
		} catch (Exception e){}
	}


	/**
	 * Back does nothing, so the screen is left only through Next or Cancel.
	 */
	@Override
	public void onBackPressed()
	{
	}

}
