/*
 * Stores, searches and edits friend records in the friend table. Each method opens the database
 * via the helper from DBOpenHelper.getInstance, runs one statement, and closes the cursor and
 * database on both the normal and the failure path. Reads map each row to a Friend through the
 * same thirteen-argument constructor. The last three arguments are always 0.0, an empty string and
 * null, and none of them comes from the row. Unlike the chat message reads, each list here is
 * created before the database opens, so a failed read yields an empty or partial list, never null.
 * Exceptions are swallowed; only other throwables are rethrown.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class FriendDao {
    /**
     * Set once in the constructor; every method opens and closes its own database handle through
     * it.
     */
    private DBOpenHelper helper;

    public FriendDao(Context context) {
        this.helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Inserts a friend by binding ten values; the value from getFriendType goes into the
     * friendUserType column. Nothing here checks for an existing row with the same friendUserId.
     * Whether a second insert is rejected depends on the table's constraints, and any resulting
     * Exception is dropped.
     */
    public void insertFriend(Friend u) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("insert into friend (friendUserId,friendUserType,friendDisplayName,headImage,gender,age,describe,country,speak,learn)VALUES(?,?,?,?,?,?,?,?,?,?)", new Object[]{u.getFriendUserId(), u.getFriendType(), u.getFriendDisplayName(), u.getHeadImage(), u.getGender(), u.getAge(), u.getDescribe(), u.getCountry(), u.getSpeak(), u.getLearn()});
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
     * Returns all rows whose friendUserId equals friendID as a list, empty when none match. The id
     * in each Friend is the argument itself, not read back from the row. Unlike the other reads
     * here, a failure prints its stack trace before closing.
     */
    public List<Friend> getFriendByID(String friendID) {
        List<Friend> mFriend = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            mFriend = new ArrayList<>();
            db = this.helper.getWritableDatabase();
            c = db.rawQuery("select * from friend WHERE friendUserId = ? ", new String[]{friendID});
            while (c.moveToNext()) {
                Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
                String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
                String headImage = c.getString(c.getColumnIndex("headImage"));
                Integer gender = c.getInt(c.getColumnIndex("gender"));
                Integer age = c.getInt(c.getColumnIndex("age"));
                String describe = c.getString(c.getColumnIndex("describe"));
                String country = c.getString(c.getColumnIndex("country"));
                String speak = c.getString(c.getColumnIndex("speak"));
                String learn = c.getString(c.getColumnIndex("learn"));
                mFriend.add(new Friend(friendID, friendUserType, friendDisplayName, headImage, gender, age, describe, country, speak, learn, Double.valueOf(0.0d), "", null));
            }
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
        return mFriend;
    }

    /**
     * Returns friends of one type. The Integer is turned into text by concatenation before
     * binding, so 1 becomes "1".
     */
    public List<Friend> getFriendByType(Integer type) {
        SQLiteDatabase db = null;
        List<Friend> mFriend = null;
        Cursor c = null;
        try {
            mFriend = new ArrayList<>();
            db = this.helper.getWritableDatabase();
            c = db.rawQuery("select * from friend WHERE friendUserType = ?", new String[]{type + ""});
            while (c.moveToNext()) {
                String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
                Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
                String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
                String headImage = c.getString(c.getColumnIndex("headImage"));
                Integer gender = c.getInt(c.getColumnIndex("gender"));
                Integer age = c.getInt(c.getColumnIndex("age"));
                String describe = c.getString(c.getColumnIndex("describe"));
                String country = c.getString(c.getColumnIndex("country"));
                String speak = c.getString(c.getColumnIndex("speak"));
                String learn = c.getString(c.getColumnIndex("learn"));
                mFriend.add(new Friend(friendUserId, friendUserType, friendDisplayName, headImage, gender, age, describe, country, speak, learn, Double.valueOf(0.0d), "", null));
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
        return mFriend;
    }

    /**
     * Despite the name, only rows with friendUserType below 2 are returned: 0 and 1 pass, while 2
     * and above are left out. There is no ORDER BY, so the list follows SQLite's row order.
     */
    public List<Friend> getAllFriend() {
        SQLiteDatabase db = null;
        List<Friend> mFriend = null;
        Cursor c = null;
        try {
            mFriend = new ArrayList<>();
            db = this.helper.getWritableDatabase();
            c = db.rawQuery("select *from friend WHERE friendUserType < 2 ", null);
            while (c.moveToNext()) {
                String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
                Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
                String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
                String headImage = c.getString(c.getColumnIndex("headImage"));
                Integer gender = c.getInt(c.getColumnIndex("gender"));
                Integer age = c.getInt(c.getColumnIndex("age"));
                String describe = c.getString(c.getColumnIndex("describe"));
                String country = c.getString(c.getColumnIndex("country"));
                String speak = c.getString(c.getColumnIndex("speak"));
                String learn = c.getString(c.getColumnIndex("learn"));
                mFriend.add(new Friend(friendUserId, friendUserType, friendDisplayName, headImage, gender, age, describe, country, speak, learn, Double.valueOf(0.0d), "", null));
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
        return mFriend;
    }

    /**
     * Removes every row with this friendUserId. The statement touches only the friend table; the
     * friend's messages and session rows are removed separately by ChatMessageDAO.deleteMessage
     * and MessageSessionDB.deleteFriend.
     */
    public void deleteFriend(String friendID) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("delete from friend WHERE friendUserId = ? ", new String[]{friendID});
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
     * Overwrites all ten stored columns of the matching row. friendUserId is both set and matched
     * with the same value, so the key itself does not change. A friend whose id is not stored is
     * left alone: zero rows are updated and no error is raised.
     */
    public void updateFriend(Friend aFriend) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("update friend SET friendUserId=?,friendUserType=?, friendDisplayName=?, headImage=?, gender=?, age=? ,describe = ?,country= ?,speak=?,learn=? WHERE friendUserId = ? ", new Object[]{aFriend.getFriendUserId(), aFriend.getFriendType(), aFriend.getFriendDisplayName(), aFriend.getHeadImage(), aFriend.getGender(), aFriend.getAge(), aFriend.getDescribe(), aFriend.getCountry(), aFriend.getSpeak(), aFriend.getLearn(), aFriend.getFriendUserId()});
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
     * Updates only the display name, gender, describe, country, speak and learn columns.
     * friendUserType, headImage and age keep their stored values. Rows are matched on
     * friendUserId, as in updateFriend.
     */
    public void updateChatView(Friend f) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("update friend SET friendDisplayName=?,gender=?,describe=?,country=?,speak=?,learn=? WHERE friendUserId = ? ", new Object[]{f.getFriendDisplayName(), f.getGender(), f.getDescribe(), f.getCountry(), f.getSpeak(), f.getLearn(), f.getFriendUserId()});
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
     * Searches friends of type below 2 whose display name or id contains keyword anywhere. For
     * example, "an" is bound as "%an%" to both LIKE parameters and matches the display name
     * "Daniel". SQLite's default LIKE ignores ASCII case.
     */
    public List<Friend> getFriendByLike(String keyword) {
        SQLiteDatabase db = null;
        List<Friend> mFriend = null;
        Cursor c = null;
        try {
            mFriend = new ArrayList<>();
            db = this.helper.getWritableDatabase();
            // Any % or _ inside keyword also act as wildcards, and an empty keyword becomes "%%",
            // which matches every non-null name or id.
            c = db.rawQuery("select * from friend WHERE friendUserType < 2 and (friendDisplayName  LIKE ? or friendUserId LIKE ?)  ", new String[]{"%" + keyword + "%", "%" + keyword + "%"});
            while (c.moveToNext()) {
                String friendUserId = c.getString(c.getColumnIndex("friendUserId"));
                Integer friendUserType = c.getInt(c.getColumnIndex("friendUserType"));
                String friendDisplayName = c.getString(c.getColumnIndex("friendDisplayName"));
                String headImage = c.getString(c.getColumnIndex("headImage"));
                Integer gender = c.getInt(c.getColumnIndex("gender"));
                Integer age = c.getInt(c.getColumnIndex("age"));
                String describe = c.getString(c.getColumnIndex("describe"));
                String country = c.getString(c.getColumnIndex("country"));
                String speak = c.getString(c.getColumnIndex("speak"));
                String learn = c.getString(c.getColumnIndex("learn"));
                mFriend.add(new Friend(friendUserId, friendUserType, friendDisplayName, headImage, gender, age, describe, country, speak, learn, Double.valueOf(0.0d), "", null));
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
        return mFriend;
    }
}
