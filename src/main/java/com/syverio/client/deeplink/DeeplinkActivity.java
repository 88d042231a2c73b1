/*
 * Forwards an incoming launch to the activity that handles the xg.game.MAIN action in this same
 * app, then closes itself.
 */
package com.syverio.client.deeplink;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class DeeplinkActivity extends Activity {

	private static final String XG_MAIN_ACTIVITY = "xg.game.MAIN";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent launchIntent = new Intent();
		launchIntent.setAction(XG_MAIN_ACTIVITY);
		// Limiting the intent to this package keeps another app's handler for the same action from
		// being picked.
		launchIntent.setPackage(this.getPackageName());
		this.startActivity(launchIntent);
		
		this.finish();
	}

}
