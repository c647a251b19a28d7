package com.example.mydatabaseutil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

/**
 * Base of the app's ORMLite open helper; subclasses create and upgrade their tables.
 */
public abstract class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	public DatabaseHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int databaseVersion) {
		// A higher databaseVersion than the stored one makes the helper call onUpgrade. factory
		// may be null for default cursors.
		super(context, databaseName, factory, databaseVersion);
	}
}
