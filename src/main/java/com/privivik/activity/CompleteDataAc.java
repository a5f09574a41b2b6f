/*
 * Collects a name and a phone number. Save stores both with Utils.setUser under Config.USERNAME
 * and Config.PHONE and then opens MainActivity; Jump opens MainActivity without storing anything.
 * Both paths finish this screen, so going back does not return to it.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privivik.util.Config;
import com.privivik.util.Utils;

/**
 * @category 完善个人信息
 * 
 */
public class CompleteDataAc extends Activity implements View.OnClickListener {
	private EditText name;
	private EditText phoneNum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.completedata);
		findViewById(R.id.completeSave).setOnClickListener(this);
		findViewById(R.id.completeJump).setOnClickListener(this);
		name = (EditText) findViewById(R.id.completeName);
		phoneNum = (EditText) findViewById(R.id.completePhone);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.completeSave:
			savePersonData();
			break;
		case R.id.completeJump:
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
			break;
		}
	}

	/**
	 * 保存数据
	 */
	private void savePersonData() {
		String nameStr = name.getText().toString().trim();
		String phoneStr = phoneNum.getText().toString().trim();
		// The input was trimmed, so whitespace-only fields count as empty; both must be filled
		// before anything is stored.
		if("".equals(nameStr)||"".equals(phoneStr)){
			Toast.makeText(this, "请先完善您的个人信息！", Toast.LENGTH_SHORT).show();
		}else{
			Utils.setUser(this, Config.USERNAME, nameStr);
			Utils.setUser(this, Config.PHONE, phoneStr);
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

}
