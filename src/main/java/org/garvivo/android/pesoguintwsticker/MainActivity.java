/*
 * Shows the shared stamp board's progress as a whole-number percent in a single text view, built
 * once when the activity is created.
 */
package org.garvivo.android.pesoguintwsticker;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		TextView progressView = new TextView(this);
		progressView.setText(StampBoard.getInstance().getProgressPercent() + "%");
		setContentView(progressView);
	}
}
