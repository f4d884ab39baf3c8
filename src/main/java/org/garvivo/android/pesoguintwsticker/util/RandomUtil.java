package org.garvivo.android.pesoguintwsticker.util;

import java.util.Random;

public class RandomUtil {
	private static final Random random = new Random();

	/**
	 * Returns an index in 0..length-1 other than exceptIndex. An exceptIndex outside that range,
	 * such as -1, excludes nothing.
	 */
	public static int randomIndex(int length, int exceptIndex){
		if(exceptIndex < 0 || exceptIndex >= length){
			return random.nextInt(length);
		}
		// Draws from length-1 values and shifts those at or past exceptIndex up one; length 5,
		// except 2 gives 0, 1, 3 or 4. Needs length of at least 2 here.
		int result = random.nextInt(length - 1);
		return result < exceptIndex ? result : result + 1;
	}
}
