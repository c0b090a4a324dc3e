/*
 * Keeps per-friend session rows in the messageSession table, each holding the friend's id, display
 * name, latest message body and a sessionId, and reads them back as MessageSession objects. Each
 * method opens the database through the helper from DBOpenHelper.getInstance, runs one statement,
 * and closes the cursor and database on every path. Rows are found, updated and deleted by
 * friendUserId, while sessionId is written and updated but used only to order the two list reads.
 * getSessionByid reports whether a friend already has a row before a caller inserts or updates
 * one. Every method except update swallows Exceptions; update catches only SQLException, so other
 * runtime exceptions propagate after the database is closed.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MessageSessionDB {
    private DBOpenHelper helper;

    public MessageSessionDB(Context context) {
        this.helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Returns every session, highest sessionId first, filling each object through setters. The
     * list is created after the database opens, so a failure to open returns null, while a failure
     * mid-read returns the rows gathered so far.
     */
    public List<MessageSession> allSessionsOrderById() {
        SQLiteDatabase db = null;
        List<MessageSession> mlist = null;
        String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession order by sessionId desc";
        Cursor c = null;
        try {
            db = this.helper.getWritableDatabase();
            mlist = new ArrayList<>();
            c = db.rawQuery(sqlString, null);
            while (c.moveToNext()) {
                MessageSession as = new MessageSession();
                as.setSessionId(c.getString(c.getColumnIndex("sessionId")));
                as.setFriendUserId(c.getString(c.getColumnIndex("friendUserId")));
                as.setFriendDisplayName(c.getString(c.getColumnIndex("friendDisplayName")));
                as.setLatestMsgBody(c.getString(c.getColumnIndex("latestMsgBody")));
                mlist.add(as);
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return mlist;
    }

    /**
     * Runs the same query as allSessionsOrderById but inserts each row at index 0, so the list
     * comes out lowest sessionId first: cursor rows with sessionIds 3, 2, 1 yield [1, 2, 3].
     * Objects are built with the four-argument constructor instead of setters.
     */
    public List<MessageSession> allSessionsOrderById1() {
        SQLiteDatabase db = null;
        String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession order by sessionId desc";
        Cursor c = null;
        List<MessageSession> mlist = null;
        try {
            db = this.helper.getWritableDatabase();
            c = db.rawQuery(sqlString, null);
            mlist = new ArrayList<>();
            while (c.moveToNext()) {
                String SessionId = c.getString(c.getColumnIndex("sessionId"));
                String FriendUserId = c.getString(c.getColumnIndex("friendUserId"));
                String FriendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
                mlist.add(0, new MessageSession(SessionId, FriendUserId, FriendDisplayName, c.getString(c.getColumnIndex("latestMsgBody"))));
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return mlist;
    }

    /**
     * Inserts one session row, binding the four values in column order. The values are logged
     * first at verbose level, and the concatenation with "" prints a null as the text "null". No
     * existence check is made here, and an Exception leaves no trace.
     */
    public void insetAMessageSession(MessageSession aSession) {
        SQLiteDatabase db = null;
        String sqlString = "insert into messageSession (sessionId, friendUserId, friendDisplayName, latestMsgBody) values(?,?,?,?)";
        try {
            db = this.helper.getWritableDatabase();
            String frienduserid = aSession.getFriendUserId();
            String sessionId = aSession.getSessionId();
            String latestMsgBody = aSession.getLatestMsgBody();
            String friendDisplayName = aSession.getFriendDisplayName();
            Log.v("frienduserid", "" + frienduserid);
            Log.v("sessionId", "" + sessionId);
            Log.v("latestMsgBody", "" + latestMsgBody);
            Log.v("friendDisplayName", "" + friendDisplayName);
            db.execSQL(sqlString, new Object[]{sessionId, frienduserid, friendDisplayName, latestMsgBody});
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns 0 when at least one session row matches the friend and 1 when none does. The array
     * is passed directly as the selection arguments, so it is expected to hold one value for the
     * single placeholder. flag starts at 0, so a failure before the check also returns 0, the same
     * result as a found row.
     */
    public int getSessionByid(String[] friendUserId) {
        int flag = 0;
        String sqlString = "select sessionId, friendUserId, friendDisplayName, latestMsgBody from messageSession where friendUserId=?";
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.helper.getWritableDatabase();
            c = db.rawQuery(sqlString, friendUserId);
            if (c.moveToNext()) {
                flag = 0;
            } else {
                flag = 1;
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return flag;
    }

    /**
     * Sets latestMsgBody and sessionId on every row for the friend. Changing sessionId changes
     * where that row lands in both list reads.
     */
    public void update(MessageSession msgSession) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            String frienduserid = msgSession.getFriendUserId();
            String sessionId = msgSession.getSessionId();
            String latestMsgBody = msgSession.getLatestMsgBody();
            db.execSQL("update messageSession set latestMsgBody = ? ,sessionId = ? where friendUserId = ?", new Object[]{latestMsgBody, sessionId, frienduserid});
            if (db != null) {
                db.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Log.v("执行更新数据库失败", e.toString());
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Renames the friend in every matching session row, leaving sessionId and latestMsgBody
     * unchanged.
     */
    public void updateChatDisplayname(MessageSession msgSession) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("update messageSession set  friendDisplayName= ? where friendUserId = ?", new Object[]{msgSession.getFriendDisplayName(), msgSession.getFriendUserId()});
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * The argument is matched against friendUserId, not sessionId, so every session row for that
     * friend is removed.
     */
    public void deleteFriend(String msgsessionid) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("delete from messageSession where friendUserId = ?", new Object[]{msgsessionid});
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }
}
