package com.syvenia.widget;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.syvenia.db.Giftlist;

import java.util.List;

public class HandleGiftToView {

	private static GiftListAdapter adpter;
	public void HandleGiftToView(){
		
	}
	public static void handlegift(Context ctx,List<Giftlist> giftList, GridView view, LinearLayout layout){
		int linearLayoutHeight = 0;
		if((giftList.size()%3) == 0){
			linearLayoutHeight = ScreenSwitch.dip2px(ctx, (giftList.size() / 3) * 30 + 8);
		}
		else if(((giftList.size()/3)!=0) && ((giftList.size()%3)!=0)){
			linearLayoutHeight = ScreenSwitch.dip2px(ctx, ((giftList.size()/3)+1) * 30);
		}else if((giftList.size()/3) == 0){
			linearLayoutHeight = ScreenSwitch.dip2px(ctx, 40);
		}
		layout.setVisibility(View.VISIBLE);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,linearLayoutHeight));
        adpter = new GiftListAdapter(ctx, giftList);
        view.setAdapter(adpter);
	}
	
}
