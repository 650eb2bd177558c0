/*
 * Plays whole rounds with a chosen number of right answers and checks the Result screen they lead
 * to. The checks cover the summary text, which of the two bars is visible with its progress and
 * text, the rating picture and text, the pass or fail message of a 30-question exam, and the rows
 * written to the score and lastresults tables. Its two buttons are also checked to open Level
 * again.
 */
package fenvedex.quiz.hawaiidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Html;
import android.view.View;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class ResultTest extends AppTest {

	static void assertBar(TextProgressBar shown, TextProgressBar hidden, int progress, String text) {
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals(View.GONE, hidden.getVisibility());
		assertEquals(progress, shown.getProgress());
		// TextProgressBar has no getter for its text, so the private field is read by reflection.
		assertEquals(text, ReflectionHelpers.getField(shown, "text"));
	}

	static void assertRating(Result r, int picture, int text) {
		assertEquals(picture, shadowOf(r.bewImg.getDrawable()).getCreatedFromResId());
		assertEquals(r.getString(text), r.bewertung.getText().toString());
	}

	@Test
	public void goodResultShowsTheGreenBarAndTheGoodRating() {
		Result r = play(startRound(10), 8);
		String answered = r.t1.getText().toString();
		assertTrue(answered, answered.startsWith("You answered 8 out of 10 questions correctly!"));
		assertTrue(answered, answered.contains("80%"));
		// 8 of 10 is 80%, at or above the 72% pass mark, so the green bar shows and the red one is
		// gone.
		assertBar(r.pbgreen, r.pbred, 80, "80.0%");
		assertRating(r, R.drawable.good, R.string.feedback1);
		assertEquals("To pass the exam you have to answer at least 72% correctly.", r.t3.getText().toString());
	}

	@Test
	public void resultsBelowThePassMarkShowTheRedBarAndALowerRating() {
		// 4 of 10 still rates average, while 3 of 10 drops to the bad rating; both show the red
		// bar.
		Result r = play(startRound(10), 4);
		assertBar(r.pbred, r.pbgreen, 40, "40.0%");
		assertRating(r, R.drawable.average, R.string.feedback2);

		r = play(startRound(10), 3);
		assertBar(r.pbred, r.pbgreen, 30, "30.0%");
		assertRating(r, R.drawable.bad, R.string.feedback3);
	}

	@Test
	public void examOfThirtyPassesWithTwentyFour() {
		Result r = play(startRound(30), 24);
		// 24 of 30 (80%) gives the passed text, while 23 of 30 (about 76.7%) gives the failed
		// text.
		assertEquals(Html.fromHtml(r.getString(R.string.passedText)).toString(), r.t3.getText().toString());

		r = play(startRound(30), 23);
		assertEquals(Html.fromHtml(r.getString(R.string.failedText)).toString(), r.t3.getText().toString());
	}

	@Test
	public void resultsAreAddedToScoreAndLastResults() {
		play(startRound(10), 8);
		Result r = play(startRound(10), 5);
		// Two rounds at 80% and 50% give counter 2, average (80 + 50) / 2 = 65, best 80 and one
		// pass.
		assertEquals("2 65 80 1", row(r, "SELECT counter, average, high, passed FROM score"));
		// Each round appends one row, so ordering by ID lists the results as they were played.
		assertEquals("80.0 50.0", row(r, "SELECT group_concat(value, ' ') FROM (SELECT value FROM lastresults ORDER BY ID)"));
	}

	@Test
	public void newQuizAndPracticeOpenLevel() {
		Result r = play(startRound(10), 5);
		// New quiz and practice both start Level, which then chooses the round length.
		r.b1.performClick();
		follow(r, Level.class);
		r.ueben.performClick();
		follow(r, Level.class);
	}
}
