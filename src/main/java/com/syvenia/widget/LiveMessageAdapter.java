/*
 * Adapter whose row views are recycled through convertView; each row shows the sender name and
 * text of one message. The owner appends to the list it passed in and then calls
 * notifyDataSetChanged.
 */
package com.syvenia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syvenia.db.MessageContent;
import com.syvenia.vsocialpro.R;

import java.util.ArrayList;

/** Rows of a live room's chat (nickname and text); shows the caller's list as it grows. */
public class LiveMessageAdapter extends BaseAdapter{

	private ArrayList<MessageContent> data;
	private LayoutInflater inflater;

	public LiveMessageAdapter(Context context, ArrayList<MessageContent> data)
	{
		inflater = LayoutInflater.from(context);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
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
		// A recycled row is reused and only its two texts are rewritten, so all rows come from the
		// same layout.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.live_listmessage, null);
		}
		// The name gets a colon appended, as in Ann:, and a null nickname shows as null:.
		MessageContent content = data.get(position);
		((TextView)convertView.findViewById(R.id.tv_name)).setText(content.getNickname() + ":");
		((TextView)convertView.findViewById(R.id.tv_text)).setText(content.getText());
		return convertView;
	}
}
