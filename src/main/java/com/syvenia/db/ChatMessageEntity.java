/*
 * Plain mutable holder that pairs an int index with a session id string, set together by the
 * constructor and changeable through setters, with no database logic of its own.
 */
package com.syvenia.db;

public class ChatMessageEntity {
    private int index;
    private String sessionid;

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getSessionid() {
        return this.sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public ChatMessageEntity(int index, String sessionid) {
        this.index = index;
        this.sessionid = sessionid;
    }
}
