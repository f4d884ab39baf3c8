/*
 * At process start, binds preferences to the application context before loading the stamp board
 * that depends on them.
 */
package org.garvivo.android.pesoguintwsticker;

import android.app.Application;

public class StampApplication extends Application {
	@Override
	public void onCreate(){
		super.onCreate();
		PrefManager.getInstance().init(this);
		StampBoard.getInstance().load();
	}
}
