/*
 * Plays Question screens through the AppTest helpers: a round starts from the menu through Level,
 * taps go to answer buttons and Next, and the checks read the Globals singleton, the database copy
 * and the intents handed to the next Question or Result. Because Globals is reset before each
 * test, values set in it during a test (preferences, question IDs) take effect for the screens
 * opened after that point.
 */
package fenvedex.quiz.hawaiidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

public class QuestionTest extends AppTest {

	/**
	 * Robolectric records the resource a drawable was loaded from, so button backgrounds and
	 * pictures can be compared with R.drawable IDs.
	 */
	static int resourceOf(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void roundOfTenShowsTheFirstQuestionWithItsAnswersInOrder() {
		Question q = startRound(10);

		assertEquals("Question 1/10", q.qnumber.getText().toString());
		// The round's question IDs are kept in Globals by position, so position 1 gives the ID of
		// the question now on screen.
		int id = Globals.getInstance().getQuestionID(1);
		assertEquals(row(q, "SELECT question FROM questions WHERE questionID=" + id), q.question.getText().toString());
		SQLiteDatabase db = database(q);
		// Answers ordered by answerID must appear on buttons 1 to 4 in that order, and the row
		// with correct = 1 must match correctanswer.
		Cursor c = db.rawQuery("SELECT answer, correct FROM answers WHERE questionID=" + id + " ORDER BY answerID", null);
		for (int i = 1; i <= 4; i++) {
			c.moveToPosition(i - 1);
			assertEquals(c.getString(0), answer(q, i).getText().toString());
			if (c.getInt(1) == 1) assertEquals(i, q.correctanswer);
		}
		c.close();
		db.close();
	}

	@Test
	public void rightTapTurnsGreenAndCountsOnlyOnce() {
		Question q = startRound(10);
		// Next stays hidden until an answer has been tapped.
		assertEquals(View.INVISIBLE, q.next.getVisibility());

		answer(q, q.correctanswer).performClick();
		assertEquals(R.drawable.button_green, resourceOf(answer(q, q.correctanswer).getBackground()));
		assertEquals(1, Globals.getInstance().getCorrectAnswers());
		assertEquals(View.VISIBLE, q.next.getVisibility());

		// After the first answer, a second tap on the same button or on a wrong one changes
		// neither the count nor the colours.
		answer(q, q.correctanswer).performClick();
		wrongAnswer(q).performClick();
		assertEquals(1, Globals.getInstance().getCorrectAnswers());
		assertNotEquals(R.drawable.button_red, resourceOf(wrongAnswer(q).getBackground()));
	}

	@Test
	public void wrongTapTurnsRedLocksAndShowsTheRightOneWhenAsked() {
		Question q = startRound(10);
		wrongAnswer(q).performClick();
		assertEquals(R.drawable.button_red, resourceOf(wrongAnswer(q).getBackground()));
		// With the default preferences, a wrong tap marks only the tapped button and does not
		// reveal the right one.
		assertNotEquals(R.drawable.button_green, resourceOf(answer(q, q.correctanswer).getBackground()));
		assertFalse(q.b1.isClickable() || q.b2.isClickable() || q.b3.isClickable() || q.b4.isClickable());
		assertEquals(0, Globals.getInstance().getCorrectAnswers());

		// Turned on mid-round, so it applies from the next Question screen on, where a wrong tap
		// also turns the right answer green.
		Globals.getInstance().setAnswerPref(true);
		q.next.performClick();
		q = follow(q, Question.class);
		wrongAnswer(q).performClick();
		assertEquals(R.drawable.button_green, resourceOf(answer(q, q.correctanswer).getBackground()));
	}

	@Test
	public void pictureShowsAndItsTapOpensTheFigureDialog() {
		Question q = startRound(10);
		// Sets the questions Globals holds for the next two positions, so the loop first meets one
		// with no picture and then one showing picture f1.
		Globals.getInstance().addQuestionID(2, 1);
		Globals.getInstance().addQuestionID(3, 14);
		for (int i = 0; i < 2; i++) {
			wrongAnswer(q).performClick();
			q.next.performClick();
			q = follow(q, Question.class);
			assertEquals(i == 0 ? View.GONE : View.VISIBLE, q.qIMG.getVisibility());
		}
		assertEquals(View.VISIBLE, q.lupe.getVisibility());
		assertEquals(R.drawable.f1, resourceOf(q.qIMG.getDrawable()));
		q.qIMG.performClick();
		// The picture's tap opens an AlertDialog, and Robolectric keeps the latest one so the test
		// can look inside it.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		ImageView inBox = dialog.findViewById(R.id.qimageinbox);
		assertEquals(R.drawable.f1, resourceOf(inBox.getDrawable()));
	}

	@Test
	public void nextOpensTheFollowingQuestionsAndTheLastOpensResult() {
		Question q = startRound(10);
		answer(q, q.correctanswer).performClick();
		q.next.performClick();
		q = follow(q, Question.class);
		assertEquals("Question 2/10", q.qnumber.getText().toString());
		assertNotEquals(Globals.getInstance().getQuestionID(1), Globals.getInstance().getQuestionID(2));

		// Question 1 was answered right, and 6 of the remaining 9 are answered right, giving 7 of
		// 10 in the extras handed to Result.
		Result result = play(q, 6);
		assertEquals(7, result.getIntent().getIntExtra("cAnswers", -1));
		assertEquals(10, result.getIntent().getIntExtra("qCount", -1));
	}

	@Test
	public void lastQuestionWearsTheResultsArrow() {
		Question q = startRound(10);
		// Nine steps move from question 1 to question 10, checking that none of questions 1 to 9
		// wears the results arrow.
		for (int i = 1; i < 10; i++) {
			assertNotEquals(R.drawable.arrow_ergebnis150, resourceOf(q.next.getBackground()));
			wrongAnswer(q).performClick();
			q.next.performClick();
			q = follow(q, Question.class);
		}
		assertEquals("Question 10/10", q.qnumber.getText().toString());
		assertEquals(R.drawable.arrow_ergebnis150, resourceOf(q.next.getBackground()));
	}

	@Test
	public void examOfThirtyRunsToResult() {
		Result result = play(startRound(30), 30);
		assertEquals(30, result.getIntent().getIntExtra("cAnswers", -1));
		assertEquals(30, result.getIntent().getIntExtra("qCount", -1));
	}

	@Test
	public void timerRunsAcrossTheRoundIntoResult() {
		Globals.getInstance().setTimerPref(true);
		Question q = startRound(10);
		assertEquals(View.VISIBLE, q.t.getVisibility());
		// 65 s of virtual time pass on the first question, and the next question's chronometer
		// keeps the same base, so the timer runs on instead of restarting.
		long base = q.t.getBase();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
		answer(q, q.correctanswer).performClick();
		q.next.performClick();
		q = follow(q, Question.class);
		assertEquals(base, q.t.getBase());

		// Stops on the last question, where qid equals qCount.
		while (q.qid < q.qCount) {
			wrongAnswer(q).performClick();
			q.next.performClick();
			q = follow(q, Question.class);
		}
		wrongAnswer(q).performClick();
		q.next.performClick();
		// the interstitial stays on screen for 30 s before it is dismissed
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		Result result = follow(q, Result.class);
		// The expected 65 s leaves out the 30 s advanced while the ad was up, so the time sent to
		// Result is the one reached when Next was tapped; 65 s is shown as 1:05.
		assertEquals(65f, result.getIntent().getFloatExtra("time", 0), 1f);
		assertEquals(View.VISIBLE, result.ttime.getVisibility());
		assertTrue(result.ttime.getText().toString().endsWith("1:05 minutes"));
	}

	@Test
	public void soundPlaysTheRightOrTheWrongTone() {
		// ShadowMediaPlayer can only prepare sources registered beforehand, so each raw tone gets
		// media info with a 200 ms duration and no preparation delay.
		for (int raw : new int[] {R.raw.yes, R.raw.wrong}) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://fenvedex.quiz.hawaiidl/" + raw),
					new ShadowMediaPlayer.MediaInfo(200, 0));
		}
		Globals.getInstance().setSoundPref(true);
		Question q = startRound(10);
		answer(q, q.correctanswer).performClick();
		assertTrue(q.right.isPlaying());
		assertFalse(q.wrong.isPlaying());

		q.next.performClick();
		q = follow(q, Question.class);
		wrongAnswer(q).performClick();
		assertTrue(q.wrong.isPlaying());
		assertFalse(q.right.isPlaying());
	}

	@Test
	public void backDoesNothingAndCancelClearsTheRoundAndOpensTheMenu() {
		Question q = startRound(10);
		answer(q, q.correctanswer).performClick();
		// Back is ignored while a round runs; only Cancel leaves it.
		q.onBackPressed();
		assertFalse(q.isFinishing());
		q.cancel.performClick();

		assertTrue(q.isFinishing());
		// Cancel clears the question count, the score and the stored question IDs in Globals, and
		// then starts the menu.
		assertEquals(0, Globals.getInstance().getQCount());
		assertEquals(0, Globals.getInstance().getCorrectAnswers());
		assertEquals(0, Globals.getInstance().getQuestionID(1));
		follow(q, QuizActivity.class);
	}
}
