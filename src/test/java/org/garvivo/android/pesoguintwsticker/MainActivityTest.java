/*
 * Launches the activity under Robolectric and checks the percent it shows on a fresh install.
 */
package org.garvivo.android.pesoguintwsticker;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void freshInstallShowsTheColumnDefaultsAsProgress(){
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// setContentView places the activity's only TextView as the first child of the content
		// frame, so it is read from there.
		TextView progressView = (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// On a fresh install 75 of the 300 cells (25 rows by 12 columns) are stamped, which is
		// 25%.
		assertEquals(75, StampBoard.getInstance().getStampCount());
		assertEquals("25%", progressView.getText().toString());
	}
}
