/*
 * Stores chat messages in the chatmessage table and reads them back for one friend at a time. Each
 * method opens the database through the helper from DBOpenHelper.getInstance, runs one statement,
 * and closes the cursor and database on both the normal and the failure path. Exceptions are
 * absorbed: writes do nothing, getMsgType falls back to 0, and the list reads return what they
 * gathered, or null if the database could not be opened. Only throwables that are not Exceptions
 * are rethrown, after closing. Reads rebuild each ChatMessage column by column, taking the friend
 * id from the argument rather than the row.
 */
package com.syvenia.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ChatMessageDAO {
    /**
     * Set once in the constructor and reused by every method; each call still opens and closes its
     * own database handle through it.
     */
    private DBOpenHelper helper;

    public ChatMessageDAO(Context context) {
        this.helper = DBOpenHelper.getInstance(context);
    }

    /**
     * Inserts one message, binding fourteen values in the same order as the column list. keyid is
     * not part of the insert, yet getMessageById sorts on it. An Exception is printed and dropped,
     * so the caller cannot tell whether the row was written.
     */
    public void SaveMessage(ChatMessage mMessage) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("insert into chatmessage (msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl)VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{mMessage.getMsgID(), mMessage.getFriendUserID(), mMessage.getMsgInOrOut(), mMessage.getType(), mMessage.getStatus(), mMessage.getTextContent(), mMessage.getLargeImage(), mMessage.getLargeImageFileName(), mMessage.getLargeImageUrl(), mMessage.getSmallImage(), mMessage.getSmallImageFileName(), mMessage.getSmallImageUrl(), mMessage.getVoiceFileName(), mMessage.getVoiceUrl()});
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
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
     * Returns the latest count messages for one friend, oldest first. The query sorts by keyid
     * descending and stops after count rows, and each row is then inserted at index 0, which
     * reverses the order again. Example: keyids 1 to 10 with count 3 give cursor rows 10, 9, 8 and
     * the list [8, 9, 10].
     */
    public List<ChatMessage> getMessageById(String friendUserID, Integer count) {
        SQLiteDatabase db = null;
        List<ChatMessage> mChatMessage = null;
        Cursor c = null;
        try {
            // The list is created only after the database opens, so a failure in
            // getWritableDatabase makes the method return null rather than an empty list.
            db = this.helper.getWritableDatabase();
            mChatMessage = new ArrayList<>();
            // count is turned into text by concatenation and bound as the LIMIT value; offset 0
            // keeps the window anchored at the newest row.
            c = db.rawQuery("select keyid,msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl from chatmessage WHERE friendUserID = ? order by keyid desc limit ? offset 0", new String[]{friendUserID, count+""});
            while (c.moveToNext()) {
                String msgID = c.getString(c.getColumnIndex("msgID"));
                Integer msgInOrOut = c.getInt(c.getColumnIndex("msgInOrOut"));
                Integer type = c.getInt(c.getColumnIndex("type"));
                Integer status = c.getInt(c.getColumnIndex("status"));
                String textContent = c.getString(c.getColumnIndex("textContent"));
                String largeImage = c.getString(c.getColumnIndex("largeImage"));
                String largeImageFileName = c.getString(c.getColumnIndex("largeImageFileName"));
                String largeImageUrl = c.getString(c.getColumnIndex("largeImageUrl"));
                String smallImage = c.getString(c.getColumnIndex("smallImage"));
                String smallImageFileName = c.getString(c.getColumnIndex("smallImageFileName"));
                String smallImageUrl = c.getString(c.getColumnIndex("smallImageUrl"));
                String voiceFileName = c.getString(c.getColumnIndex("voiceFileName"));
                String voiceUrl = c.getString(c.getColumnIndex("voiceUrl"));
                // keyid is selected but not stored in the message, and the friend id comes from
                // the argument.
                mChatMessage.add(0,new ChatMessage(msgID, friendUserID, msgInOrOut, type, status, textContent, largeImage, largeImageFileName, largeImageUrl, smallImage, smallImageFileName, smallImageUrl, voiceFileName, voiceUrl));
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
        return mChatMessage;
    }

    /**
     * Returns every message for one friend with no LIMIT. The query has no ORDER BY, so rows
     * arrive in whatever order SQLite yields, and inserting each one at index 0 reverses that
     * order. As in getMessageById, a failure to open the database returns null.
     */
    public List<ChatMessage> getMessage(String friendUserID) {
        SQLiteDatabase db = null;
        List<ChatMessage> mChatMessage = null;
        Cursor c = null;
        try {
            db = this.helper.getWritableDatabase();
            mChatMessage = new ArrayList<>();
            c = db.rawQuery("select msgID,friendUserID,msgInOrOut,type,status,textContent,largeImage,largeImageFileName,largeImageUrl,smallImage,smallImageFileName,smallImageUrl,voiceFileName,voiceUrl from chatmessage WHERE friendUserID = ? ", new String[]{friendUserID});
            while (c.moveToNext()) {
                String msgID = c.getString(c.getColumnIndex("msgID"));
                Integer msgInOrOut = c.getInt(c.getColumnIndex("msgInOrOut"));
                Integer type = c.getInt(c.getColumnIndex("type"));
                Integer status = c.getInt(c.getColumnIndex("status"));
                String textContent = c.getString(c.getColumnIndex("textContent"));
                String largeImage = c.getString(c.getColumnIndex("largeImage"));
                String largeImageFileName = c.getString(c.getColumnIndex("largeImageFileName"));
                String largeImageUrl = c.getString(c.getColumnIndex("largeImageUrl"));
                String smallImage = c.getString(c.getColumnIndex("smallImage"));
                String smallImageFileName = c.getString(c.getColumnIndex("smallImageFileName"));
                String smallImageUrl = c.getString(c.getColumnIndex("smallImageUrl"));
                String voiceFileName = c.getString(c.getColumnIndex("voiceFileName"));
                String voiceUrl = c.getString(c.getColumnIndex("voiceUrl"));
                mChatMessage.add(0,new ChatMessage(msgID, friendUserID, msgInOrOut, type, status, textContent, largeImage, largeImageFileName, largeImageUrl, smallImage, smallImageFileName, smallImageUrl, voiceFileName, voiceUrl));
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
        return mChatMessage;
    }

    /**
     * Returns the type of the friend's message with the highest msgID, ordered by msgID rather
     * than keyid. If no row matches, or on any Exception, the default 0 is returned, the same
     * value as a stored type 0.
     */
    public int getMsgType(String friendUserId) {
        int msgType = 0;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            db = this.helper.getWritableDatabase();
            c = db.rawQuery("select type from chatmessage WHERE friendUserID = ? order by msgID desc limit 1 offset 0", new String[]{friendUserId});
            // LIMIT 1 means this loop body runs at most once.
            while (c.moveToNext()) {
                msgType = c.getInt(c.getColumnIndex("type"));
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
        return msgType;
    }

    /**
     * Removes every stored message for the friend; matching zero rows is not an error, and
     * Exceptions are dropped silently.
     */
    public void deleteMessage(String friendUserId) {
        SQLiteDatabase db = null;
        try {
            db = this.helper.getWritableDatabase();
            db.execSQL("delete from chatmessage where friendUserID = ?", new String[]{friendUserId});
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
