package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.db.Click;
import com.syvenia.vsocialpro.R;

import java.util.List;

public class Info_love_listAdapter extends BaseAdapter {

    private Context ctx;
    private LayoutInflater mInflater;
    private List<Click> clicks;
    private String[] data;
    private Button buttoncheck;
    private Boolean checked=false;

    public Info_love_listAdapter(Context context,List<Click> clicks){
        ctx = context;
        this.clicks = clicks;	
        mInflater = LayoutInflater.from(ctx);
    }


	@Override
	public int getCount() {
		return clicks.size();
	}


	@Override
	public Object getItem(int position) {
		return clicks.get(position);
	}


	@Override
	public long getItemId(int position) {
		return 0;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		if(convertView==null)
		{
			convertView = mInflater.inflate(R.layout.info_love_list_item, null);
			holder=new ViewHolder();
			holder.textview=(TextView)convertView.findViewById(R.id.info_love_list_item_tv);
			holder.imageview=(ImageView)convertView.findViewById(R.id.info_love_list_item_iv);
			convertView.setTag(holder);
		}
		else{
			holder=(ViewHolder)convertView.getTag();
		}
	    holder.textview.setText(clicks.get(position).getData());
	    if(clicks.get(position).getIsclick()==1)
	    	holder.imageview.setBackgroundResource(R.drawable.checkbox_selected);
	    else
	    	holder.imageview.setBackgroundResource(R.drawable.checkbox_unselect);
		return convertView;
	}
	
	public class ViewHolder
	{
		TextView textview;
		ImageView imageview;
		Button button1;
	}
}
