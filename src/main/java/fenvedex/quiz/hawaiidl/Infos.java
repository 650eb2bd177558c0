package fenvedex.quiz.hawaiidl;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Info screen: the app's name, its version and a word on the quiz.
 */
public class Infos extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infos);

		TextView version = findViewById(R.id.version);
		version.setText("Version " + BuildConfig.VERSION_NAME);
	}
}
