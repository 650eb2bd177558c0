package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Picks the length of a round: 10 questions to practise or the 30-question exam. Question draws
 * its random questions only when Level is its caller, so it is started for a result.
 */
public class Level extends Activity {

	Button b10, b30;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.level);

		b10 = findViewById(R.id.level10);
		b30 = findViewById(R.id.level30);

		b10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startQuiz(10);
			}
		});

		b30.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startQuiz(30);
			}
		});
	}

	void startQuiz(int count) {
		Globals.getInstance().setQCount(count);
		Intent startingIntent = new Intent(this, Question.class);
		startActivityForResult(startingIntent, 999);
	}
}
