/*
 * Composes and publishes a blog post made of text and optional images from the gallery or the
 * camera. Each picked image appears as a 100x100 thumbnail with rounded corners in a horizontal
 * strip. A 350x350 copy is saved under savePath, and its name is recorded in blogImages. Pressing
 * Done first posts a JSON description of the post. Only if the server answers with the expected
 * ResponseCode header is each image file uploaded. After that, registered "refreshBlogList"
 * screens are refreshed, the cached images are deleted and the screen closes. Back also deletes
 * the cached images.
 */
package com.syvenia.vsocialpro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syvenia.db.AddnewInfo;

import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class WriteBlogActivity extends Activity {

	/**
	 * Request codes that onActivityResult uses to tell the camera result from the gallery result.
	 */
	private static final int CAMERA_REQUEST_CODE = 1;// 相机拍照标识值
	private static final int IMAGE_REQUEST_CODE = 0; // 图库标识值
	/**
	 * Fixed file under savePath that the camera writes to; each capture overwrites it, and
	 * onActivityResult reads it back.
	 */
	private static final String IMAGE_FILE_NAME = "VsocialBlogImage.jpg";
	private Button btn_done;// 完成微博
	private Button btn_back;// 返回按钮
	private LinearLayout add_pics_linearLayout;// 显示微博上传图片的linearlayout
	private EditText blog_text_content;// 上传微博的文字内容
	private ImageView add_pic;// 添加图片
	private ImageView picsView;// 根据选择的微博配图来动态显示图片
	private HorizontalScrollView hScrollView;// 用来实现显示图片时的滑动功能
	private String[] items;// 弹出对话框内容
	/**
	 * Names include ".png"; a HashSet has no fixed order, so neither the Images string nor the
	 * upload order follows the order of picking.
	 */
	private HashSet<String> blogImages;// 微博配图图片文件名
	private ProgressDialog MyDialog; // 进度条对话框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_write_blog);
		// 初始化
		initView();
	}

	private void initView() {
		blogImages = new HashSet<String>();
		// The order matters: index 0 is the gallery and index 1 is the camera, matching the switch
		// in showPicSelectDialog.
		items = new String[] {
				getResources().getString(R.string.bdxztupian),
				getResources().getString(R.string.takephoto) };
		btn_back = (Button) findViewById(R.id.write_blog_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消微博编辑，删除已经选择的微博配图缓存
				deleteImagesCache();
				finish();

			}
		});
		hScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
		add_pics_linearLayout = (LinearLayout) findViewById(R.id.add_linearlayout);
		add_pic = (ImageView) findViewById(R.id.add_blog_pics);
		add_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// 弹出对话框，选择配图来源方式
				picsView = (ImageView) LayoutInflater.from(
						WriteBlogActivity.this).inflate(
						R.layout.choose_imageview, add_pics_linearLayout, false);
				showPicSelectDialog();

			}
		});
		blog_text_content = (EditText) findViewById(R.id.blog_text_content);
		btn_done = (Button) findViewById(R.id.write_blog_done);
		btn_done.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// toString never returns null, so the empty-string test decides; text made only of
				// spaces still counts as content.
				if (blog_text_content.getText().toString() == null
						|| blog_text_content.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.blog_content_null),
							Toast.LENGTH_SHORT).show();
				} else {
					// 上传微博
					btn_done.setEnabled(false);
					uploadBlogToServer(blog_text_content.getText().toString());
					// Assigned before onPostExecute can run, because that callback is posted to
					// the main thread and only runs after this click handler returns.
					MyDialog = ProgressDialog.show(WriteBlogActivity.this,
							getString(R.string.blog_publish_dialog_title),
							getString(R.string.blog_publish_dialog_content),
							true);
				}

			}
		});

	}

	/**
	 * 显示图片来源选择对话框
	 */
	private void showPicSelectDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.addimage)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							// 选择本地图片
							try {
								Intent intentpicFromGallery = new Intent();
								/* 开启Pictures画面Type设定为image */
								intentpicFromGallery.setType("image/*");
								/* 使用Intent.ACTION_GET_CONTENT这个Action */
								intentpicFromGallery
										.setAction(Intent.ACTION_GET_CONTENT);
								/* 取得相片后返回本画面 */
								startActivityForResult(intentpicFromGallery,
										IMAGE_REQUEST_CODE);
							} catch (Exception e) {

							}
							break;
						case 1:
							// 拍照获取图片
							try {
								// 调用照相机拍照
								Intent intentFromCapture = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								// When storage is not mounted, the camera is given no output file.
								if (Tools.hasSdcard()) {
									intentFromCapture.putExtra(
											MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(
													HttpConnService.getInstance().savePath,
													IMAGE_FILE_NAME)));
								}
								startActivityForResult(intentFromCapture,
										CAMERA_REQUEST_CODE);

							} catch (Exception e) {

							}

							break;

						}
					}
				})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result except cancel is handled, so both request codes go through the switch below.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
			case IMAGE_REQUEST_CODE:
				/* 取得相片 */
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				// Any exception in this block is swallowed; if it happens after addView, the
				// thumbnail stays visible but no name is added to blogImages.
				try {
					/* 将Bitmap设定到ImageView */
					InputStream picture = cr.openInputStream(uri);
					Bitmap bitmap = BitmapFactory.decodeStream(picture);
					picture.close();
					// The display copy is scaled to 100x100 with corner radius 5. The upload copy
					// is then scaled separately from the full decoded bitmap to 350x350.
					Bitmap bitmapRoundCorner = HttpConnService.toRoundCorner(
							HttpConnService.getInstance().zoomBitmap(bitmap,
									100, 100), 5);
					picsView.setImageBitmap(bitmapRoundCorner);
					add_pics_linearLayout.addView(picsView);
					// 上传到服务器前压缩大小
					bitmap = HttpConnService.getInstance().zoomBitmap(bitmap,
							350, 350);
					// The name is built from the current time in milliseconds, so a value of 12345
					// gives "blogimage_12345", recorded below as "blogimage_12345.png".
					String imageName = "blogimage_" + new Date().getTime();
					HttpConnService.getInstance().saveMyBitmap(
							imageName,
							bitmap);
					// uploadPicToServer and deleteImagesCache open this name under savePath, so
					// the ".png" here must match the file that saveMyBitmap writes.
					blogImages.add(imageName
							+ ".png");
					
				} catch (Exception e) {

				}
				
				break;
			case CAMERA_REQUEST_CODE:
				// Reads back the fixed capture file rather than the returned intent, then follows
				// the same thumbnail, resize, save and record steps as the gallery case.
				try {
					// 本地储存微博配图路径存储
					String imageName = "blogimage_" + new Date().getTime();
					// 从相机获取图片
					Bitmap bitmap = BitmapFactory.decodeFile(HttpConnService.getInstance().savePath
							+ "/" + IMAGE_FILE_NAME);
					// 配图显示时压缩图片大小
					Bitmap bitmapRoundCorner = HttpConnService.toRoundCorner(
							HttpConnService.getInstance().zoomBitmap(bitmap,
									100, 100), 5);
					picsView.setImageBitmap(bitmapRoundCorner);
					add_pics_linearLayout.addView(picsView);
					// 上传彩图到服务器的path，从相机获取图片 压缩大小
					 bitmap = HttpConnService.getInstance().zoomBitmap(bitmap,
							350, 350);
					HttpConnService.getInstance().saveMyBitmap(
							imageName,
							bitmap);
					blogImages.add(imageName
							+ ".png");
					
				} catch (Exception e) {

				}

			}
		}
	}

	/**
	 * 上传微博内容 ，获取图片路径到服务器端
	 * 
	 * @param blogText 上传微博的文字内容
	 */
	private void uploadBlogToServer(final String blogText) {
		// doInBackground runs the network request off the main thread; onPostExecute runs on the
		// main thread, where it touches the dialog and the button.
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				int responseCode = 0;
				Log.v("开始上传微博", "---");
				try {
					URL url = new URL("http://s2.vendor.example:7582/vsocial/userinfo");
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// The endpoint is shared, and this Action header tells the server which
					// operation the body is for.
					conn.setRequestProperty("Action", "UploadBlog");
					conn.setRequestProperty("Accept-Encoding", "deflate");
					conn.setRequestProperty("Content-Type",
							"application/octet-stream");
					conn.setRequestProperty("Connection", "Keep-Alive");
					conn.setRequestProperty("Charset", "UTF-8");
					conn.setDoOutput(true);// 设置允许输出
					conn.setDoInput(true);
					conn.setUseCaches(false);
					// Each name is followed by ";", so {"a.png","b.png"} becomes "a.png;b.png;" in
					// either order, and an empty set gives "".
					StringBuffer buffer = new StringBuffer();
					Iterator<String> iterator = blogImages.iterator();
					while (iterator.hasNext()) {
						buffer.append(iterator.next()).append(";");
					}
					
					// Uses the nickname from AddnewInfo when one is stored for this user,
					// otherwise the profile display name.
					AddnewInfo me = AddnewInfo.loadAddInfo( MyProfile.getInstance().userid);
					// Only UserName and BlogText go through JSONObject.quote for escaping; the id,
					// time and image list are inserted between literal quotes.
					String content = "{\"UserName\":"
							+ JSONObject.quote(me != null ? me.getNickname() : MyProfile.getInstance().user.getDisplayName())
							+ ",\"UserID\":\""
							+ MyProfile.getInstance().userid
							+ "\",\"Time\":\""
							+ new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
									.format(new Date())
							+ "\",\"BlogText\":" + JSONObject.quote(blogText)
							+ ",\"Images\":\"" + buffer.toString() + "\"}";
							
					Log.v("content", content);
					// The length header counts UTF-8 bytes, not characters; for example, two
					// Chinese characters make 6 bytes.
					byte[] byteJson = content.getBytes("UTF-8");
					conn.setRequestProperty("Content-length", byteJson.length
							+ "");
					OutputStream outputStream = conn.getOutputStream();
					outputStream.write(byteJson);
					outputStream.close();
					
					// The result is the ResponseCode header only on HTTP 200, defaulting to 0 if
					// the header is missing; any exception also leaves 0.
					responseCode = conn
							.getResponseCode() == HttpURLConnection.HTTP_OK ? conn
							.getHeaderFieldInt("ResponseCode", 0) : 0;

				} catch (Exception e) {
					e.printStackTrace();
				}
				return responseCode;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// Only this exact header value continues to the image upload; every other value,
				// including 0, counts as failure.
				if (result == 123456) {
					// 开始上传图片到服务器
					uploadPicToServer();

				} else {
					// 显示上传失败提示框
					MyDialog.cancel();
					btn_done.setEnabled(true);
					Toast.makeText(getApplicationContext(),
							"抱歉!上传微博信息失败，请检查网络情况或稍后再试..", Toast.LENGTH_SHORT)
							.show();

				}
			}

		}.execute();
	}

	/**
	 * 上传微博配图，同时更新我的微博列表界面
	 */
	private void uploadPicToServer() {
		new AsyncTask<Void, Void, Void>() {
			// Shared between doInBackground and onPostExecute; AsyncTask makes the background
			// write visible to onPostExecute.
			int resultCode = 0;

			@Override
			protected Void doInBackground(Void... params) {
				// 遍历blogImages组里的配图名称，上传到服务器
				Iterator<String> iterator = blogImages.iterator();

				while (iterator.hasNext()) {
					// A failed file sets resultCode to -1 but the loop still tries the remaining
					// files, so some images may reach the server even when publishing is reported
					// as failed.
					String fileName = iterator.next();
					try {
						URL url = new URL("http://www.vendor.example/youcast/mediamsg");
						HttpURLConnection conn = (HttpURLConnection) url
								.openConnection();
						conn.setRequestMethod("POST");
						// The server receives the file name in a header and the raw file bytes as
						// the body, copied in 1024-byte chunks.
						conn.setRequestProperty("fileName", fileName);
						conn.setDoOutput(true);// 设置允许输出
						conn.setDoInput(true);
						conn.setUseCaches(false);
						FileInputStream fis = new FileInputStream(
								HttpConnService.getInstance().savePath + "/" + fileName);
						DataOutputStream dos = new DataOutputStream(
								conn.getOutputStream());
						byte[] buffer = new byte[1024];
						int count = 0;
						while ((count = fis.read(buffer)) != -1) {
							dos.write(buffer, 0, count);
							dos.flush();
						}
						fis.close();
						dos.close();
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							Log.v("上传微博图片中", "成功!");

						} else {
							resultCode = -1;
						}

					} catch (Exception e) {
						resultCode = -1;
						e.printStackTrace();
					}
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Success means every file got HTTP 200, and an empty blogImages also counts as
				// success.
				if (resultCode == 0) {
					// 刷新我的微博页面
					for (int i = 0; i < HttpConnService.getInstance().activitys.size(); i++) {
						MyActivity activity = (MyActivity) HttpConnService.getInstance().activitys
								.get(i);
						// Entries with this NotifyName are cast to MicroBlogActivity, and
						// doSomething(null) is called on them from the main thread.
						if (activity.notify.get("NotifyName").equals(
								"refreshBlogList")) {
							MicroBlogActivity act = (MicroBlogActivity) activity.activity;
							act.doSomething(null);
						}

					}
					// Cached images are deleted only after a full success; on failure they stay so
					// a retry can upload the same files.
					deleteImagesCache();

					MyDialog.cancel();
					Toast.makeText(getApplicationContext(),
							getString(R.string.blog_publish_success),
							Toast.LENGTH_SHORT).show();
					finish();

				} else {
					MyDialog.cancel();
					btn_done.setEnabled(true);
					Toast.makeText(getApplicationContext(),
							getString(R.string.blog_publish_failed),
							Toast.LENGTH_SHORT).show();

				}

			}

		}.execute();
	}

	/**
	 * 删除本次选择的微博配图
	 */
	private void deleteImagesCache() {
		// Starts one thread per file and returns without waiting, so the deletions finish later;
		// the set itself is not cleared.
		Iterator<String> iterator = blogImages.iterator();
		while (iterator.hasNext()) {
			final String fileName = iterator.next();
			new Thread(new Runnable() {

				@Override
				public void run() {
					File image = new File(HttpConnService.getInstance().savePath
							+ "/" + fileName);
					if (image.exists()) {
						image.delete();
					}

				}
			}).start();
		}

	}
}
