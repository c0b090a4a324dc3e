/*
 * Binds a list of BlogReviewInfo to blog_review_item rows. It reuses recycled row views through a
 * ViewHolder kept in each view's tag. It holds the caller's list itself, so changes made there
 * show after notifyDataSetChanged.
 */
package com.syvenia.vsocialpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.BlogReviewInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BlogReviewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Assigned directly from the constructor argument, so this is the caller's list rather than a
     * copy.
     */
    private List<BlogReviewInfo> reviewsDownload;
    private Context context;
    /**
     * Overwritten on every getView and initViewHolder call; it holds only the most recently bound
     * row's views.
     */
    private ViewHolder holder;
    private String userHeadImagePrefix = "profilepic_";
    private String userHeadImageSuffix = "_small.png";

    public BlogReviewAdapter(Context context,
                             List<BlogReviewInfo> reviewsDownload) {
        this.context = context;
        this.reviewsDownload = reviewsDownload;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return reviewsDownload.size();
    }

    @Override
    public Object getItem(int position) {
        return null;

    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    static class ViewHolder {
        private ImageView user_head;
        private TextView user_nickname;
        private TextView publish_time;
        private TextView blog_content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlogReviewInfo info = reviewsDownload.get(position);
        // A new row is inflated and its views looked up once; a recycled row gets its holder back
        // from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.blog_review_item,
                    null);
            holder = initViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For user id "u9" this gives "profilepic_u9_small.png", always loaded from the remote
        // media folder with Constants.options.
        String filename = userHeadImagePrefix + info.getUserid() + userHeadImageSuffix;
        ImageLoader.getInstance().displayImage(
                "http://www.app-server.example/youcast/mediamessages/"
                        + filename, holder.user_head, Constants.options);
        holder.user_nickname.setText(info.getUsername());
        holder.publish_time.setText(info.getReviewtime());
        holder.blog_content.setText(info.getReviewtext());
        return convertView;
    }

    /**
     * Besides returning the new holder, this also stores it in the shared holder field.
     */
    private ViewHolder initViewHolder(View convertView) {
        holder = new ViewHolder();
        holder.user_head = (ImageView) convertView
                .findViewById(R.id.blog_review_head);
        holder.user_nickname = (TextView) convertView
                .findViewById(R.id.blog_review_username);
        holder.publish_time = (TextView) convertView
                .findViewById(R.id.blog_review_time);
        holder.blog_content = (TextView) convertView
                .findViewById(R.id.blog_review_content);
        return holder;
    }
}
