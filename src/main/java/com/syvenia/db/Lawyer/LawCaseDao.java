/*
 * Stores DbLawCase rows in the SQLite table lawcases, using the shared DBOpenHelper. The
 * constructor creates the table if it is missing. Each method opens a writable database, runs one
 * statement and closes the database in finally. Exceptions are swallowed, so a failure looks like
 * success or an empty result.
 */
package com.syvenia.db.Lawyer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvenia.db.DBOpenHelper;
import com.syvenia.db.User;

import java.util.ArrayList;
import java.util.List;

public class LawCaseDao {
	private DBOpenHelper helper;

	public LawCaseDao(Context context) {
		helper = DBOpenHelper.getInstance(context);
		// 只要开始使用数据库，必定存在该表
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// IF NOT EXISTS makes building many DAOs harmless. Because caseid is the primary key
			// and not null, rows with a duplicate or null id are refused.
			db.execSQL("CREATE TABLE IF NOT EXISTS lawcases"
					+ " (caseid text primary key not null"
					+ ", userid text"
					+ ", casetext text" 
					+ ", caseaudiouri text"
					+ ", status text"
					+ ", datecreated text"
					+ ", others text)");
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public void insert(DbLawCase lawCase) {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Values bind by position, so their order must match the column list; a refused row is
			// dropped without notice.
			db.execSQL(
					"insert into lawcases (caseid,userid,casetext,caseaudiouri,status,datecreated, others) VALUES(?,?,?,?,?,?,?)",
					new Object[] { lawCase.getCaseId(), lawCase.getUserId(),
							lawCase.getCaseText(),
							lawCase.getCaseAudioURI(), lawCase.getStatus(),
							lawCase.getDateCreated(), lawCase.getOthers()});
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	public List<DbLawCase> getCases() {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// The list is created only after the database opens. If getWritableDatabase throws, this
		// method returns null; if the query fails, it returns an empty or partial list.
		List<DbLawCase> cases = null;
		try {
			db = helper.getWritableDatabase();
			cases = new ArrayList<DbLawCase>();
			cursor = db
					.rawQuery(
							"select caseid,userid,casetext,caseaudiouri,status,datecreated,others from lawcases",
							null);
			// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
			while (cursor.moveToNext()) {
				DbLawCase lawCase = new DbLawCase();
				lawCase.setCaseId(cursor.getString(cursor.getColumnIndex("caseid")));
				lawCase.setUserId(cursor.getString(cursor.getColumnIndex("userid")));
				lawCase.setCaseText(cursor.getString(cursor.getColumnIndex("casetext")));
				lawCase.setCaseAudioURI(cursor.getString(cursor.getColumnIndex("caseaudiouri")));
				lawCase.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				lawCase.setDateCreated(cursor.getString(cursor.getColumnIndex("datecreated")));
				lawCase.setOthers(cursor.getString(cursor.getColumnIndex("others")));
				cases.add(lawCase);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return cases;
	}

	public void update(User user) {
		
	}
//	删除lawcases的全部数据
	public void delete() {
		SQLiteDatabase db = null;
		try {
			db = helper.getWritableDatabase();
			// Removes every case but keeps the table.
			db.execSQL("delete from lawcases");
		} catch (Exception e) {
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

}
