/*
 * Saves and loads flat user profile records, each a mix of string and integer fields, in a single
 * file shared by all users. saveAddInfo reads the whole file through Reader, parses it into a JSON
 * object keyed by user id, puts one entry built from the getters, and rewrites the file through
 * write. loadAddInfo reads the file the same way, takes the entry for one id and copies each key
 * back through the setters onto a new instance. The file holds a Java-serialized String whose text
 * is the JSON, so both methods depend on Reader and write using the same object-stream format. The
 * key names used in saveAddInfo and loadAddInfo must stay the same, or saved profiles can no
 * longer be loaded.
 */
package com.syvenia.db;

import com.syvenia.common.util.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are mutable holders with no checks in any setter. The shown code never serializes an
 * instance directly: only the JSON text built from its getters reaches the file.
 */
public class AddnewInfo implements Serializable{
	private String userid="";
	private String nickname="";
	/**
	 * learn and speak, like legalname through decription, start as null, while every other field
	 * starts with a non-null value. org.json's put removes a key whose value is null, so a save
	 * leaves these keys out until they are set.
	 */
	private String learn;
	private String speak;
	private Integer	 agenew=0;		//年龄
	private Integer	gendernew=0;		//性别
	private Integer	shengao=0;		//身高
	private Integer	suozaidi=0;		//所在地
	private Integer	xueli=0;			//学历
	private String birthday="";		//生日
	private Integer	hunyinzhuangkuang=0;//婚姻状况
	private String significate="";		//个性签名
	private String lovefood="";		//最喜欢的美食
	private String lovemovie="";		//最喜欢的影视
	private String lovetravle="";		//最喜欢的旅行
	private String lovebook="";		//最喜欢的书籍
	private String lovesport="";		//最喜欢的运动
	private Integer	shenghuozuoxi=0;	//生活作息
	private Integer	issmoke=0;			//是否抽烟
	private Integer	isdrink=0;			//是否喝酒
	private Integer	duanlian=0;		//是否锻炼
	private Integer	yuexin=0;			//月薪
	private Integer	zhufang=0;		//住房情况
	private Integer car=0;				//车辆
	private Integer	suozaihangye=0;	//所在行业
	private Integer	gongzuozhuangtai=0;	//工作状态
	/**
	 * No setter checks that lowage is at most topage, or that lowheight is at most topheight, so a
	 * stored range can be reversed.
	 */
	private Integer lowage=0;		//最小年龄
	private Integer topage=0;		//最大年龄
	private Integer zeoudiqv=0;		//择偶地区
	private Integer lowheight=0;		//最小身高
	private Integer	topheight=0;		//最大身高
	private Integer	hunshi=0;			//婚史
	private Integer	xueliyaoqiu=0;	//学历要求
	private Integer	ischild=0;		//是否有孩子
	/**
	 * photonames is not a constructor parameter, so it keeps its initial value until setPhotonames
	 * is called.
	 */
	private String photonames="";		//存储照片的名称
	/**
	 * Saved under the JSON key giftinfo, not giftlist, and loadAddInfo reads that same key back.
	 */
	private String giftlist="";        //礼物列表
	private String legalname;
	private String firmname;
	private String email;
	private String address;
	private String phonenumber;
	/**
	 * Saved and loaded under the JSON key description, which is spelled differently from this
	 * field.
	 */
	private String decription;
	/**
	 * Static, so every saveAddInfo call shares it. Each call first replaces it with the map
	 * freshly read from the file, so no entries carry over from one call to the next except
	 * through the file. Being static, it is not part of an instance's serialized form.
	 */
	private static JSONObject saveAddInfo_json;

	/**
	 * Used by loadAddInfo, which fills every field afterwards through the setters.
	 */
	public AddnewInfo() {
		super();
	}

	/**
	 * Sets every field except learn, speak and photonames, which keep their initial values.
	 * Arguments are stored as given. A null passed for a field that loadAddInfo reads with
	 * getString or getInt is dropped on save, so a later load of that user returns null.
	 */
	public AddnewInfo(String userid, String nickname, Integer agenew,
			Integer gendernew, Integer shengao, Integer suozaidi, Integer xueli,
			String birthday, Integer hunyinzhuangkuang, String significate,
			String lovefood, String lovemovie, String lovetravle,
			String lovebook, String lovesport, Integer shenghuozuoxi, Integer issmoke,
			Integer isdrink, Integer duanlian, Integer yuexin, Integer zhufang,
			Integer car, Integer suozaihangye, Integer gongzuozhuangtai, Integer lowage,
			Integer topage, Integer zeoudiqv, Integer lowheight, Integer topheight,
			Integer hunshi, Integer xueliyaoqiu, Integer ischild, String giftlist,
			String legalname, String firmname, String email, String address,
			String phonenumber, String decription) {
		super();
		this.userid = userid;
		this.nickname = nickname;
		this.agenew = agenew;
		this.gendernew = gendernew;
		this.shengao = shengao;
		this.suozaidi = suozaidi;
		this.xueli = xueli;
		this.birthday = birthday;
		this.hunyinzhuangkuang = hunyinzhuangkuang;
		this.significate = significate;
		this.lovefood = lovefood;
		this.lovemovie = lovemovie;
		this.lovetravle = lovetravle;
		this.lovebook = lovebook;
		this.lovesport = lovesport;
		this.shenghuozuoxi = shenghuozuoxi;
		this.issmoke = issmoke;
		this.isdrink = isdrink;
		this.duanlian = duanlian;
		this.yuexin = yuexin;
		this.zhufang = zhufang;
		this.car = car;
		this.suozaihangye = suozaihangye;
		this.gongzuozhuangtai = gongzuozhuangtai;
		this.lowage = lowage;
		this.topage = topage;
		this.zeoudiqv = zeoudiqv;
		this.lowheight = lowheight;
		this.topheight = topheight;
		this.hunshi = hunshi;
		this.xueliyaoqiu = xueliyaoqiu;
		this.ischild = ischild;
		this.giftlist = giftlist;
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


	public String getGiftlist() {
		return giftlist;
	}


	public void setGiftlist(String giftlist) {
		this.giftlist = giftlist;
	}


	public String getPhotonames() {
		return photonames;
	}


	public void setPhotonames(String photonames) {
		this.photonames = photonames;
	}


	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public Integer getAgenew() {
		return agenew;
	}
	public void setAgenew(Integer agenew) {
		this.agenew = agenew;
	}
	public Integer getGendernew() {
		return gendernew;
	}
	public void setGendernew(Integer gendernew) {
		this.gendernew = gendernew;
	}
	public Integer getShengao() {
		return shengao;
	}
	public void setShengao(Integer shengao) {
		this.shengao = shengao;
	}
	public Integer getSuozaidi() {
		return suozaidi;
	}
	public void setSuozaidi(Integer suozaidi) {
		this.suozaidi = suozaidi;
	}
	public Integer getXueli() {
		return xueli;
	}
	public void setXueli(Integer xueli) {
		this.xueli = xueli;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public Integer getHunyinzhuangkuang() {
		return hunyinzhuangkuang;
	}
	public void setHunyinzhuangkuang(Integer hunyinzhuangkuang) {
		this.hunyinzhuangkuang = hunyinzhuangkuang;
	}
	public String getSignificate() {
		return significate;
	}
	public void setSignificate(String significate) {
		this.significate = significate;
	}
	public String getLovefood() {
		return lovefood;
	}
	public void setLovefood(String lovefood) {
		this.lovefood = lovefood;
	}
	public String getLovemovie() {
		return lovemovie;
	}
	public void setLovemovie(String lovemovie) {
		this.lovemovie = lovemovie;
	}
	public String getLovetravle() {
		return lovetravle;
	}
	public void setLovetravle(String lovetravle) {
		this.lovetravle = lovetravle;
	}
	public String getLovebook() {
		return lovebook;
	}
	public void setLovebook(String lovebook) {
		this.lovebook = lovebook;
	}
	public String getLovesport() {
		return lovesport;
	}
	public void setLovesport(String lovesport) {
		this.lovesport = lovesport;
	}
	public Integer getShenghuozuoxi() {
		return shenghuozuoxi;
	}
	public void setShenghuozuoxi(Integer shenghuozuoxi) {
		this.shenghuozuoxi = shenghuozuoxi;
	}
	public Integer getIssmoke() {
		return issmoke;
	}
	public void setIssmoke(Integer issmoke) {
		this.issmoke = issmoke;
	}
	public Integer getIsdrink() {
		return isdrink;
	}
	public void setIsdrink(Integer isdrink) {
		this.isdrink = isdrink;
	}
	public Integer getDuanlian() {
		return duanlian;
	}
	public void setDuanlian(Integer duanlian) {
		this.duanlian = duanlian;
	}
	public Integer getYuexin() {
		return yuexin;
	}
	public void setYuexin(Integer yuexin) {
		this.yuexin = yuexin;
	}
	public Integer getZhufang() {
		return zhufang;
	}
	public void setZhufang(Integer zhufang) {
		this.zhufang = zhufang;
	}
	public Integer getCar() {
		return car;
	}
	public void setCar(Integer car) {
		this.car = car;
	}
	public Integer getSuozaihangye() {
		return suozaihangye;
	}
	public void setSuozaihangye(Integer suozaihangye) {
		this.suozaihangye = suozaihangye;
	}
	public Integer getGongzuozhuangtai() {
		return gongzuozhuangtai;
	}
	public void setGongzuozhuangtai(Integer gongzuozhuangtai) {
		this.gongzuozhuangtai = gongzuozhuangtai;
	}
	public Integer getLowage() {
		return lowage;
	}
	public void setLowage(Integer lowage) {
		this.lowage = lowage;
	}
	public Integer getTopage() {
		return topage;
	}
	public void setTopage(Integer topage) {
		this.topage = topage;
	}
	public Integer getZeoudiqv() {
		return zeoudiqv;
	}
	public void setZeoudiqv(Integer zeoudiqv) {
		this.zeoudiqv = zeoudiqv;
	}
	public Integer getLowheight() {
		return lowheight;
	}
	public void setLowheight(Integer lowheight) {
		this.lowheight = lowheight;
	}
	public Integer getTopheight() {
		return topheight;
	}
	public void setTopheight(Integer topheight) {
		this.topheight = topheight;
	}
	public Integer getHunshi() {
		return hunshi;
	}
	public void setHunshi(Integer hunshi) {
		this.hunshi = hunshi;
	}
	public Integer getXueliyaoqiu() {
		return xueliyaoqiu;
	}
	public void setXueliyaoqiu(Integer xueliyaoqiu) {
		this.xueliyaoqiu = xueliyaoqiu;
	}
	public Integer getIschild() {
		return ischild;
	}
	public void setIschild(Integer ischild) {
		this.ischild = ischild;
	}

	@Override
	public String toString() {
		// Includes every instance field except learn and speak. Only the last six values are
		// wrapped in single quotes.
		return "AddnewInfo [userid=" + userid + ", nickname=" + nickname + ", agenew=" + agenew
				+ ", gendernew=" + gendernew + ", shengao=" + shengao + ", suozaidi=" + suozaidi + ", xueli="
				+ xueli + ", birthday=" + birthday + ", hunyinzhuangkuang=" + hunyinzhuangkuang + ", significate="
				+ significate + ", lovefood=" + lovefood + ", lovemovie=" + lovemovie + ", lovetravle=" + lovetravle
				+ ", lovebook=" + lovebook + ", lovesport=" + lovesport + ", shenghuozuoxi=" + shenghuozuoxi
				+ ", issmoke=" + issmoke + ", isdrink=" + isdrink + ", duanlian=" + duanlian + ", yuexin=" + yuexin
				+ ", zhufang=" + zhufang + ", car=" + car + ", suozaihangye=" + suozaihangye + ", gongzuozhuangtai="
				+ gongzuozhuangtai + ", lowage=" + lowage + ", topage=" + topage + ", zeoudiqv=" + zeoudiqv
				+ ", lowheight=" + lowheight + ", topheight=" + topheight + ", hunshi=" + hunshi + ", xueliyaoqiu="
				+ xueliyaoqiu + ", ischild=" + ischild + ", photonames=" + photonames + ", giftlist=" + giftlist
				+ ", legalname='" + legalname + '\'' +
				", firmname='" + firmname + '\'' +
				", email='" + email + '\'' +
				", address='" + address + '\'' +
				", phonenumber='" + phonenumber + '\'' +
				", decription='" + decription + '\'' +
				']';
	}

	/***
	 * 将信息存储成json格式
	 * @param info
	 */
	public static void saveAddInfo(AddnewInfo info){
		//读取已经存储的json
		String jsonstring=(String) Reader(Constants.JSONOBJECT_SAVE_FILENMAE);
		// The file holds one JSON object keyed by userid. Each call reads the whole object,
		// changes one entry and rewrites the whole file. A missing file gives null here, which
		// starts an empty map; a file that exists but cannot be read is not overwritten, so the
		// other users' entries in it are not lost.
		if (jsonstring == null) {
			if (new File(Constants.JSONOBJECT_SAVE_FILENMAE).exists()) return;
			saveAddInfo_json	=new JSONObject();
		}else{
			// If the stored text does not parse, the exception is printed and nothing is written.
			try {
				saveAddInfo_json	=new JSONObject(jsonstring);	//json中有数据，读取出来
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}
		//存储开始
		try {
			// Built fresh on each call, so a field cleared to null is dropped from the stored
			// entry rather than keeping an older value.
			JSONObject smalljson	=new JSONObject();

			// Integer fields are stored as JSON numbers and strings as JSON strings, which is the
			// form the getInt and getString calls in loadAddInfo expect.
			smalljson.put("userid", info.getUserid());
			smalljson.put("nickname", info.getNickname());
			smalljson.put("learn", info.getLearn());
			smalljson.put("speak", info.getSpeak());
			smalljson.put("agenew", info.getAgenew());
			smalljson.put("gendernew", info.getGendernew());
			smalljson.put("shengao", info.getShengao());
			smalljson.put("suozaidi", info.getSuozaidi());
			smalljson.put("xueli", info.getXueli());
			smalljson.put("birthday", info.getBirthday());
			smalljson.put("hunyinzhuangkuang", info.getHunyinzhuangkuang());
			smalljson.put("significate", info.getSignificate());
			smalljson.put("lovefood", info.getLovefood());
			smalljson.put("lovemovie", info.getLovemovie());
			smalljson.put("lovetravle", info.getLovetravle());
			smalljson.put("lovebook", info.getLovebook());
			smalljson.put("lovesport", info.getLovesport());
			smalljson.put("shenghuozuoxi", info.getShenghuozuoxi());
			smalljson.put("issmoke", info.getIssmoke());
			smalljson.put("isdrink", info.getIsdrink());
			smalljson.put("duanlian", info.getDuanlian());
			smalljson.put("yuexin", info.getYuexin());
			smalljson.put("zhufang", info.getZhufang());
			smalljson.put("car", info.getCar());
			smalljson.put("suozaihangye", info.getSuozaihangye());
			smalljson.put("gongzuozhuangtai", info.getGongzuozhuangtai());
			smalljson.put("lowage", info.getLowage());
			smalljson.put("topage", info.getTopage());
			smalljson.put("hunshi", info.getHunshi());
			smalljson.put("xueliyaoqiu", info.getXueliyaoqiu());
			smalljson.put("ischild", info.getIschild());
			smalljson.put("lowheight", info.getLowheight());
			smalljson.put("topheight", info.getTopheight());
			smalljson.put("zeoudiqv", info.getZeoudiqv());
			smalljson.put("photonames", info.getPhotonames());
			smalljson.put("giftinfo", info.getGiftlist());
			smalljson.put("legalname", info.getLegalname());
			smalljson.put("firmname", info.getFirmname());
			smalljson.put("email", info.getEmail());
			smalljson.put("address", info.getAddress());
			smalljson.put("phonenumber", info.getPhonenumber());
			smalljson.put("description", info.getDecription());

			String id=info.getUserid();
			// put replaces any earlier entry under the same id, while other users' entries stay as
			// they were read. For example, saving u1 into a file holding u1 and u2 rewrites only
			// u1's entry.
			saveAddInfo_json.put(id, smalljson);//更新当前用户的信息
		} catch (Exception e) {
			// A failure while building or inserting the entry is printed, and execution goes on.
			// The map is then written back exactly as it was read, so the file keeps its earlier
			// contents.
			e.printStackTrace();
		}
		//写入文件中
		write(saveAddInfo_json.toString(),Constants.JSONOBJECT_SAVE_FILENMAE);
	}
	
	/**
	 * 提取信息
	 * @param userid
	 * @return
	 */
	public static AddnewInfo loadAddInfo(String userid){
		// This returns null when the file is missing or unreadable, when it holds no entry for
		// userid, or when any other read key is missing or has the wrong type. In those cases no partly
		// filled object is returned.
		final AddnewInfo addnewinfo;
		// Reader returns null for both a missing file and an unreadable one. The cast assumes the
		// file was written by write with a String.
		String loadstring=(String) Reader(Constants.JSONOBJECT_SAVE_FILENMAE);
		if (loadstring != null) {
			try {
				final JSONObject loadjson=new JSONObject(loadstring);
				// Throws JSONException when the stored map has no entry for userid. The catch
				// below turns that into a null result.
				JSONObject jixijson=loadjson.getJSONObject(userid);
				// Created only after the entry is found, so callers get either a fully read object
				// or null.
				addnewinfo	=new AddnewInfo();
				addnewinfo.setUserid(jixijson.getString("userid"));
				addnewinfo.setNickname(jixijson.getString("nickname"));
				// learn, speak and the lawyer fields are absent while null, so they are read leniently.
				addnewinfo.setLearn(jixijson.optString("learn", null));
				addnewinfo.setSpeak(jixijson.optString("speak", null));
				// getInt fails with JSONException when the key is absent or not numeric, which is
				// the case for any Integer field that was null when saved.
				addnewinfo.setAgenew(jixijson.getInt("agenew"));
				addnewinfo.setGendernew(jixijson.getInt("gendernew"));
				addnewinfo.setShengao(jixijson.getInt("shengao"));
				addnewinfo.setSuozaidi(jixijson.getInt("suozaidi"));
				addnewinfo.setXueli(jixijson.getInt("xueli"));
				// A required string key, so a birthday saved as null makes the whole load return
				// null.
				addnewinfo.setBirthday(jixijson.getString("birthday"));
				addnewinfo.setHunyinzhuangkuang(jixijson.getInt("hunyinzhuangkuang"));
				addnewinfo.setSignificate(jixijson.getString("significate"));
				addnewinfo.setLovefood(jixijson.getString("lovefood"));
				addnewinfo.setLovemovie(jixijson.getString("lovemovie"));
				addnewinfo.setLovetravle(jixijson.getString("lovetravle"));
				addnewinfo.setLovebook(jixijson.getString("lovebook"));
				addnewinfo.setLovesport(jixijson.getString("lovesport"));
				addnewinfo.setShenghuozuoxi(jixijson.getInt("shenghuozuoxi"));
				addnewinfo.setIssmoke(jixijson.getInt("issmoke"));
				addnewinfo.setIsdrink(jixijson.getInt("isdrink"));
				addnewinfo.setDuanlian(jixijson.getInt("duanlian"));
				addnewinfo.setYuexin(jixijson.getInt("yuexin"));
				addnewinfo.setZhufang(jixijson.getInt("zhufang"));
				addnewinfo.setCar(jixijson.getInt("car"));
				addnewinfo.setSuozaihangye(jixijson.getInt("suozaihangye"));
				addnewinfo.setGongzuozhuangtai(jixijson.getInt("gongzuozhuangtai"));
				addnewinfo.setLowage(jixijson.getInt("lowage"));
				addnewinfo.setTopage(jixijson.getInt("topage"));

				addnewinfo.setHunshi(jixijson.getInt("hunshi"));
				addnewinfo.setXueliyaoqiu(jixijson.getInt("xueliyaoqiu"));
				addnewinfo.setIschild(jixijson.getInt("ischild"));

				addnewinfo.setLowheight(jixijson.getInt("lowheight"));
				addnewinfo.setTopheight(jixijson.getInt("topheight"));
				addnewinfo.setZeoudiqv(jixijson.getInt("zeoudiqv"));
				addnewinfo.setPhotonames(jixijson.getString("photonames"));
				// Reads the giftinfo key written by saveAddInfo into giftlist.
				addnewinfo.setGiftlist(jixijson.getString("giftinfo"));
				// Read with optString and a null default, so a missing key leaves the field null
				// instead of failing the load.
				addnewinfo.setLegalname(jixijson.optString("legalname", null));
				addnewinfo.setFirmname(jixijson.optString("firmname", null));
				addnewinfo.setEmail(jixijson.optString("email", null));
				addnewinfo.setAddress(jixijson.optString("address", null));
				addnewinfo.setPhonenumber(jixijson.optString("phonenumber", null));
				// Reads the description key into decription, matching the key saveAddInfo writes.
				addnewinfo.setDecription(jixijson.optString("description", null));
				return addnewinfo;
			} catch (JSONException e) {
				// Every parse or missing-key failure ends here with the exception discarded,
				// unlike saveAddInfo, which prints its parse error.
				return null;
			}
		}
		else{
			return null;
		}
	}
	
	
	/**
	 * 从文件中读取
	 * @param file
	 * @return
	 */
	public static Object Reader(String file) {
		// Stays null unless readObject completes, so null is the only failure signal callers get.
		Object o = null;
		// Expects a Java object stream as produced by write, not plain JSON text.
		// Try-with-resources closes both streams on success and on failure.
		try (FileInputStream fin = new FileInputStream(file);
				ObjectInputStream in = new ObjectInputStream(fin)) {
			// Returns whatever single object was written first. Every exception, such as a missing
			// file, a bad stream header or an unknown class, is swallowed. Because of that,
			// saveAddInfo checks File.exists itself to tell a missing file apart from an
			// unreadable one.
			o = in.readObject();
		} catch (Exception e) {
		}
		return o;
	}
	/**
	 * 写入文件
	 * @param o
	 * @param file
	 */
	public static void write(Object o, String file) {
		try {
			// FileOutputStream opened this way replaces any existing file contents. The object
			// stream writes its header before the object, which is the format Reader requires.
			// Exceptions are swallowed, so saveAddInfo gets no signal that a write failed.
			ObjectOutputStream w = new ObjectOutputStream(new FileOutputStream(file));
			w.writeObject(o);
			w.flush();
			w.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Saved under the key learn only when not null, and read back with a null default, so a
	 * missing value survives a save and load as null.
	 */
	public String getLearn() {
		return learn;
	}

	public void setLearn(String learn) {
		this.learn = learn;
	}

	/**
	 * Stored and loaded the same way as learn, under the key speak.
	 */
	public String getSpeak() {
		return speak;
	}

	public void setSpeak(String speak) {
		this.speak = speak;
	}
}
