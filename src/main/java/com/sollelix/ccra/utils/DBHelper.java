/*
 * Creates the app's SQLite schema through SQLiteOpenHelper: when a database file is first created,
 * onCreate runs once and builds three tables, first, second and third, which share the same
 * columns.
 */
package com.sollelix.ccra.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except the autoincrement keyid is varchar, so count-like and size-like
		// values are stored and read back as text.
		db.execSQL("create table first(keyid integer primary key autoincrement,id varchar(20),myid varchar(20),myparentid varchar(20),vedioid varchar(200),name varchar(200),pro varchar(200),maxcount varchar(200) ,imageurl varchar(200),isover varchar(20),size varchar(20))");
		db.execSQL("create table second(keyid integer primary key autoincrement,id varchar(20),myid varchar(20),myparentid varchar(20),vedioid varchar(200),name varchar(200),pro varchar(200),maxcount varchar(200) ,imageurl varchar(200),isover varchar(20),size varchar(20))");
		// third differs from the other two tables only in myparentid, which is declared
		// varchar(200) instead of varchar(20); SQLite does not enforce these lengths.
		db.execSQL("create table third(keyid integer primary key autoincrement,id varchar(20),myid varchar(20),myparentid varchar(200),vedioid varchar(200),name varchar(200),pro varchar(200),maxcount varchar(200) ,imageurl varchar(200),isover varchar(20),size varchar(20))");

		
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
