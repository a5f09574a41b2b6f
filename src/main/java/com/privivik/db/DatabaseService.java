/*
 * Reads and writes rows of the police table through the shared MyDBopenHelper instance. Each
 * method opens the database, runs one statement and closes it again before returning, so no cursor
 * or connection is held between calls. Writes run inside a transaction whose failures are printed
 * and swallowed, leaving callers without an error signal.
 */
package com.privivik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.privivik.model.PeoplePoliceModel;
import com.privivik.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库服务
 */
public class DatabaseService {

	private MyDBopenHelper dbOpenHelper;

	public DatabaseService(Context context) {
		this.dbOpenHelper = MyDBopenHelper.getInstance(context);
	}
	/**
	 * 查询id是否存在
	 */
	public boolean selectByid(String id) {
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from police where _id=?", new String[]{id});
		// Returns true when at least one row has the given _id. Callers can check this before
		// insert, whose duplicate-key failure would otherwise be silently dropped.
		boolean isExist = true;
		if(cursor.getCount()>0){
			Utils.print("db", "已存在这条数据");
			cursor.close();
			db.close();
		}else {
			Utils.print("db", "不存在这条数据");
			cursor.close();
			db.close();
			isExist = false;
		}
		return isExist;
	}
	/**
	 * 插入民警数据
	 */
	public void insert(String id,String organ,String community,String police,String phone,String url,String netUrl) {
		
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The seven values are bound by position, so their order must match the table's column
			// order: _id, organ, community, police, phone, url, net_url.
			db.execSQL("insert into police values(?, ?, ?, ?, ?, ?, ?)", 
					new String[]{id, organ, community, police, phone, url, netUrl});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			db.endTransaction();
		}
		db.close();
	}
	
	/**
	 * 通过ID删除民警数据
	 */
	public void deletePoliceById(String id) {
		SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Deleting an id with no matching row changes nothing and raises no error.
			db.execSQL("delete from police where _id = ?", new Object[]{id});
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			db.endTransaction();
		}
		db.close();
	}

	/**
	 * 查询民警数据,不查询图片Url和网址Url
	 */
	public List<PeoplePoliceModel> selectPolice() {
		List<PeoplePoliceModel> list = new ArrayList<PeoplePoliceModel>();
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		// Only id, organ, community and phone are fetched, matching the four-argument
		// PeoplePoliceModel constructor; photo and web URLs are left out.
		Cursor cursor = db.rawQuery("select _id,"+
									   MyDBopenHelper.ORGAN+","+
									   MyDBopenHelper.COMMUNITY+","+
									   MyDBopenHelper.PHONE+
									   " from "+
									   MyDBopenHelper.POLICE_TABLE_NAME, null);
		// 编辑游标 循环
		while(cursor.moveToNext()){
			String id = cursor.getString(cursor.getColumnIndex(MyDBopenHelper._ID));
			String organ = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.ORGAN));
			String community = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.COMMUNITY));
			String phone = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.PHONE));
			// 添加到list对象中
			list.add(new PeoplePoliceModel(id, organ, community, phone));
		}
		// 关闭游标
		cursor.close();
		db.close();
		return list;
	}
	/**
	 * 根据民警ID查看详情
	 */
	public PeoplePoliceModel selectPoliceDetail(String id){
		SQLiteDatabase db = dbOpenHelper.getReadableDatabase();
		
		Cursor cursor = db.rawQuery("select * from police where _id=?", new String[]{id});
		
		// Stays null when no row has the id, so callers must handle a null result.
		PeoplePoliceModel ppm = null;
		
		if(cursor.getCount()>0){
			
			cursor.moveToFirst();
			
			String organ = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.ORGAN));
			String community = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.COMMUNITY));
			String phone = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.PHONE));
			String police = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.POLICE));
			String localUrl = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.PHOTO_URL));
			String netUrl = cursor.getString(cursor.getColumnIndex(MyDBopenHelper.NET_URL));
			
			// The six-argument constructor is given no id; the caller already holds it.
			ppm = new PeoplePoliceModel(organ, community, phone, police, localUrl, netUrl);
			
			cursor.close();
			db.close();
		}else {
			cursor.close();
			db.close();
		}
		return ppm;
	}
}
