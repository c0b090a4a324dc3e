package com.syvenia.vsocialpro;

import android.util.Log;

import java.util.ArrayList;

/**
 * One chat message: a 64-char header padded with ".", then the body, then the tail.
 */
public class IvmMessage {
	public String m_strFromID=null, m_strToID=null, m_strSendTime=null, m_strMsgBody=null, m_strType = null;
	public Boolean m_bStatus=false;
	//message format: a 64 char header whose fields are divided by ":" and which is padded with "." to 64 chars,
	//followed by the body and the tail |ivmmsgend
	//message header: version, type, totalLength, fromID, toID, sendTime, "|";
	private static String STR_MESSAGE_TAIL="|ivmmsgend";
	private static Integer MESSAGE_HEADER_LENGTH=64;
	private static Integer MSSSAGE_FIELDS_NUMBER = 7;
	public IvmMessage(){
		
	}
	public String getString(){
		String m_strOutStr = null;
		// Counts header, tail and body, so body "hello" gives 64 + 10 + 5 = 79.
		int nMsgSize =  MESSAGE_HEADER_LENGTH + STR_MESSAGE_TAIL.length();
		// A null or empty body yields null, so no bodiless message is ever built.
		if (m_strMsgBody == null || m_strMsgBody.length() == 0) {
			return m_strOutStr;
		}
		nMsgSize += m_strMsgBody.length();
		//build the header
		m_strOutStr = "ivmmsgv1:" + m_strType + ":" + nMsgSize + ":" + m_strFromID + ":" + m_strToID + ":" + m_strSendTime+":|";
		// A header over 64 chars cannot be padded back to fixed width, so it is rejected.
		if (m_strOutStr.length() > MESSAGE_HEADER_LENGTH) {
			Log.v("error header length", "" + m_strOutStr.length());
			return null;			
		}
		
		//pad the header to its fixed length
		while (m_strOutStr.length() < MESSAGE_HEADER_LENGTH) {
			m_strOutStr += ".";
		}
		//add body
		m_strOutStr += m_strMsgBody;
		//add tail
		m_strOutStr += STR_MESSAGE_TAIL;
		return m_strOutStr;
	}
	
	public Boolean parseMsg(String strMsgIn) {
		// The shortest input accepted is 74 chars, a header and tail with an empty body.
		if (strMsgIn == null || strMsgIn.length() < (MESSAGE_HEADER_LENGTH + STR_MESSAGE_TAIL.length())) {
			Log.v("msg is not formatted", "msg is not formatted");
			return false;
		}
		String strHeader = strMsgIn.substring(0,MESSAGE_HEADER_LENGTH);
		if (strHeader.length() != MESSAGE_HEADER_LENGTH) {
			Log.v("error parse msg", strMsgIn);
			return false;
		} else {
			// Exactly seven pieces: six fields plus the "|..." padding. A ':' inside any field
			// changes the count and rejects the message.
			String[] arrayHeaders = strHeader.split("\\:");
			if (arrayHeaders == null || arrayHeaders.length != MSSSAGE_FIELDS_NUMBER) {
				Log.v("error in header", strHeader);
				return false;
			}
			m_strType = arrayHeaders[1];
			String strSize = arrayHeaders[2];
			// A non-numeric size throws NumberFormatException to the caller.
			int nSize = Integer.parseInt(strSize);
			if (nSize > strMsgIn.length()) {
				Log.v("msg size doesn't match", "msg size doesn't match");
				return false;
			}
			m_strFromID = arrayHeaders[3];
			m_strToID = arrayHeaders[4];
			m_strSendTime = arrayHeaders[5];
			String strMsgBodyTmp = strMsgIn.substring(MESSAGE_HEADER_LENGTH);
			// The last 10 characters are taken to be the tail and are dropped unchecked.
			m_strMsgBody = strMsgBodyTmp.substring(0,strMsgBodyTmp.length()-STR_MESSAGE_TAIL.length());
			Log.v("msg", "msg from" + m_strFromID + "to" + m_strToID + ":" + m_strMsgBody);
		}
		
		return true;
	}
	
	public static ArrayList<IvmMessage> parseMsgArray(String strMsgsIn) {
		// The backslash makes "|" literal here instead of a regex alternation. The limit -1 keeps
		// the last piece even when it is empty: it is what follows the final tail, an unfinished
		// message or nothing, so every piece before it is a whole message.
		String[] array = strMsgsIn.split("\\" + STR_MESSAGE_TAIL, -1);
		ArrayList<IvmMessage> results=null;
		
		if (array != null && array.length > 0) {
				results = new ArrayList<IvmMessage>();
				for (int i=0; i < array.length-1; i++) {	
					IvmMessage aMsg = new IvmMessage();
					String strResultMsg = array[i] + STR_MESSAGE_TAIL;
					// Bodies of a single space are dropped as well as unparsable ones.
					if(!aMsg.parseMsg(strResultMsg) || aMsg.m_strMsgBody.equalsIgnoreCase(" ")) {
						Log.v("parseMsgArray: dropped msg", array[i]);
					} else {
						results.add(aMsg);
					}
				}
				// Callers get null, never an empty list.
				if (results.size() == 0) {
					results=null;
				}
		}
		return results;
	}
	
}
