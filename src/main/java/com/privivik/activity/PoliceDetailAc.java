/*
 * Shows one police record read from the local database by the "id" extra. showPoliceDetail fills
 * the labelled text fields from the stored record. It then loads the cached photo from its local
 * path and scales it with Utils.zoomPoliceImg to the width of the bundled placeholder image. The
 * screen has only back and home buttons.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.privivik.db.DatabaseService;
import com.privivik.model.PeoplePoliceModel;
import com.privivik.util.Utils;

public class PoliceDetailAc extends Activity implements OnClickListener{
	private TextView address;
	private TextView phone;
	private TextView name;
	private TextView title;
	private TextView comm;
	private ImageView photo;
	private String id="";



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policedetail);
		 Intent intent=getIntent();
		 // The id comes from the list or search screen; a record exists for it only if makeCache
		 // stored it after the photo download.
		 id=intent.getStringExtra("id");
		 findViewById(R.id.peoplePoliceDetailback).setOnClickListener(this);
		 findViewById(R.id.peoplePoliceDetailHome).setOnClickListener(this);
		 name=(TextView)findViewById(R.id.peoplePoliceDetailName);
		 phone=(TextView)findViewById(R.id.peoplePoliceDetailphone);
		 address=(TextView)findViewById(R.id.peoplePoliceDetailAdd);
		 title=(TextView)findViewById(R.id.peoplePoliceDetailTitle);
		 comm=(TextView)findViewById(R.id.peoplePoliceDetailComm);
		 photo=(ImageView)findViewById(R.id.peoplePoliceDetailPhoto);
		 showPoliceDetail();
	}
	private void showPoliceDetail(){
		DatabaseService db=new DatabaseService(this);
		PeoplePoliceModel ppm=db.selectPoliceDetail(id);
		// Without a stored record the layout's own text and image remain.
		if(ppm!=null){
			title.setText(ppm.getCommunity());
			name.setText("姓名："+ppm.getPolice());
			address.setText("单位："+ppm.getOrganization());
			comm.setText("社区："+ppm.getCommunity());
			phone.setText("电话： "+ppm.getPhone());
			// 以占位图片的宽度缩放警员照片
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.policephoto);
			int width=bitmap.getWidth();
			int height=bitmap.getHeight();
			System.out.println(width+"- sample size-"+height);
			// The photo is decoded from the cached file path saved with the record.
			photo.setImageBitmap(Utils.zoomPoliceImg(BitmapFactory.decodeFile(ppm.getLocalUrl()),width));
		}	
	}

	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.peoplePoliceDetailback:
			finish();
			break;
		case R.id.peoplePoliceDetailHome:
			intent=new Intent(this,MainActivity.class);
			startActivity(intent);
			break;
			
		}
		
	}

}
