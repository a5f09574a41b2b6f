/*
 * Shows the usage-notice layout; its back button only finishes the activity.
 */
package com.privivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public class NoticeForUseAc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.usernotice);
		findViewById(R.id.userNoticeback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
	}
}
