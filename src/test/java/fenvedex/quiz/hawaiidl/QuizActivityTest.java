/*
 * Starts the menu activity with fresh singletons and checks its first-start work. It looks for the
 * database copied into the app's database folder, checks that a later start keeps the copied file,
 * counts the banner placed in adContainer, and checks when the AppRate dialog appears, using the
 * preferences file the library reads.
 */
package fenvedex.quiz.hawaiidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import hotchemi.android.rate.AppRate;

public class QuizActivityTest extends AppTest {

	@Test
	public void firstStartCopiesTheDatabaseAndShowsABanner() {
		QuizActivity menu = menu();

		File copy = menu.getDatabasePath("hawaiidl.db");
		assertTrue(copy.exists());
		assertTrue(row(menu, "SELECT question FROM questions WHERE questionID=1").contains("seat belt"));
		SQLiteDatabase db = database(menu);
		// Changing the copy and starting again tests that an existing database is kept: the
		// counter still reads 5.
		db.execSQL("UPDATE score SET counter=5");
		db.close();
		menu();
		assertEquals("5", row(menu, "SELECT counter FROM score"));

		assertEquals(1, menu.adContainer.getChildCount());
		assertTrue(menu.adContainer.getChildAt(0) instanceof AdView);
	}

	@Test
	public void ratingDialogShowsOnlyOnceItsConditionsHold() {
		Context app = RuntimeEnvironment.getApplication();
		// Presets AppRate's stored install date to four days ago and its launch count to 1; the
		// first start shows no dialog, while a second start with a fresh singleton, as in a new
		// process, does.
		app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
				.putLong("android_rate_install_date", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000)
				.putInt("android_rate_launch_times", 1)
				.commit();
		Robolectric.buildActivity(QuizActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
		Robolectric.buildActivity(QuizActivity.class).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog != null && dialog.isShowing());
	}
}
