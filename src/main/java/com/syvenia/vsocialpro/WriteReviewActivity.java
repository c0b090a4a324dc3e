package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.syvenia.common.util.JiaMI;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.BlogReviewInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class WriteReviewActivity extends Activity {

	private Button btn_back;
	private EditText review_text_content;
	private Button btn_done;
	private String blogID;
	private ProgressDialog MyDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_write_review);
		
		// 获取传入的blogID
		Intent intent = getIntent();
		blogID = intent.getStringExtra("blogID");

		initView();
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.write_reivew_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		review_text_content = (EditText) findViewById(R.id.review_text_content);
		
		btn_done = (Button) findViewById(R.id.write_review_done);
		btn_done.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 如果没有输入内容，弹出Toast
				if(  review_text_content.getText().toString()==null || review_text_content.getText().toString().equals("") ) {
					Toast.makeText(getApplicationContext(), getString(R.string.blog_content_null), Toast.LENGTH_SHORT).show();
						
				} else {
					BlogReviewInfo reviewInfo = new BlogReviewInfo();
					reviewInfo.setBlogid(blogID);
					AddnewInfo me = AddnewInfo.loadAddInfo(MyProfile.getInstance().userid);
					reviewInfo.setUsername(me != null ? me.getNickname() : MyProfile.getInstance().user.getDisplayName());
					reviewInfo.setUserid(MyProfile.getInstance().userid);
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					reviewInfo.setReviewtime(formatter.format(new java.util.Date()));
					reviewInfo.setReviewtext(review_text_content.getText().toString());
					btn_done.setEnabled(false);
					uploadReviewToServer(reviewInfo);
					MyDialog = ProgressDialog.show(WriteReviewActivity.this,
							getString(R.string.blog_publish_dialog_title),
							getString(R.string.review_publish_dialog_content), true);
				}
			}
		});
	}

	// 转义JSON字符串中的特殊字符
	private static String escapeJson(String value) {
		if (value == null) {
			return null;
		}
		return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
	
	private void uploadReviewToServer(final BlogReviewInfo reviewInfo) {
		AsyncTask<Void, Void, Integer> uploadReviewTask = new AsyncTask<Void, Void, Integer>() {
			
			@Override
			protected Integer doInBackground(Void... params) {
			 	int ResponseCode = 0;
			 	HttpURLConnection conn = null;
			 	try{
			 		URL url=new URL("http://server.example:7582/vsocial/userinfo");
			 		conn=(HttpURLConnection)url.openConnection();
				 	
					conn.setRequestProperty("Action","UploadReview");
					conn.setRequestProperty("Accept-Encoding","deflate");
					conn.setRequestProperty("Content-Type","application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
				    conn.setRequestProperty("Charset", "UTF-8");
				    
					conn.setDoOutput(true);//允许输出 
					conn.setDoInput(true);	
					conn.setUseCaches(false);
					 
					// 记录review的数据
					String ReviewString = "{"+"\"BlogID\""+":"+"\""+reviewInfo.getBlogid()+"\","+
							"\"UserName\""+":"+"\""+escapeJson(reviewInfo.getUsername())+"\","+
							"\"UserID\""+":"+"\""+reviewInfo.getUserid()+"\","+
							"\"ReviewTime\""+":"+"\""+reviewInfo.getReviewtime()+"\","+
							"\"ReviewText\""+":"+"\""+escapeJson(reviewInfo.getReviewtext())+"\""+	
							"}";	
					Log.v("content", ReviewString);
					byte[] byteJson = JiaMI.encrypt(ReviewString).getBytes("UTF-8");
					 
		            conn.setRequestProperty("Content-length", "" + byteJson.length);
					{
						OutputStream outputStream = conn.getOutputStream();
						outputStream.write(byteJson);
						outputStream.close();
					}
					 
					int respCode = conn.getResponseCode();
				    if(respCode == HttpURLConnection.HTTP_OK)
					{
					  	ResponseCode = conn.getHeaderFieldInt("ResponseCode",0);						  
					}
				}catch(Exception e)
				 {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return ResponseCode;
	        }
			
			@Override
			protected void onPostExecute(Integer resultCode) {
				if (resultCode == 123456) {
					// 通知相关页面刷新
					for (int i = 0; i < HttpConnService.getInstance().activitys.size(); i++) {
						MyActivity ac = (MyActivity) HttpConnService.getInstance().activitys.get(i);
						
						if (ac.notify.get("NotifyName").equals("refreshReviewList")) {
							HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("reviewInfo", reviewInfo);
							((BlogReviewActivity)ac.activity).doSomething(data);
							
						} else if (ac.notify.get("NotifyName").equals("refreshBlogList")) {
							HashMap<String, Object> data = new HashMap<String, Object>();
							data.put("notifyAdpater", blogID);
							((MicroBlogActivity)ac.activity).doSomething(data);
						}
					}
					MyDialog.cancel();
					Toast.makeText(getApplicationContext(), getString(R.string.blog_publish_success),
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					MyDialog.cancel();
					btn_done.setEnabled(true);
					Toast.makeText(getApplicationContext(), getString(R.string.blog_publish_failed),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		uploadReviewTask.execute();
	}
}
