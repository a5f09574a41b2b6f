/*
 * Creates and upgrades the local SQLite database holding a single police table, and hands out one
 * shared helper instance. The column name constants here are the ones DatabaseService uses in its
 * queries.
 */
package com.privivik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库创建、升级辅助类
 */
public class MyDBopenHelper extends SQLiteOpenHelper {

	//数据库名称
	public static final String DBNAME = "pahr.db";
	/**
	 * Created lazily by getInstance on first use. The Context from that first call is the one used
	 * to build it; contexts passed in later calls are ignored.
	 */
	public static MyDBopenHelper instance;
	//数据库版本
	public static final int VERSION = 1;
	public static final String POLICE_TABLE_NAME = "police";

	public static final String _ID = "_id";
	public static final String ORGAN = "organ";
	public static final String COMMUNITY = "community";
	public static final String POLICE = "police";
	public static final String PHONE = "phone";
	public static final String PHOTO_URL = "url";
	public static final String NET_URL = "net_url";

	//创建民警表语句
	public static final String POLICE_SQL = "create table "+
			POLICE_TABLE_NAME+" ('"+
			_ID+"' integer primary key,'"+
			ORGAN+"' text not null,'"+
			COMMUNITY+"' text not null,'"+
			POLICE+"' text not null,'"+
			PHONE+"' text not null,'"+
			PHOTO_URL+"' text not null,'"+
			NET_URL+"' text not null)";

	public MyDBopenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		//创建民警表
		db.execSQL(POLICE_SQL);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping and recreating the table means every stored row is lost whenever VERSION is
		// raised.
		db.execSQL("DROP TABLE IF EXISTS "+POLICE_TABLE_NAME);
		onCreate(db);
	}
	
	public static MyDBopenHelper getInstance(Context context){
		if(instance == null){
			instance = new MyDBopenHelper(context);
		}
		return instance;
	}
}
