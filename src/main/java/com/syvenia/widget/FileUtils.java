package com.syvenia.widget;

import android.content.Context;

import com.syvenia.vsocialpro.HttpConnService;
import com.syvenia.vsocialpro.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    // 文件保存目录
    private static String SDPATH = HttpConnService.getInstance().savePath + "/";
    
	/*
	 * load emojiFace from assets/emoji, one entry per line
	 */
	public static List<String> getEmojiFile(Context context)  {
		InputStream in;
		List<String> list;
		try {
			list = new ArrayList<String>();
			in = context.getResources().getAssets().open("emoji");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,
					"UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	public static List<String> getGiftFile(Context context){
        InputStream in;
        List<String> list;
		try {
			list = new ArrayList<String>();
			in = context.getResources().getAssets().open("gift");
			BufferedReader br = new BufferedReader(new InputStreamReader(in,"UTF-8"));
			String str = null;
			while ((str = br.readLine()) != null) {
				list.add(str);
			}
			br.close();
		}catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	public static int  Getgiftindex(int index){
		int liwuindex=0;
		switch(index){
		case 0:liwuindex= R.drawable.liwu0;break;
		case 1:liwuindex= R.drawable.liwu1;break;
		case 2:liwuindex= R.drawable.liwu2;break;
		case 3:liwuindex= R.drawable.liwu3;break;
		case 4:liwuindex= R.drawable.liwu4;break;
		case 5:liwuindex= R.drawable.liwu5;break;
		case 6:liwuindex= R.drawable.liwu6;break;
		case 7:liwuindex= R.drawable.liwu7;break;
		case 8:liwuindex= R.drawable.liwu8;break;
		case 9:liwuindex= R.drawable.liwu9;break;
		case 10:liwuindex= R.drawable.liwu10;break;
		case 11:liwuindex= R.drawable.liwu11;break;
		case 12:liwuindex= R.drawable.liwu12;break;
		case 13:liwuindex= R.drawable.liwu13;break;
		case 14:liwuindex= R.drawable.liwu14;break;
		case 15:liwuindex= R.drawable.liwu15;break;
		
		}
		return liwuindex;
	}

	/**
	 * 检查文件是否存在
	 */
	public static boolean checkFileExists(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}
}
