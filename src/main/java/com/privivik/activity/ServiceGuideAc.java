/*
 * Shows a fixed four-row menu in which each row opens its own screen, plus a search box that hands
 * its text to the search screen. onCreate builds one map per row from the parallel arrays imgs,
 * titleArr and textArr and binds them through a SimpleAdapter. onItemClick then picks the target
 * activity purely by row position, so the array order and the switch cases must stay aligned.
 */
package com.privivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceGuideAc extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private ImageView backHome;
	private ImageView search;
	private EditText searchText;
	private ListView list;
	private SimpleAdapter adapter;
	/**
	 * Row icons. Index i here, in titleArr and in textArr describes the same row, so all three
	 * arrays must have the same length and order.
	 */
	private int[] imgs={R.drawable.workguide_effect,R.drawable.unit_effect,R.drawable.police_effect,R.drawable.investment_effect};
	//标题
	private String[] titleArr={"办事指南","局属各单位","社区民警","办事大厅"};
	//简介
	private String[] textArr={"介绍户籍、出入境管理、交通支队等窗口业务部门的办事指南、办事流程、费用情况。",
			"查看局属各单位名称、地址、电话以及地理位置信息。",
			"随时随地查看辖区民警信息、有困难、找警察、最贴心。",
			"提供怀柔分局各办事窗口的名称、地址及联系方式等最新信息。"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_guide);
		backHome=(ImageView) findViewById(R.id.serviceGuideBack);
		search=(ImageView) findViewById(R.id.serviceGuideSearch);
		searchText=(EditText) findViewById(R.id.serviceGuideInput);
		list=(ListView) findViewById(R.id.serviceGuideList);
		backHome.setOnClickListener(this);
		search.setOnClickListener(this);
		list.setOnItemClickListener(this);
		List<Map<String, Object>> data=new ArrayList<Map<String,Object>>();  
		// The loop is bounded by textArr.length but indexes the other two arrays with the same i,
		// so a shorter titleArr or imgs would throw ArrayIndexOutOfBoundsException.
		for(int i=0;i<textArr.length;i++){
		   Map<String, Object> m=new HashMap<String, Object>();
		    m.put("title", titleArr[i]);
		    m.put("icon", imgs[i]);
		    m.put("description", textArr[i]);
		    data.add(m);
		}
		 // The from keys and to ids pair up by position: "title" fills guideCellTitle, the int
		 // "icon" becomes the image of guideCellSign, and "description" fills guideCellText.
		 adapter=new SimpleAdapter(this, 
				   data, 
				   R.layout.serviceguide_cell,
				   new String[]{"title","icon","description"},
				   new int[]{R.id.guideCellTitle,R.id.guideCellSign,R.id.guideCellText});
	     list.setAdapter(adapter);
	     
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row 0 is the first array entry, so reordering the arrays changes which screen each row
		// opens.
		switch (position) {
		case 0:
			Intent workGuideIntent=new Intent(this,WorkGuideAc.class);
			startActivity(workGuideIntent);
			break;
		case 1:
			Intent subUnitIntent=new Intent(this,SubUnitAc.class);
			startActivity(subUnitIntent);
			break;
		case 2:
			Intent peoplePoliceIntent=new Intent(this,PeoplePolice.class);
			startActivity(peoplePoliceIntent);
			break;
		case 3:
			Intent investmentIntent=new Intent(this,InvestmentAc.class);
			startActivity(investmentIntent);
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serviceGuideBack:
			//返回主界面
			finish();
			break;

		case R.id.serviceGuideSearch:
			Intent searchAc=new Intent(this, ServiceGuideSearchAc.class);
			String searchStr=searchText.getText().toString();
			// An empty box only shows a toast; any other text, even spaces only, is passed on
			// under the "keywords" extra.
			if(!"".equals(searchStr)&&searchText!=null){
				searchAc.putExtra("keywords", searchStr);
				startActivity(searchAc);
			}else{
				Toast.makeText(this, "请输入你要搜索的内容！", Toast.LENGTH_LONG).show();
			}
			break;
		}
		
	}
}
