/*
 * Each test opens a screen with menu buttons b2, b3 or b4 and checks the state it shows or stores.
 * Options writes its switches to the options table and to Globals when the screen is closed, and
 * its delete button clears the score, the per-question flags and the last results. Statistics
 * reads the rounds played before it opens.
 */
package fenvedex.quiz.hawaiidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Options, Statistics and Infos, opened from the menu. */
public class ScreensTest extends AppTest {

	@Test
	public void optionsAreStoredWhenTheScreenCloses() {
		QuizActivity menu = menu();
		menu.b2.performClick();
		// open keeps the controller, so the test can later run the screen through pause, stop and
		// destroy itself.
		ActivityController<Optionen> options = open(menu, Optionen.class);
		Optionen o = options.get();
		assertFalse(o.sound.isChecked() || o.timer.isChecked() || o.correctanswer.isChecked());
		o.sound.performClick();
		o.timer.performClick();
		o.correctanswer.performClick();
		// The table and Globals are checked only after the screen is destroyed; the switches are
		// stored on closing, not on each tap.
		options.pause().stop().destroy();
		assertEquals("1 1 1", row(o, "SELECT sound, timer, showAnswers FROM options"));
		Globals g = Globals.getInstance();
		assertTrue(g.getSoundPref() && g.getTimerPref() && g.getAnswerPref());

		// Reopening must show the stored switches checked, and tapping them again must store
		// zeros.
		menu.b2.performClick();
		options = open(menu, Optionen.class);
		o = options.get();
		assertTrue(o.sound.isChecked() && o.timer.isChecked() && o.correctanswer.isChecked());
		o.sound.performClick();
		o.timer.performClick();
		o.correctanswer.performClick();
		options.pause().stop().destroy();
		assertEquals("0 0 0", row(o, "SELECT sound, timer, showAnswers FROM options"));
		assertFalse(g.getSoundPref() || g.getTimerPref() || g.getAnswerPref());
	}

	@Test
	public void deleteAllResetsTheProgress() {
		play(startRound(10), 8);
		QuizActivity menu = menu();
		SQLiteDatabase db = database(menu);
		// Marks every question answered and correct, so the reset can be seen as MAX values of 0.
		db.execSQL("UPDATE questions SET answered=1, correct=1");
		db.close();
		menu.b2.performClick();
		Optionen o = follow(menu, Optionen.class);
		o.deleteAll.performClick();

		assertEquals("0 0 0 0", row(o, "SELECT average, high, counter, passed FROM score"));
		assertEquals("0 0", row(o, "SELECT MAX(answered), MAX(correct) FROM questions"));
		assertEquals("0", row(o, "SELECT COUNT(*) FROM lastresults"));
		// After deleting, the button reads deleted, no longer takes taps and is drawn at half
		// opacity.
		assertEquals("deleted", o.deleteAll.getText().toString());
		assertFalse(o.deleteAll.isClickable());
		assertEquals(0.5f, o.deleteAll.getAlpha(), 0f);
	}

	static void assertBalken(ImageView balken, int color, int height) {
		assertEquals(color, ((ColorDrawable) balken.getBackground()).getColor());
		assertEquals(height, balken.getLayoutParams().height);
	}

	@Test
	public void statisticsShowTheFiguresAndTheLastResults() {
		// Rounds of 80%, 50% and 0% give 3 exams, 1 pass, an average of 130 / 3 = 43.33 and a best
		// result of 80.
		play(startRound(10), 8);
		play(startRound(10), 5);
		play(startRound(10), 0);
		QuizActivity menu = menu();
		menu.b3.performClick();
		Statistics s = follow(menu, Statistics.class);

		assertEquals("Exams taken: 3", s.gamesText.getText().toString());
		assertEquals("Passed: 1/3", s.passedText.getText().toString());
		assertEquals("Average: 43.33 %", s.percentText.getText().toString());
		assertEquals("Best result: 80 %", s.averageText.getText().toString());
		// The last three bars hold the three results in order: 80 and 50 give heights 120 and 75,
		// 1.5 per percent, while 0 gives a gray bar 2 high; the unused bar before them has height
		// 0.
		assertBalken(s.balken8, Color.parseColor("#4E9338"), 120);
		assertBalken(s.balken9, Color.parseColor("#87091E"), 75);
		assertBalken(s.balken10, Color.GRAY, 2);
		assertEquals(0, s.balken7.getLayoutParams().height);

		// Back finishes Statistics and starts the menu, which follow then expects.
		s.onBackPressed();
		assertTrue(s.isFinishing());
		follow(s, QuizActivity.class);
	}

	@Test
	public void statisticsWithoutAnExamSayOnlyThat() {
		QuizActivity menu = menu();
		menu.b3.performClick();
		Statistics s = follow(menu, Statistics.class);
		assertEquals("You didn't take an exam.", s.gamesText.getText().toString());
		// With no exam played, every other line and the bar area are hidden.
		for (View v : new View[] {s.passedText, s.percentText, s.averageText, s.headlineText, s.llall}) {
			assertEquals(View.GONE, v.getVisibility());
		}
	}

	@Test
	public void infoShowsTheVersion() {
		QuizActivity menu = menu();
		menu.b4.performClick();
		TextView version = follow(menu, Infos.class).findViewById(R.id.version);
		assertEquals("Version 1.24", version.getText().toString());
	}
}
