/*
 * Shows a list of BlogInfo posts as micro_blog_item rows, each with the author's head image, the
 * post text, a row of thumbnails built at run time, and buttons that open the report, contact and
 * review screens or send a "nice" vote. getView reuses rows through ViewHolder. Before binding a
 * new post, the old thumbnails are removed by cleanOldBlogImages and rebuilt by
 * fillBlogImageDynamic, which records each ImageView under its small image name so getView can
 * then load every one through ImageLoader. A successful vote in addBlogNice updates the post's
 * count, adds the id to the shared MyApplication blogsHasDidNice set and appends it to a file, so
 * the button stays red and ignores further taps.
 */
package com.syvenia.vsocialpro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syvenia.common.util.Constants;
import com.syvenia.common.util.JiaMI;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class MicroBlogAdapter extends BaseAdapter {
	
	private Context context;
	private List<BlogInfo> blogs;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private int[] report_reasons={R.id.reportReson_0,R.id.reportReson_1,R.id.reportReson_2,R.id.reportReson_3,R.id.reportReson_4};
	private int select_reason=0;
	
	
	/**
	 * The head image name is prefix + user id + suffix; for example, user id 42 gives
	 * "profilepic_42_small.png".
	 */
	private String userHeadImagePrefix="profilepic_";
	private String userHeadImageSuffix="_small.png";
	
	
	
	

	public MicroBlogAdapter(Context context,List<BlogInfo> blogs){
		this.context=context;
		this.blogs=blogs;
		this.mInflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return blogs.size();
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
		// Final so that the click listeners created below refer to this row's post, not to
		// whatever post the row shows later.
		final BlogInfo info=blogs.get(position);
		
		// A fresh row is inflated and gets a new holder. An images string is split on ';', so
		// "a;b.png" gives two thumbnails.
		if(convertView==null){
			convertView=mInflater.inflate(R.layout.micro_blog_item, null);
			holder=initViewHolder(convertView);
			//判断是否有图片信息，需异步下载
			if(info.getImages()!=null&&!info.getImages().equals("")){
				String[] imageArray=info.getImages().split(";");
				fillBlogImageDynamic(holder,imageArray);
			}
			
			// Storing the holder in the tag lets a recycled row skip the findViewById lookups.
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
			
			// A recycled row still holds the previous post's thumbnails and map entries. Without
			// clearing them, the new images would be appended after the old ones.
			if(holder.blog_detail_image!=null&&holder.blog_detail_image.size()!=0){//clear old information
				cleanOldBlogImages(holder);
			}
			
			
			if(info.getImages()!=null&&!info.getImages().equals("")){
				String[] imageArray=info.getImages().split(";");
				fillBlogImageDynamic(holder,imageArray);
			}
			
		}
		
		holder.user_nickname.setText(info.getUsername());
		holder.publish_time.setText(info.getTime());
		holder.blog_content.setText(info.getBlogtext());		
		holder.btn_review.setText(context.getString(R.string.blog_review)+"("+info.getReviewcount()+")");
		holder.btn_nice.setText(context.getString(R.string.blog_nice)+"("+info.getDianzancount()+")");
		// The colour is set in both branches because a reused row may carry red from a post that
		// was already voted.
		if(MyApplication.getInstance().blogsHasDidNice.contains(info.getBlogid()))
			holder.btn_nice.setTextColor(context.getResources().getColor(R.color.red));
		else
			holder.btn_nice.setTextColor(context.getResources().getColor(R.color.blak));
		// The listener is replaced on every bind. Once the id is in the shared set, a tap sends
		// nothing.
		holder.btn_nice.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					if(!MyApplication.getInstance().blogsHasDidNice.contains(info.getBlogid())){
						addBlogNice(info,(Button) v);
						
					}					
				}				
			});
		
		
		String filename= userHeadImagePrefix + info.getUserid() + userHeadImageSuffix;
		
		ImageLoader.getInstance().displayImage("http://www.media.example/youcast/mediamessages/"+filename, holder.user_head, Constants.options);
		
		// The keys are the small image names put in by fillBlogImageDynamic, so each thumbnail is
		// loaded by its own name.
		Set<String> keySet=holder.blog_detail_image.keySet();
		for(String key:keySet){
			Log.e("blog image name", key);
			ImageLoader.getInstance().displayImage("http://www.media.example/youcast/mediamessages/"+key, holder.blog_detail_image.get(key), Constants.BLOG_DETAIL_IMAGES_OPRTION);
		}
		
		holder.btn_report.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ReportDetil.class);
				intent.putExtra("friendid", info.getUserid());
				context.startActivity(intent);				
			}			
		});
		
		
		holder.user_head.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转到用户极简信息界面
				Intent intent=new Intent(context,ViewContactInformation.class);
				intent.putExtra("contactid", info.getUserid());
				context.startActivity(intent);			
			}			
		});
		
		
		holder.btn_review.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(context,BlogReviewActivity.class);
				intent.putExtra("blogID",info.getBlogid());
				context.startActivity(intent);			
			}			
		});
		
		
		
		return convertView;
	}
	
	/**
	 * Posts the encrypted JSON {"BlogID":...} with an Action header of AddDianzanCount. The result
	 * is read from the ResponseCode response header, not from the HTTP status; it stays 0 on a
	 * non-200 status or any exception.
	 */
	private void addBlogNice(final BlogInfo info, final Button btn){
		AsyncTask<String,Void,Integer> dianzanTask=new AsyncTask<String,Void,Integer>(){

			@Override
			protected Integer doInBackground(String... params) {
				int ResponseCode = 0;
				try {
					URL url = new URL("http://api.vsocial.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Action", "AddDianzanCount");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					String data="{\"BlogID\":\""+info.getBlogid()+"\"}";
					String jiamiData=JiaMI.encrypt(data);
					byte[] byteJson = jiamiData.getBytes("UTF-8");

					conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();

					if (conn.getResponseCode() == 200) {
						// getHeaderFieldInt gives 0 when the header is missing or not an integer.
						ResponseCode = conn.getHeaderFieldInt("ResponseCode", 0);
						Log.v("add nice count in blog", ResponseCode+"");
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ResponseCode;
			}

			@Override
			protected void onPostExecute(Integer integer) {
				// Only 123456 counts as success. Any other value, including the 0 from a failed
				// request, shows the toast and leaves the count as it was.
				if(integer==123456){
					// The count is stored as a decimal string, so it is parsed and rewritten: "7"
					// becomes "8".
					int newCount=Integer.parseInt(info.getDianzancount())+1;
					info.setDianzancount(newCount+"");
					String content=context.getString(R.string.blog_nice)+"("+info.getDianzancount()+")";
					btn.setText(content);
					// The id is added to the set before notifyDataSetChanged, so the rebind paints
					// the button red and blocks later taps.
					MyApplication.getInstance().blogsHasDidNice.add(info.getBlogid());
					// Records the id in the file after the in-memory set has been updated.
					addBlogToFile(info.getBlogid());
					notifyDataSetChanged();					
				}else{
					Toast toast=Toast.makeText(context, "sorry,please check your network or try again later", Toast.LENGTH_SHORT);
					toast.show();				
				}				
			}			
		};
		dianzanTask.execute("");		
	}
	
	
	/**
	 * Sends the reporter id from MyProfile, the reported user id, the reason index and the local
	 * report time. Success here is a plain HTTP 200, unlike addBlogNice. The dialog is closed only
	 * on success, so the user can retry after a failure.
	 */
	private void reportBlog(final BlogInfo info,final int reason,final AlertDialog dialog){
		
		AsyncTask<Void, Void, Integer> reportTask=new AsyncTask<Void,Void,Integer>(){
			@Override
			protected Integer doInBackground(Void... params) {
				
				int ResponseCode = 0;
				try {
					URL url = new URL("http://api.vsocial.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Action", "ReportAbuse");
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setUseCaches(false);
					
					// Local time with seconds, in 24-hour form, in the device's default time zone.
					String reportTime=(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date());
					String data="{\"ReportFromID\":\""+MyProfile.getInstance().userid
							+"\",\"ReportedID\":\""+info.getUserid()
							+"\",\"ReportReason\":\""+ reason+"\""
							+",\"ReportTime\":\""+reportTime+"\"}";
					
					String jiamiData=JiaMI.encrypt(data);
					byte[] byteJson = jiamiData.getBytes("UTF-8");

					conn.setRequestProperty("Content-length", "" + byteJson.length);
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");

					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();

					// An exception before this line leaves the code at 0, which onPostExecute
					// treats as failure.
					ResponseCode = conn.getResponseCode();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return ResponseCode;
			}
			
			@Override
			protected void onPostExecute(Integer integer) {
				if(integer==200){
					Toast toast=Toast.makeText(context, "举报成功，感谢您的支持!", Toast.LENGTH_SHORT);
					toast.show();
					dialog.cancel();
				}else{
					Toast toast=Toast.makeText(context, "举报失败，请检查您的网络情况，或稍后再试!", Toast.LENGTH_SHORT);
					toast.show();
				}				
			}			
		};
		
		reportTask.execute();		
	}
	
	
	

	
	
	/**
	 * Names ending in ".png" are used as they are for both sizes. Other names get "small" or
	 * "large" appended with no separator: "abc" gives "abcsmall" and "abclarge".
	 */
	private void fillBlogImageDynamic(ViewHolder holder,String[] imageArray){
		for(int i=0;i<imageArray.length;i++){
			String imageNameStr=imageArray[i];
			String imageNameSmall=imageNameStr.endsWith(".png")
					?imageNameStr:imageNameStr+"small";
			String imageNameLarge=imageNameStr.endsWith(".png")
					?imageNameStr:imageNameStr+"large";
			ImageView imageView=new ImageView(context);
			// The 150 by 150 size and the 15 side margins are raw pixels, not dp.
			LinearLayout.LayoutParams layout=new LinearLayout.LayoutParams(150,150);				
			layout.setMargins(15, 0, 15, 0);
		
			imageView.setLayoutParams(layout);
			// A tap opens a dialog that loads the large version; tapping the dialog's content
			// closes it.
			imageView.setOnClickListener(new View.OnClickListener(){
							
				@Override
				public void onClick(View v) {
					View imgEntryView = LayoutInflater.from(context).inflate(R.layout.dialog_photo_entry, null);
		            final AlertDialog dialog = new AlertDialog.Builder(context).create();
		            ImageView img = (ImageView) imgEntryView.findViewById(R.id.large_image);
		            ImageLoader.getInstance().displayImage("http://www.media.example/youcast/mediamessages/"+imageNameLarge, img, Constants.BLOG_DETAIL_IMAGES_OPRTION);
		            dialog.setView(imgEntryView); // 自定义dialog
		            dialog.show();
		            // 点击布局文件（也可以理解为布局文件中的控件）作为按钮的响应事件
		            imgEntryView.setOnClickListener(new View.OnClickListener() {
		                public void onClick(View v) {
		                	dialog.cancel(); // 在按钮事件中添加dialog退出事件
		                }
		            });						
				}				
			});
			
			holder.images_layout.addView(imageView);
			// Keyed by the small name, so a duplicated name overwrites the entry. The earlier view
			// stays in the layout but is never given an image.
			holder.blog_detail_image.put(imageNameSmall, imageView);					
		}		
	}
	
	
	/**
	 * Removes every thumbnail view and empties the map, but only when the map has entries.
	 */
	private void cleanOldBlogImages(ViewHolder holder){
		HashMap<String,ImageView> imageMap=holder.blog_detail_image;
		if(imageMap!=null&&imageMap.size()>0){
			holder.images_layout.removeAllViews();
			imageMap.clear();
		}	
	}
	
	
	/**
	 * Assigns the adapter's shared holder field as well as returning the new holder.
	 */
	private ViewHolder initViewHolder(View convertView){
		holder=new ViewHolder();		
		holder.user_head=(ImageView) convertView.findViewById(R.id.img_wb_item_head);
		holder.user_nickname=(TextView) convertView.findViewById(R.id.txt_wb_item_uname);
		holder.publish_time=(TextView) convertView.findViewById(R.id.txt_wb_item_time);
		holder.blog_content=(TextView) convertView.findViewById(R.id.txt_wb_item_content);
		holder.btn_report=(Button) convertView.findViewById(R.id.btn_report);
		holder.btn_review=(Button) convertView.findViewById(R.id.btn_review);
		holder.btn_nice=(Button) convertView.findViewById(R.id.btn_nice);
		holder.blog_pics=(ImageView) convertView.findViewById(R.id.img_wb_item_content_pic);
		holder.images_layout=(LinearLayout) convertView.findViewById(R.id.blog_images);
		return holder;		
	}
	
	
	
	/**
	 * Caches one row's views. blog_detail_image maps each small image name to its thumbnail and
	 * starts empty for each row.
	 */
	static class ViewHolder {
		private ImageView user_head;
		private TextView user_nickname;
		private TextView publish_time;
		private TextView blog_content;	
		private Button btn_report;
		private Button btn_review;
		private Button btn_nice;
		private ImageView blog_pics;//not use
		private LinearLayout images_layout;//normal image
		private HashMap<String,ImageView> blog_detail_image=new HashMap<String,ImageView>();
		
	}

	/**
	 * Only appends to the backing list; the caller must call notifyDataSetChanged for the list to
	 * show the new item.
	 */
	public void addItem(BlogInfo blog) {
		blogs.add(blog);
	}
	
	
	/**
	 * Appends the id and a newline to blogsNice.txt under savePath, creating the file first if it
	 * is missing. IO errors are only printed, so the in-memory set can hold ids the file lacks.
	 */
	private void addBlogToFile(String blogID){
		
		File file = new File(HttpConnService.getInstance().savePath + "/blogsNice.txt");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}			
		}	
		
		try{
			// The append flag keeps ids written earlier.
			BufferedWriter bw=new BufferedWriter(new FileWriter(file,true));
			bw.write(blogID);
			bw.newLine();
			bw.close();								
		} catch (IOException e) {
			e.printStackTrace();
		}			
	}
	

}
