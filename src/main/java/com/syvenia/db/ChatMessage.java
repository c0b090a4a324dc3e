/*
 * Mirrors one chatmessage row column for column, apart from the table's own autoincrement keyid.
 * The full constructor takes the values in the table's column order. ChatActivity builds outgoing
 * text messages with the no-argument constructor and setters, and fills msgInOrOut and type from
 * HttpConnService enum ordinals, so the order of those enums decides the stored numbers.
 */
package com.syvenia.db;

/**
 * One row of the chatmessage table: msgID is the send time in epoch ms, msgInOrOut 0 = received,
 * 1 = sent, type 0 text, 1 picture, 2 voice, 3 video, 4 gift.
 */
public class ChatMessage {
    private String msgID;
    private String friendUserID;
    /**
     * msgInOrOut, type and status default to 0, so an instance from the no-argument constructor
     * reads as a received text message with status 0 until the setters run.
     */
    private Integer msgInOrOut = 0;
    private Integer type = 0;
    private Integer status = 0;
    private String textContent;
    /**
     * Each image is kept in three separate string fields, for the large and the small image alike;
     * none is derived from another here.
     */
    private String largeImage;
    private String largeImageFileName;
    private String largeImageUrl;
    private String smallImage;
    private String smallImageFileName;
    private String smallImageUrl;
    private String voiceFileName;
    private String voiceUrl;

    public ChatMessage() {
    }

    /**
     * Passing null for msgInOrOut, type or status stores null in place of the 0 default; the
     * getters then return null, and unboxing that value throws.
     */
    public ChatMessage(String msgID, String friendUserID, Integer msgInOrOut, Integer type, Integer status, String textContent, String largeImage, String largeImageFileName, String largeImageUrl, String smallImage, String smallImageFileName, String smallImageUrl, String voiceFileName, String voiceUrl) {
        this.msgID = msgID;
        this.friendUserID = friendUserID;
        this.msgInOrOut = msgInOrOut;
        this.type = type;
        this.status = status;
        this.textContent = textContent;
        this.largeImage = largeImage;
        this.largeImageFileName = largeImageFileName;
        this.largeImageUrl = largeImageUrl;
        this.smallImage = smallImage;
        this.smallImageFileName = smallImageFileName;
        this.smallImageUrl = smallImageUrl;
        this.voiceFileName = voiceFileName;
        this.voiceUrl = voiceUrl;
    }

    public String getMsgID() {
        return this.msgID;
    }

    /**
     * ChatActivity sets this from System.currentTimeMillis() when sending, so two messages sent in
     * the same millisecond share an ID; the table does not make msgID unique, because keyid is the
     * key.
     */
    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public String getFriendUserID() {
        return this.friendUserID;
    }

    public void setFriendUserID(String friendUserID) {
        this.friendUserID = friendUserID;
    }

    public Integer getMsgInOrOut() {
        return this.msgInOrOut;
    }

    public void setMsgInOrOut(Integer msgInOrOut) {
        this.msgInOrOut = msgInOrOut;
    }

    public Integer getType() {
        return this.type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getStatus() {
        return this.status;
    }

    public String getTextContent() {
        return this.textContent;
    }

    public void setTextContent(String textContent) {
        this.textContent = textContent;
    }

    public String getLargeImage() {
        return this.largeImage;
    }

    public String getLargeImageFileName() {
        return this.largeImageFileName;
    }

    public void setLargeImageFileName(String largeImageFileName) {
        this.largeImageFileName = largeImageFileName;
    }

    public String getLargeImageUrl() {
        return this.largeImageUrl;
    }

    public String getSmallImage() {
        return this.smallImage;
    }

    public String getSmallImageFileName() {
        return this.smallImageFileName;
    }

    public void setSmallImageFileName(String smallImageFileName) {
        this.smallImageFileName = smallImageFileName;
    }

    public String getSmallImageUrl() {
        return this.smallImageUrl;
    }

    public String getVoiceFileName() {
        return this.voiceFileName;
    }

    public void setVoiceFileName(String voiceFileName) {
        this.voiceFileName = voiceFileName;
    }

    public String getVoiceUrl() {
        return this.voiceUrl;
    }
}
