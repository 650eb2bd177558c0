/*
 * Runs the quiz's start menu: it shows the main layout, stores the application context in a static
 * field, copies the database through DataBaseHelper and may show the rate-the-app dialog. After
 * onCreate returns it loads a banner and then an interstitial ad. The first button reaches Level
 * through the interstitial when a network is up and an ad is loaded, and otherwise opens it
 * directly; the other buttons open Optionen, Statistics and Infos. The field clickedOn is shared
 * between the click handler and the ad callbacks, so the right screen opens once the ad closes.
 * getAndSavePreferredOptions reads the saved options into Globals and needs onCreate to have run
 * first.
 */
package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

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

import hotchemi.android.rate.AppRate;
import hotchemi.android.rate.OnClickButtonListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QuizActivity extends Activity {

	Button b1, b2, b3, b4;
	
	public static int screenwidth, screenheight;
	
	/**
	 * Static so that getAndSavePreferredOptions can reach a Context. It holds the application, not
	 * the activity, and is only set once onCreate has run.
	 */
	static Context context;
	
	final String TAG = "HawaiiDLDebug";
	

	FrameLayout adContainer;
	/**
	 * Stays null until a load succeeds and is reset to null after the ad is dismissed or fails to
	 * show, so each loaded ad is shown at most once.
	 */
	private InterstitialAd interstitialAd;
	AdView adView;
	/**
	 * Records which button started the ad flow; showInterstitial and the dismissal callback
	 * compare it to choose the screen to open, and b1 sets it before either can run.
	 */
	String adIDinter, clickedOn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		this.context = getApplicationContext();
		
		adContainer = findViewById(R.id.adContainer);

		b1 = findViewById(R.id.button1);
		b2 = findViewById(R.id.button2);
		b3 = findViewById(R.id.button3);
		b4 = findViewById(R.id.button4);
		adIDinter = getResources().getString(R.string.adIDinter);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});
		// The Runnable runs on the UI thread after onCreate finishes; loadBanner must come first
		// because loadInterAd then replaces the global request configuration that loadBanner set.
		adContainer.post(new Runnable() {
			@Override
			public void run() {
				loadBanner();
				loadInterAd();}
		});
		// With repeat false the stored agree flag is kept; the dialog becomes eligible after 3
		// days installed and 3 launches.
		requestAppReview(false, 3, 3);

		// This catch handles only Exception subclasses, so the Error that copyDB throws on
		// IOException is not caught here.
		try{
            copyDB();
		}catch (Exception e){
            Log.d("database", "error copying database");
        }
		
		b1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			clickedOn = "test";
			// Without an active network, or with no interstitial loaded yet, Level opens at once
			// with no ad.
			if(isNetworkAvailable()){
				if(interstitialAd != null){
					showInterstitial();
				}else{
					Intent startingIntent = new Intent((v.getContext()), Level.class);
					startActivity(startingIntent);
				}
			}else{
				Intent startingIntent = new Intent((v.getContext()), Level.class);
				startActivity(startingIntent);
			}

			
			}});

		b2.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
						Intent startingIntent = new Intent((v.getContext()), Optionen.class);
						startActivity(startingIntent);

			}});
		
		b3.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent startingIntent = new Intent((v.getContext()), Statistics.class);
				// Started with request code 111.
				startActivityForResult(startingIntent, 111);
				
			}});
		
		b4.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent startingIntent = new Intent((v.getContext()), Infos.class);
				startActivity(startingIntent);
			}});
		
	}

	/**
	 * A flag is only ever set to true, so a stored value other than 1 leaves the current Globals
	 * value unchanged; only NullPointerException is caught.
	 */
	public static void getAndSavePreferredOptions(){

		try {
			DataBaseHelper myDBHelper = new DataBaseHelper(context, 1, 1);
			SQLiteDatabase myDB = myDBHelper.getWritableDatabase();

			myDBHelper.openDataBase();
			Cursor         c1   =      myDB.rawQuery("SELECT * FROM options", null);
			// Only the first row is read; an empty options table makes getInt throw an exception
			// that the NullPointerException handler does not catch.
			c1.moveToPosition(0);
			if(c1.getInt(c1.getColumnIndex("sound")) == 1) Globals.getInstance().setSoundPref(true);
			if(c1.getInt(c1.getColumnIndex("timer")) == 1) Globals.getInstance().setTimerPref(true);
			if(c1.getInt(c1.getColumnIndex("showAnswers")) == 1) Globals.getInstance().setAnswerPref(true);
			c1.close();
			myDB.close();
			myDBHelper.close();
		} catch (NullPointerException e) {
			Log.e("error", Objects.requireNonNull(e.getMessage()));
		}
	}

	/**
	 * The helper is closed only when createDataBase returns false; an IOException is turned into
	 * an Error that ends the caller.
	 */
	public void copyDB(){
	        DataBaseHelper myDBHelper = new DataBaseHelper(this, 0, 0);
	        
	        try{
	                boolean created = myDBHelper.createDataBase();
	                if(created == false) {
	                	myDBHelper.close();
	                }
	        } catch(IOException e) {
	        	Log.d("DBTEST", "FAILED");
	                throw new Error("Unable to create database");
	        }
	}
	/**
	 * When repeat is true the stored agree flag is cleared so the dialog can appear again; monitor
	 * counts this launch, and the dialog shows only once the install-day, launch-count and two-day
	 * remind conditions hold.
	 */
	public void requestAppReview(boolean repeat, int install, int launch){
		if(repeat)AppRate.with(this).clearAgreeShowDialog();
		AppRate.with(this)
				.setInstallDays(install)
				.setLaunchTimes(launch)
				.setRemindInterval(2)
				.setShowLaterButton(true)
				.setDebug(false)
				.setOnClickButtonListener(new OnClickButtonListener() { // callback listener.
					@Override
					public void onClickButton(int which) { }})
				.monitor();
		AppRate.showRateDialogIfMeetsConditions(this);
	}

	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density  = outMetrics.density;
		float adWidthPixels = outMetrics.widthPixels;

		// Converts pixels to dp for the adaptive banner, e.g. 1080 px at density 2.625 gives 411
		// dp after truncation.
		int adWidth = (int) (adWidthPixels / density);

		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	public void loadInterAd(){
		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("53EFB2CFBC588AB2224812A88BEC29F1");
		// The MobileAds request configuration is global. Because this runs after loadBanner, the
		// configuration left in effect has this test device ID.
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

		MobileAds.setRequestConfiguration(configuration);
		InterstitialAd.load(this,adIDinter, new AdRequest.Builder().build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The interstitialAd reference will be null until
						// an ad is loaded.
						QuizActivity.this.interstitialAd = interstitialAd;
						// The callbacks go on the freshly loaded ad before it can be shown, so
						// dismissal and show failure both lead to the target screen.
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								// Nothing here loads a new ad, so later b1 clicks open Level
								// directly until loadInterAd runs again.
								QuizActivity.this.interstitialAd = null;
								if(clickedOn.equals("test")){
									Intent startingIntent = new Intent(context, Level.class);
									startActivity(startingIntent);
								}else if(clickedOn.equals("50")){
									Intent startingIntent = new Intent(context, Optionen.class);
									startActivity(startingIntent);
								}
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								QuizActivity.this.interstitialAd = null;
								Log.d("TAG", "The ad failed to show.");
								// The field is already null, so showInterstitial takes its else
								// branch and opens the target screen instead of the ad.
								showInterstitial();
							}

							@Override
							public void onAdShowedFullScreenContent() {
								Log.d("TAG", "The ad was shown.");
							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						Log.i(TAG, loadAdError.getMessage());
						// No parameter shadows the name here, so this clears the activity's field
						// and b1 opens Level directly.
						interstitialAd = null;
					}
				});
	}

	private void showInterstitial() {
		// Show the ad if it's ready. Otherwise open the target screen directly.
		if (interstitialAd != null) {
			interstitialAd.show(this);
		} else {
			if(clickedOn.equals("test")){
				Intent startingIntent = new Intent(context, Level.class);
				startActivity(startingIntent);
			}else if(clickedOn.equals("50")){
				Intent startingIntent = new Intent(context, Optionen.class);
				startActivity(startingIntent);
			}
		}
	}

	/**
	 * A new AdView is made on each call, and removeAllViews keeps the container to one banner.
	 */
	private void loadBanner() {
		// Create an ad request.
		adView = new AdView(this);
		adView.setAdUnitId(getResources().getString(R.string.adID));
		adContainer.removeAllViews();
		adContainer.addView(adView);

		AdSize adSize = getAdSize();
		adView.setAdSize(adSize);

		List<String> testDeviceIds = new ArrayList<>();
		testDeviceIds.add("14382491863AD524D51C1A60D4517B60");
		RequestConfiguration configuration = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();

		MobileAds.setRequestConfiguration(configuration);
		// Start loading the ad in the background.
		adView.loadAd(new AdRequest.Builder().build());
	}
	
	//****************************************** Displaymetrics & Pixelberechnung für uniforme Anzeige *****************************

	public static int getScreenWidth() {
		return screenwidth;
	}

	public static int getScreenHeight() {
		return screenheight;
	}

	//finish app when popping the activity!
	@Override
	  public void onBackPressed() {
	        super.onBackPressed();
	        finish();
	        finish();
	    }


	 /**
	  * Checks only that an active network entry exists, not whether it is connected.
	  */
	 private boolean isNetworkAvailable() {
	        ConnectivityManager connectivityManager 
	              = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	        return activeNetworkInfo != null;
	    }
		  
}
