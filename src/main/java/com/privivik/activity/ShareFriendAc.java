/*
 * Sends whatever the user typed as plain text through the system share chooser, or closes the
 * screen from the back button.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class ShareFriendAc extends Activity implements View.OnClickListener{
	private EditText shareInput;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend);
		findViewById(R.id.shareFriendback).setOnClickListener(this);
		findViewById(R.id.shareMsg).setOnClickListener(this);
		shareInput=(EditText) findViewById(R.id.shareInput);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shareFriendback:
			finish();
			break;
		case R.id.shareMsg:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
			intent.putExtra(Intent.EXTRA_TEXT,shareInput.getText().toString());
			// The chooser uses the activity title as its heading. Empty input is still sent, as an
			// empty EXTRA_TEXT.
			startActivity(Intent.createChooser(intent, getTitle()));
			break;

		}
	}
}
