/*
 * Holds process-wide proximity settings and connection flags in public fields; LogoLorrotix and
 * Manual fill them from the "PXPMonitor" preferences by casting getApplicationContext(), and
 * onCreate resets them to zero, null and false.
 */
package com.lorrotix.smartdslr.ble;

import android.app.Application;

public class AppRange extends Application {
	String tag = "AppRange";
	public int thresholdValue;
	public int iasAlertLevel;
	public int llsAlertLevel;
	public int iasCount;
	public String bondAddress;
	public String lastMessage;
	public boolean connected;
	public boolean bonded;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		thresholdValue = 0;
		iasAlertLevel = 0;
		llsAlertLevel = 0;
		iasCount = 0;
		bondAddress=null;
		lastMessage = null;
		connected = false;
		bonded = false;
		
	}

	@Override	
	public void onTerminate() {
		super.onTerminate();
	}
}
