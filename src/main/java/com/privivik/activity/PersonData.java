/*
 * Edits the stored user name and phone number: onCreate fills both fields from Utils.getUser, the
 * home button saves them through Utils.setUser and closes the screen, and the back button closes
 * without saving.
 */
package com.privivik.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.Toast;

import com.privivik.util.Config;
import com.privivik.util.Utils;

public class PersonData extends Activity implements OnClickListener {

	private EditText username;
	private EditText phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.persondata);
		findViewById(R.id.personBack).setOnClickListener(this);
		findViewById(R.id.personBackHome).setOnClickListener(this);
		username = (EditText) findViewById(R.id.personName);
		phone = (EditText) findViewById(R.id.personPhoneNum);
		username.setText(Utils.getUser(this, Config.USERNAME));
		phone.setText(Utils.getUser(this, Config.PHONE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personBack:
			finish();
			break;
		case R.id.personBackHome:
			savePerson();
			break;
		}
	}

	/**
	 * 登录信息设置
	 */
	private void savePerson() {
		// Both fields must be non-empty; otherwise a toast is shown, the screen stays open and
		// nothing is stored, so a partial edit never overwrites just one value.
		String usernameStr = username.getText().toString();
		String phoneNumStr = phone.getText().toString();
		if (usernameStr == null || "".equals(usernameStr)
				|| phoneNumStr == null || "".equals(phoneNumStr)) {
			Toast.makeText(this, "请先输入用户名和密码", Toast.LENGTH_LONG).show();
		} else {
			Utils.setUser(this, Config.USERNAME, usernameStr);
			Utils.setUser(this, Config.PHONE, phoneNumStr);
			this.finish();
		}
	}

}
