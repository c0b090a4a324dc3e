/*
 * Supplies list rows for a list of live sessions passed in at construction. getView reuses
 * recycled rows through a ViewHolder stored in the view tag. It fills in the user's name, the
 * viewer count and the avatar loaded by URL from the user id. Tapping the avatar calls
 * LiveRequestManager.addLiveTotalViewer for that session and opens OnlineLiveStudio with the
 * session id under "sessionin".
 */
package com.syvenia.vsocialpro;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.LiveReturnMessage;
import com.syvenia.requestManager.LiveRequestManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LiveRecommendAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context context;
	private ViewHolder holder;

	private ArrayList<LiveReturnMessage> listRecommendUsers;

	public LiveRecommendAdapter(Context context,
			ArrayList<LiveReturnMessage> listRecommendUsers) {
		this.context = context;
		this.listRecommendUsers = listRecommendUsers;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listRecommendUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This is final so the click listener below captures this position's session.
		final LiveReturnMessage message = listRecommendUsers.get(position);

		// A null convertView means there is no recycled row, so the view is inflated and its child
		// lookups are cached in the tag. Otherwise the cached holder is reused.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.live_view_item_new, null);
			holder = initViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.user_nickname.setText(message.getUsername());
		holder.total_viewer.setText(message.getTotalviewer()+"");
		// For example, user id 7 gives "profilepic_7_small.png" under the mediamessages path.
		String user_head_url = "profilepic_" + message.getUserid()
				+ "_small.png";

		ImageLoader.getInstance().displayImage(
				"http://www.vendor.example/youcast/mediamessages/" + user_head_url,
				holder.user_head, Constants.options);

		// The listener is set again on every call so that a recycled row opens the session it now
		// shows, not the one it was first built for.
		holder.user_head.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LiveRequestManager.addLiveTotalViewer(message.getSessionid());
				Intent intent = new Intent(context,OnlineLiveStudio.class);
				intent.putExtra("sessionin", message.getSessionid());
				context.startActivity(intent);
			}
		});
		
		
		return convertView;
	}

	private ViewHolder initViewHolder(View convertView) {
		holder = new ViewHolder();
		holder.user_head = (ImageView) convertView
				.findViewById(R.id.item_imageview);
		holder.user_nickname = (TextView) convertView
				.findViewById(R.id.item_tv_name);

		holder.total_viewer = (TextView) convertView
				.findViewById(R.id.item_tv_renshu);

		return holder;
	}

	static class ViewHolder {
		private TextView user_nickname;
		private TextView total_viewer;
		private ImageView user_head;
	}

}
