package fenvedex.quiz.hawaiidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.Button;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

/**
 * Runs the app from its start and plays Android's part of launching what an activity starts.
 * Every test begins with fresh singletons, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@Before
	public void freshProcess() {
		ReflectionHelpers.setStaticField(Globals.class, "_instance", null);
		ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static QuizActivity menu() {
		QuizActivity menu = Robolectric.buildActivity(QuizActivity.class).setup().get();
		idle();
		return menu;
	}

	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(from, cls).get();
	}

	/** Launches the last activity started, with its caller when it was started for a result. */
	static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
		idle();
		IntentForResult started = null;
		for (IntentForResult next; (next = shadowOf(from).getNextStartedActivityForResult()) != null; ) {
			started = next;
		}
		assertNotNull("nothing was started", started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(cls, started.intent);
		if (started.requestCode >= 0) {
			shadowOf(controller.get()).setCallingActivity(from.getComponentName());
		}
		return controller.setup();
	}

	/** Menu button 1, then the round of the given length on Level. */
	static Question startRound(int count) {
		QuizActivity menu = menu();
		menu.b1.performClick();
		Level level = follow(menu, Level.class);
		(count == 30 ? level.b30 : level.b10).performClick();
		return follow(level, Question.class);
	}

	static Button answer(Question q, int number) {
		return new Button[] {q.b1, q.b2, q.b3, q.b4}[number - 1];
	}

	static Button wrongAnswer(Question q) {
		return answer(q, q.correctanswer % 4 + 1);
	}

	/** Answers the round from question q on, the first `right` of them correctly, and opens Result. */
	static Result play(Question q, int right) {
		for (int i = 0; ; i++) {
			(i < right ? answer(q, q.correctanswer) : wrongAnswer(q)).performClick();
			q.next.performClick();
			if (q.qid >= q.qCount) {
				return follow(q, Result.class);
			}
			q = follow(q, Question.class);
		}
	}

	static SQLiteDatabase database(Activity a) {
		return SQLiteDatabase.openDatabase(a.getDatabasePath("hawaiidl.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
	}

	static String row(Activity a, String query) {
		SQLiteDatabase db = database(a);
		Cursor c = db.rawQuery(query, null);
		StringBuilder row = new StringBuilder();
		c.moveToFirst();
		for (int i = 0; i < c.getColumnCount(); i++) {
			row.append(i == 0 ? "" : " ").append(c.getString(i));
		}
		c.close();
		db.close();
		return row.toString();
	}
}
