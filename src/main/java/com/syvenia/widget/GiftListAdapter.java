package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.db.Giftlist;
import com.syvenia.vsocialpro.R;

import java.util.List;

public class GiftListAdapter extends BaseAdapter{

	private List<Giftlist> data;
	private int size = 0;
	private LayoutInflater inflater;
	
	public GiftListAdapter(Context context, List<Giftlist> data)
	{
		inflater = LayoutInflater.from(context);
		this.data = data;
		this.size = this.data.size();
	} 
	

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Giftlist gift = data.get(position);
		ViewHolder holder = null;

		if(convertView==null){
			holder = new ViewHolder();
			convertView =  inflater.inflate(R.layout.item_giftlist, null);
			holder.iv_face = (ImageView)convertView.findViewById(R.id.item_iv_face);
			holder.num=(TextView)convertView.findViewById(R.id.num);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder)convertView.getTag();
		}
		switch( gift.getGiftid()){
		case 0:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_0_0);
			break;
		case 1:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_1_0);
			break;
		case 2:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_2_0);
			break;
		case 3:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_3_0);
			break;
		case 4:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_4_0);
			break;
		case 5:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_5_0);
			break;
		case 6:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_6_0);
			break;
		case 7:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_7_0);
			break;
		case 8:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_8_0);
			break;
		case 9:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_9_0);
			break;
		case 10:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_10_0);
			break;
		case 11:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_11_0);
			break;
		case 12:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_12_0);
			break;
		case 13:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_13_0);
			break;
		case 14:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_14_0);
			break;
		case 15:
			holder.iv_face.setBackgroundResource(R.drawable.liwu_15_0);
			break;
		}
		holder.num.setText(""+gift.getNum());
		return convertView;
	}
	class ViewHolder{
		public ImageView iv_face;
		public TextView num;
	}

}
