/*
 * Holds one lawyer's profile and stores every profile in a single file as a JSON object keyed by
 * user id. saveAddInfo reads the file with Reader, parses it, puts the profile under its userid
 * and rewrites the whole object with write. loadAddInfo reads the same file and rebuilds the
 * profile stored under the given id. The file holds a Java-serialized String of JSON text, so
 * Reader and write must stay paired.
 */
package com.syvenia.db.Lawyer;

import com.syvenia.common.util.Constants;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class AddLawyerInfo {
	// 成员变量
	private String userid;
	private String legalname;
	private String firmname;
	private String email;
	private String address;
	private String phonenumber;
	private String decription;
	/**
	 * Static, so it is shared by all calls rather than held per instance; it carries the whole
	 * file's JSON from the read to the write inside saveAddInfo.
	 */
	private static JSONObject saveAddInfo_json;

	public String getUserid() {
		return userid;
	}


	public void setUserid(String userid) {
		this.userid = userid;
	}


	// 构造函数
	public AddLawyerInfo() {
	}

	public AddLawyerInfo(String userid, String legalname, String firmname,
			String email, String address, String phonenumber, String decription) {
		this.userid = userid;
		this.legalname = legalname;
		this.firmname = firmname;
		this.email = email;
		this.address = address;
		this.phonenumber = phonenumber;
		this.decription = decription;
	}

	public String getLegalname() {
		return legalname;
	}

	public void setLegalname(String legalname) {
		this.legalname = legalname;
	}

	public String getFirmname() {
		return firmname;
	}

	public void setFirmname(String firmname) {
		this.firmname = firmname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhonenumber() {
		return phonenumber;
	}

	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getDecription() {
		return decription;
	}

	public void setDecription(String decription) {
		this.decription = decription;
	}

	@Override
	public String toString() {
		return "AddLawyerInfo [userid='" + userid + "', legalname='"
				+ legalname + "', firmname='" + firmname + "', email='" + email
				+ "', address='" + address + "', phonenumber='" + phonenumber
				+ "', decription='" + decription + "']";
	}

	public static void saveAddInfo(AddLawyerInfo saveAddInfo) {

		// 读取文件内容
		String jsonstring = (String) Reader(Constants.JSONOBJECT_SAVE_PROFESSIONAL_FILENMAE);

		// A null read is treated as an empty store, so the first save creates the file with a
		// single entry.
		if (jsonstring == null) {
			saveAddInfo_json = new JSONObject();// 文件不存在

		} else {
			try {
				saveAddInfo_json = new JSONObject(jsonstring);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		JSONObject smalljson = null;
		try {
			smalljson = new JSONObject();
			smalljson.put("userid", saveAddInfo.getUserid());
			smalljson.put("legalname", saveAddInfo.getLegalname());
			smalljson.put("firmname", saveAddInfo.getFirmname());
			smalljson.put("email", saveAddInfo.getEmail());
			smalljson.put("address", saveAddInfo.getAddress());
			smalljson.put("phonenumber", saveAddInfo.getPhonenumber());
			// The key is "description" although the field is decription; loadAddInfo reads the
			// same key, so the two must change together.
			smalljson.put("description", saveAddInfo.getDecription());

			String keyUserName = saveAddInfo.getUserid();
			// put replaces any entry already under this userid, so saving one user twice keeps
			// only the latest profile.
			saveAddInfo_json.put(keyUserName, smalljson); // value内容进行修改.
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The full object is rewritten on every save, so a save also rewrites every other stored
		// profile.
		write(saveAddInfo_json.toString(), Constants.JSONOBJECT_SAVE_PROFESSIONAL_FILENMAE);
	}
	
	/**
	 * Returns null when the file is missing or the id has no entry. If the entry is found but one
	 * of its keys is missing, getString throws after the object exists, so a partly filled profile
	 * is returned.
	 */
	public static AddLawyerInfo loadAddInfo(String userid) {

		AddLawyerInfo addnewinfo = null;

		// 读取文本内容
		String loadstring = (String) Reader(Constants.JSONOBJECT_SAVE_PROFESSIONAL_FILENMAE);
		if (loadstring != null) {
			try {
				JSONObject loadjson = new JSONObject(loadstring); // 键值对列表
				// getJSONObject throws JSONException for an absent id, which skips the assignment
				// below and leaves the result null.
				JSONObject jixijson = loadjson.getJSONObject(userid);//键
				

				addnewinfo = new AddLawyerInfo();
				addnewinfo.setUserid(jixijson.getString("userid"));
				addnewinfo.setLegalname(jixijson.getString("legalname"));
				addnewinfo.setFirmname(jixijson.getString("firmname"));
				addnewinfo.setEmail(jixijson.getString("email"));
				addnewinfo.setPhonenumber(jixijson.getString("phonenumber"));
				addnewinfo.setDecription(jixijson.getString("description"));
				addnewinfo.setAddress(jixijson.getString("address"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			addnewinfo = null;
		}
		return addnewinfo;

	}
	

	// write method

	// 将指定的对象写入文件

	public static void write(Object value, String filename) {

		try {
			// FileOutputStream truncates an existing file. Any failure is swallowed, so callers
			// are never told the write did not happen.
			ObjectOutputStream o = new ObjectOutputStream(
					new FileOutputStream(filename));
			o.writeObject(value);
			o.flush();
			o.close();
		} catch (Exception e) {

		}

	}

	// read method

	// 读取文本内容，并返回

	public static Object Reader(String filename) {
		Object value = null;
		// try-with-resources closes both streams even when readObject fails.
		try (FileInputStream fin = new FileInputStream(filename);
				ObjectInputStream in = new ObjectInputStream(fin)) {
			value = in.readObject();
		} catch (Exception e) {
			// Every kind of failure maps to null, so callers cannot tell a missing file from a
			// corrupt one.
			value = null;
		}
		return value;
	}

	

}
