/*
 * Shows and edits the signed-in user's own profile screen: nickname, ID, header picture, a
 * horizontal strip of added photos and a gift grid, all read from the shared MyProfile user and
 * its AddnewInfo record. Picking or taking a picture goes through a chooser dialog, which sets
 * flag, then onActivityResult, which saves scaled PNGs under the service save path, updates the
 * semicolon-separated photo name list, persists it and queues upload and update commands on
 * HttpConnService. The activity registers itself with that service under a notify name so
 * doSomething can rebuild the screen when fresh profile data arrives. A broadcast receiver
 * refreshes the header picture and nickname while the screen is open.
 */
package com.syvenia.vsocialpro;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvenia.common.util.Constants;
import com.syvenia.db.AddnewInfo;
import com.syvenia.db.Giftlist;
import com.syvenia.db.Speak;
import com.syvenia.db.User;
import com.syvenia.widget.FileUtils;
import com.syvenia.widget.HandleGiftToView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UpdateNotify so HttpConnService can call doSomething on it after it has been added in
 * onCreate.
 */
public class Setting extends Activity implements UpdateNotify
{

  
	/**
	 * Request codes passed to startActivityForResult; onActivityResult switches on them to tell a
	 * gallery pick from a camera capture.
	 */
	private static final int IMAGE_REQUEST_CODE = 0;
	private static final int CAMERA_REQUEST_CODE =1;
	private static final int RESULT_REQUEST_CODE = 2;
	/**
	 * Corner argument handed to HttpConnService.toRoundCorner for the rounded photo and header
	 * drawables.
	 */
	private static final int SCALE=5;
	/**
	 * Camera output file name inside the service save path; the camera branch of onActivityResult
	 * reads the capture back from this same file.
	 */
	private static final String IMAGE_FILE_NAME = "faceImage.jpg";
	private ImageView iv_header;
	public User u;
	private Bitmap bit;
	private Bitmap photo1;
	/**
	 * Compressed full picture that is saved as the _large PNG of an added photo.
	 */
	private Bitmap bigphoto1;//大图片
	private ImageView add_pic;
	private TextView nicknametv;
	/**
	 * Chooser entries shared by both picker dialogs: index 0 opens the gallery and index 1 opens
	 * the camera.
	 */
	private String[] items;
	private boolean ischeckedpic=false;
	public  Bitmap photo;
	private String userid;
	private HorizontalScrollView hScrollView;
	private LinearLayout add_linearLayout;
	private ImageView addview;
	/**
	 * Child count of add_linearLayout, which holds one view per photo followed by the add_pic
	 * button last, so viewcount-1 is the number of photo views.
	 */
	private int viewcount;
	public static final int FROMADD=1;//添加图片
	public static final int FROMHEADIMAGE=2;//更换头像
	/**
	 * Set to FROMADD or FROMHEADIMAGE just before a picker starts; onActivityResult switches on it.
	 */
	private int flag=0;//区分是添加还是换头像
	private Integer gender;
	private TextView id_tv;
	List<Speak> speaks;
	List<Integer> speakscount;
	private AddnewInfo addnewinfo;
	/**
	 * Key that both addActivity in onCreate and removeActivity in onDestroy put under NotifyName,
	 * so the two calls refer to the same registration.
	 */
	private String notifyName="GetMyProfileFinished";
	private String quanjuname_save_photo="";
	/**
	 * Filled by handlegifttoview and cleared in doSomething before a refill, so gifts are not
	 * listed twice.
	 */
	private List<Giftlist> giftList=new ArrayList<Giftlist>();
	private GridView gift_gridview ;
	
	private LinearLayout ll_upgift ;
	private LinearLayout ll_gift ;
	@Override  
	public void onBackPressed(){
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		startActivity(i);
	}
	@Override
	protected void onDestroy() {
		
		// Undoes both registrations made during setup: the service entry keyed by notifyName and
		// the receiver registered from getMyprofilemsg.
		MyActivity notify=new MyActivity();
		HashMap<String,Object> acMap = new HashMap<String,Object>();
		acMap.put("NotifyName",notifyName);
		notify.notify=acMap;
		HttpConnService.getInstance().removeActivity(notify);
		unregisterReceiver(broadcastReceiver);
		super.onDestroy();
	}
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
		// Registers with the service before anything else, so profile updates reach doSomething
		// while this screen exists.
		MyActivity notify=new MyActivity();
		notify.activity=this;
		HashMap<String,Object> acMap = new HashMap<String,Object>();
		acMap.put("NotifyName",notifyName);
		notify.notify=acMap;
		HttpConnService.getInstance().addActivity(notify);
    	// Resources are read before super.onCreate; the rest of setup needs the user and
    	// AddnewInfo ready before the layout is filled.
    	items = new String[] { getResources().getString(R.string.bdxztupian),getResources().getString(R.string.takephoto) };
		u=MyProfile.getInstance().user;
		userid=u.getUserId();
		addnewinfo=MyProfile.getInstance().user.getAddnewinfo();
		// A user without extra info gets an empty AddnewInfo tied to its ID, so the later
		// getPhotonames, getNickname and getGiftlist calls have an object to work on.
		if (addnewinfo==null) {
			addnewinfo=new AddnewInfo();
			addnewinfo.setUserid(userid);
		}
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.main_tab_settings);
        getMyprofilemsg();
        hScrollView = (HorizontalScrollView) findViewById(R.id.HorizontalScrollView);
        add_linearLayout=(LinearLayout) findViewById(R.id.add_linearlayout);
		add_pic=(ImageView)findViewById(R.id.add_pic_more);
        add_pic.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0) {
				// Inflated before the dialog opens and kept in the field, so the picture result in
				// onActivityResult can fill and insert this view.
				addview =(ImageView)LayoutInflater.from(Setting.this).inflate(R.layout.choose_imageview,add_linearLayout,false);
				showDialog1();
			}
		});
		initHorizontalScrollView();
		// More than one child means at least one photo view sits before add_pic, so there are
		// click handlers to attach.
		if (viewcount>1) {
			initviewOnclick();
		}
		handlegifttoview();
        
    }
	/**
	 * 处理礼物显示
	 */
	private void handlegifttoview() {
		ll_gift = (LinearLayout)findViewById(R.id.ll_gift);
		ll_upgift = (LinearLayout)findViewById(R.id.ll_upgift);
		ll_upgift.setVisibility(View.VISIBLE);
		gift_gridview =  (GridView)findViewById(R.id.gift_grid);
		// The gift list is a JSON object whose keys are gift IDs and whose values are counts; for
		// example {"3":"2"} becomes one Giftlist with id 3 and num 2.
		if (addnewinfo.getGiftlist().length()>0) {
			JSONObject json;
			try {
				json = new JSONObject(addnewinfo.getGiftlist());
				if (json.length()>0) {
					Iterator<String> it=json.keys();
					while (it.hasNext()) {
						String i = it.next();
						Giftlist gift=new Giftlist();
						gift.setGiftid(Integer.parseInt(i));
						gift.setNum(Integer.parseInt(json.getString(i)));
						giftList.add(gift);
					}
					// Handed to the grid only when at least one key was read, so an empty object
					// leaves the gift area untouched.
					HandleGiftToView.handlegift(Setting.this, giftList, gift_gridview, ll_gift);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	private void initviewOnclick(){
		// Stops at viewcount-1 so the trailing add_pic button keeps its own add handler; each
		// photo view's index matches its entry in the photo name list.
		for(int i=0; i<viewcount-1;i++){
			 final int position=i;
			 ImageView addview =(ImageView)add_linearLayout.getChildAt(position);
			 addview.setOnClickListener(new View.OnClickListener() {
			  @Override
				public void onClick(View v) {
					String photos=addnewinfo.getPhotonames();
					Intent intent = new Intent(Setting.this,PhotosActivity.class);
						// Tapping a photo opens its large file: the name at the same index in the
						// semicolon-separated list plus "_large.png".
						String[] names=photos.split(";");
						String bigpath=names[position]+"_large.png";
						intent.putExtra("bigpath",bigpath);
						startActivity(intent);
				}
			});
			 addview.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
						// A long press asks for confirmation before removing the photo at this
						// index.
						show_delete(position);	//执行删除
					return true;
				}
			 });
		}
	}
	private void show_delete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
		builder.setMessage(R.string.quedingshanchu);
		builder.setPositiveButton(R.string.dsure, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Rebuilds the name list without the chosen entry; for example "a;b;c"
						// with position 1 gives "a;c;" and then "a;c" after the trailing semicolon
						// is cut.
						String zuzhuangphotos="";
						String arr[] = addnewinfo.getPhotonames().split(";");
						final String imageName=arr[position];
						for(int i=0;i<arr.length;i++){
							if (i!=position) {
								zuzhuangphotos+=arr[i]+";";
							}
						}
						// Deleting the only photo leaves an empty string, which also falls into
						// the else branch and stays empty.
						if (zuzhuangphotos.length()>1) {
							zuzhuangphotos=zuzhuangphotos.substring(0, zuzhuangphotos.length()-1);//去掉末尾的分号
						}else{
							zuzhuangphotos="";
						}
						// The view index equals the name index, so removing this child keeps the
						// strip in step with the new list.
						add_linearLayout.removeViewAt(position);
						addnewinfo.setPhotonames(zuzhuangphotos);
						MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
						AddnewInfo.saveAddInfo(addnewinfo);
						deletePhoto(imageName);
						// Handlers are attached again after the removal because views after the
						// deleted one have moved down and their stored positions are out of date.
						viewcount=add_linearLayout.getChildCount();
						initviewOnclick();
					}
				});
		builder.setNegativeButton(R.string.app_cancel,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
				});
		builder.create().show();	
	}
	@SuppressLint("NewApi")
	private void initHorizontalScrollView(){
		String name = addnewinfo.getPhotonames();
		// A name shorter than 23 characters is shown as one photo; a longer one is split on
		// semicolons into several.
		if (name.length() > 0 && name.length()<23) {
			String path=name+"_small.png";
			addview =(ImageView)LayoutInflater.from(Setting.this).inflate(R.layout.choose_imageview, add_linearLayout,false);
			ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+path, addview);
			add_linearLayout.addView(addview);
			// Removing and adding add_pic again after each photo keeps the add button as the last
			// child.
			add_linearLayout.removeView(add_pic);
			add_linearLayout.addView(add_pic);
			
		} else if(name.length()>23){
			String[] names=name.split(";");
			for(int i=0;i<names.length;i++){
				String path=names[i]+"_small.png";
				addview =(ImageView)LayoutInflater.from(Setting.this).inflate(R.layout.choose_imageview, add_linearLayout,false);
				//添加图片
				ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+path, addview);
				add_linearLayout.addView(addview);
				add_linearLayout.removeView(add_pic);
				add_linearLayout.addView(add_pic);
				}
		}
		// Recomputed from the layout so it counts the photo views plus the add button.
		viewcount=add_linearLayout.getChildCount();
	}
    public void exit_settings(View v){
    	dialog();
    }
    protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.querentuichu);
		builder.setTitle(R.string.notice);
		builder.setPositiveButton(R.string.dsure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// Broadcasts a stop request and unregisters the network receiver before the app
				// exits; the exit runs 100 ms later on a Handler.
				intent.setAction("stopmessageservice");
				sendBroadcast(intent);
				dialog.dismiss();
				CheckNetWork.unregisterReceiver(MyProfile.getInstance().registemyContext);
				new Handler().postDelayed(new Runnable(){  
			        public void run(){  
			        		MyApplication.getInstance().exit();
			        	}  
			    	}, 100);
				}
			});
		builder.setNegativeButton(R.string.app_cancel,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
		});
		builder.create().show();	
	}
    private void showDialog1() {
    	new AlertDialog.Builder(this)
			.setTitle(R.string.addimage)
			.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which)
				{
					case 0:
					try {
						// Marks the result as a new strip photo rather than a header change before
						// the gallery is opened.
						flag=FROMADD;
						Intent intentpicFromGallery = new Intent();
						intentpicFromGallery.setType("image/*");
						intentpicFromGallery.setAction(Intent.ACTION_GET_CONTENT);
						startActivityForResult(intentpicFromGallery,IMAGE_REQUEST_CODE);
					   } catch (Exception e) {}
						break;
					case 1:
					try {
						flag=FROMADD;
						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// With a card present the camera writes to IMAGE_FILE_NAME in the save
						// path; without one no output file is given.
						if (Tools.hasSdcard()) {
							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(HttpConnService.getInstance().savePath,IMAGE_FILE_NAME)));
						}
						startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
						 } catch (Exception e) {}
							break;
						default:
							break;
				}}
			}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
			}).show();
	}
    private void showDialog(){
    	// Same chooser as showDialog1, but both entries set FROMHEADIMAGE so the result replaces
    	// the header picture.
    	new AlertDialog.Builder(this)
    		.setTitle(R.string.touxiangshezhi)
    		.setItems(items, new DialogInterface.OnClickListener()
    		 {
    			public void onClick(DialogInterface dialog,int which) { 
        			switch (which) {
	        			case 0:
	        					try {
	        						flag=FROMHEADIMAGE;
	        						Intent intentFromGallery = new Intent();
	        						intentFromGallery.setType("image/*");
	        						intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
	        						startActivityForResult(intentFromGallery,IMAGE_REQUEST_CODE);
	        					   } catch (Exception e) {}
        						break;
	        			case 1:
	        					try {
	        						flag=FROMHEADIMAGE;
	        						Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        						if (Tools.hasSdcard()) {
	        							intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(HttpConnService.getInstance().savePath,IMAGE_FILE_NAME)));
	        						}
        							startActivityForResult(intentFromCapture,CAMERA_REQUEST_CODE);
        						 } catch (Exception e) {}
        							break;
        						default:
        							break;}
    					}
    		}).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				dialog.dismiss();
    				}
    			}).show();
    }
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
    	// Any result other than cancel is processed; the flag set by the dialog decides whether it
    	// becomes the header or a new photo.
    	if(resultCode!=RESULT_CANCELED){
			switch (requestCode){
				case IMAGE_REQUEST_CODE:
					Uri uri = data.getData();
					ContentResolver cr = this.getContentResolver();
					try {
						InputStream in = cr.openInputStream(uri);
						Bitmap bitmap = BitmapFactory.decodeStream(in);
						in.close();
						// Two sizes come from one decoded picture: an 80 by 80 thumbnail for the
						// _small file and a compressed copy for the _large file.
						photo1=HttpConnService.getInstance().zoomBitmap(bitmap, 80, 80);
						bigphoto1=HttpConnService.getInstance().compressImage(bitmap);
						//压缩bitmap
						Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bigphoto1, SCALE));
						switch (flag) {
							// The flag is cleared first so a later result is not
							// taken as a header change.
							case FROMHEADIMAGE://换头像
								flag=0;
								saveMyBitmap("profilepic_"+u.getUserId()+"_small",photo1);
								ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+"profilepic_"+u.getUserId()+"_small.png", iv_header);
								Intent itent=new Intent();
								itent.putExtra("filename", "profilepic_"+u.getUserId() + "_small.png");
								HttpConnService.getInstance().startCommand(Constants.UploadImage,itent);//上传头像 小
								break;
							case FROMADD://添加图片
								// The new photo view goes in before add_pic is moved back to the
								// end, and handlers are reattached so it can be tapped and
								// long-pressed.
								addview.setBackgroundDrawable(drawable);
								add_linearLayout.addView(addview);
								add_linearLayout.removeView(add_pic);
								add_linearLayout.addView(add_pic);
								viewcount=add_linearLayout.getChildCount();
								initviewOnclick();
								//time stamp
								Date currDate = new Date(System.currentTimeMillis());
								long timel = currDate.getTime();
								String time1 = String.valueOf(currDate.getTime());
								String bitName_large="addimage_"+time1+"_large";
								String bitName_small="addimage_"+time1+"_small";
								HttpConnService.getInstance().saveMyBitmap(bitName_large, bigphoto1);
								HttpConnService.getInstance().saveMyBitmap(bitName_small, photo1);
								//保存本地
								String photoname="addimage_"+time1;
								String newPhotonames;
								// Appends with a semicolon only when the list already has entries,
								// so a first photo is stored without a leading separator.
								if (addnewinfo.getPhotonames().length()>0) {
									newPhotonames=addnewinfo.getPhotonames()+";"+photoname;
								}else{
									newPhotonames=photoname;
								}
								addnewinfo.setPhotonames(newPhotonames);
								MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
								AddnewInfo.saveAddInfo(addnewinfo);
								// Sends the new name with the user ID, then queues one upload each
								// for the small and large files saved above.
								updatePhoto(photoname);
								//上传到服务器上
								Intent intent1=new Intent();
								String filename = "addimage_" +time1+"_small.png";
								intent1.putExtra("filename", filename);
								HttpConnService.getInstance().startCommand(Constants.UploadImage,intent1);//上传小图
								Intent intent2=new Intent();
								String filename1 = "addimage_" +time1+"_large.png";
								intent2.putExtra("filename", filename1);
								HttpConnService.getInstance().startCommand(Constants.UploadImage,intent2);//上传大图
								flag=0;
								break;
							default:
								break;
						}
						
					} catch (Exception e) {
						Log.e("Exception", e.getMessage(),e);
					}
					break;
				case CAMERA_REQUEST_CODE:
						// The capture is read back from the file named in EXTRA_OUTPUT; the data
						// thumbnail is used only when that file cannot be decoded.
						Bitmap bitmap =BitmapFactory.decodeFile(HttpConnService.getInstance().savePath+"/"+IMAGE_FILE_NAME);
						// 没有设置输出文件时（无存储卡），相机只在 data 里返回缩略图
						if (bitmap == null && data != null) bitmap = (Bitmap) data.getParcelableExtra("data");
						// With no picture from either source the result is dropped.
						if (bitmap == null) break;
						photo1=HttpConnService.getInstance().zoomBitmap(bitmap, 80, 80);
						bigphoto1=HttpConnService.getInstance().zoomBitmap(bitmap, 480, 480);
						// A copy at one fifth of the capture's width and height is what the header
						// change saves as the profile picture.
						Bitmap newBitmap = HttpConnService.getInstance().zoomBitmap(bitmap,bitmap.getWidth()/5, bitmap.getHeight()/5);
						Drawable drawable2 = new BitmapDrawable(HttpConnService.toRoundCorner(newBitmap, 8));
						// The strip thumbnail for a camera capture is the rounded 80 by 80
						// picture.
						Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(photo1, SCALE));	
						switch (flag) {
							case FROMHEADIMAGE://更换头像
								flag=0;
									try {
										// The header file is written under the fixed name
										// profilepic_<user id>_small, then shown from local
										// storage and queued for upload under that name.
										saveMyBitmap("profilepic_"+u.getUserId()+"_small",newBitmap);
										ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+"profilepic_"+u.getUserId()+"_small.png", iv_header);
										Intent itent=new Intent();
										itent.putExtra("filename", "profilepic_"+u.getUserId() + "_small.png");
										HttpConnService.getInstance().startCommand(Constants.UploadImage,itent);//上传头像小
									} catch (Exception e) {
										e.printStackTrace();
									}
								break;
							case FROMADD://添加新的图片
									// Uses the same strip and name-list steps as the gallery
									// branch; save failures here are only logged, and the name
									// list and uploads still go ahead.
									addview.setBackground(drawable);
									add_linearLayout.addView(addview);
									add_linearLayout.removeView(add_pic);
									add_linearLayout.addView(add_pic);
									viewcount=add_linearLayout.getChildCount();
									initviewOnclick();
									//time stamp
									Date currDate = new Date(System.currentTimeMillis());
									long timel = currDate.getTime();
									String time1 = String.valueOf(currDate.getTime());
									String bitName_large="addimage_"+time1+"_large";
									String bitName_small="addimage_"+time1+"_small";
									try {
										HttpConnService.getInstance().saveMyBitmap(bitName_large, bigphoto1);
										HttpConnService.getInstance().saveMyBitmap(bitName_small, photo1);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									String photoname="addimage_"+time1;
									String newPhotonames;
									if (addnewinfo.getPhotonames().length()>0) {
										newPhotonames=addnewinfo.getPhotonames()+";"+photoname;
									}else{
										newPhotonames=photoname;
									}
									addnewinfo.setPhotonames(newPhotonames);
									MyProfile.getInstance().user.setAddnewinfo(addnewinfo);
									AddnewInfo.saveAddInfo(addnewinfo);
									updatePhoto(photoname);
									//上传到服务器上
									Intent intent1=new Intent();
									String filename = "addimage_" +time1+"_small.png";
									intent1.putExtra("filename", filename);
									HttpConnService.getInstance().startCommand(Constants.UploadImage,intent1);//上传小图
									Intent intent2=new Intent();
									String filename1 = "addimage_" +time1+"_large.png";
									intent2.putExtra("filename", filename1);
									HttpConnService.getInstance().startCommand(Constants.UploadImage,intent2);//上传大图
									
									break;
							default:
								break;
						}
					break;
				}}
    	super.onActivityResult(requestCode, resultCode, data);
  }
    private void updatePhoto(String name) {
		  Intent intent=new Intent();
		  intent.putExtra("id", userid);
		  intent.putExtra("value",name);
		  HttpConnService.getInstance().startCommand(Constants.UPDATEPHOTOS, intent);
	 
	 }
    private void deletePhoto(String name){
    	Intent intent=new Intent();
		  intent.putExtra("id", userid);
		  intent.putExtra("value",name);
		  HttpConnService.getInstance().startCommand(Constants.DELETEPHOTOBYNAME, intent);
    }
	  
	public void saveMyBitmap(String bitName, Bitmap mBitmap) throws IOException {
		// Writes savePath/bitName.png at full PNG quality, creating the file first if it is not
		// there.
		File f = new File(HttpConnService.getInstance().savePath + "/"+ bitName + ".png");
		f.createNewFile();
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);} 
		catch (FileNotFoundException e) { e.printStackTrace(); }
		mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();} 
		catch (IOException e) {
			e.printStackTrace(); }
		try { fOut.close(); } 
		catch (IOException e) {
			e.printStackTrace(); }
		}

	@Override
	public void doSomething(HashMap<String,Object> notify) {
		// 自己的资料到达后重新显示
		u=MyProfile.getInstance().user;
		addnewinfo=u.getAddnewinfo();
		// getMyprofilemsg registers the receiver again, so it is unregistered first to keep a
		// single registration for onDestroy to remove.
		unregisterReceiver(broadcastReceiver);
		getMyprofilemsg();
		// Removes only the photo views in front of add_pic before the strip is rebuilt from the
		// new name list.
		add_linearLayout.removeViews(0, viewcount-1);
		initHorizontalScrollView();
		initviewOnclick();
		// Cleared so handlegifttoview does not append the new gifts to the old list.
		giftList.clear();
		handlegifttoview();
	}
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver()
    {
    	@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();		
			if (action.equals("DOWNLOAD_IMAGE_FINISHED")) 
			{
				String filename=intent.getStringExtra("filename");
				// Only a download of this user's header file updates the header; downloads of
				// other files are ignored.
				String path="profilepic_"+u.getUserId()+"_small.png";
				if (filename.equals(path)) {
					bit = BitmapFactory.decodeFile("/sdcard/profilepic_"+u.getUserId()+"_small.png");
					if (bit != null) {
					Drawable drawable = new BitmapDrawable(HttpConnService.toRoundCorner(bit, SCALE));
					iv_header.setBackgroundDrawable(drawable);}
				}
				
			}else if (action.equals("UPdateNickname")) {
			 
			   String name=intent.getStringExtra("nickname");
			   // Shows the nickname carried in the broadcast extra.
			   nicknametv.setText(name);
		  }
		}
	};
    public void registerBoradcastReceiver(){
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("DOWNLOAD_IMAGE_FINISHED");
		myIntentFilter.addAction("UPdateNickname");
		//注册广播        
		registerReceiver(broadcastReceiver, myIntentFilter);
	}
    public void getMyprofilemsg(){
		nicknametv = (TextView)findViewById(R.id.nickname);
		id_tv = (TextView)findViewById(R.id.id_tv);
		// A stored nickname is used only when it is longer than one character; otherwise the
		// account display name is shown.
		if (addnewinfo.getNickname().length()>1) {
			nicknametv.setText(addnewinfo.getNickname());
		}else{
			nicknametv.setText(u.getDisplayName());
		}
		String id="ID:"+u.getUserId();
		id_tv.setText(id);
		//获取头像 
		iv_header = (ImageView) findViewById(R.id.add_pic);
		iv_header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showDialog();
			}
		});
		// Called from onCreate and from doSomething; doSomething unregisters the receiver before
		// calling here.
		this.registerBoradcastReceiver();
		String filename="profilepic_"+u.getUserId()+"_small.png";
		// Prefers the local header file; when it is missing, the same file name is loaded from the
		// remote media location with the shared display options.
		boolean isExists=FileUtils.checkFileExists(filename); 
		if (isExists) {
			ImageLoader.getInstance().displayImage("file:///"+HttpConnService.getInstance().savePath+"/"+filename, iv_header);
		}else{
			ImageLoader.getInstance().displayImage("http://www.media.example/youcast/mediamessages/"+filename, iv_header, Constants.options);
		}
	}
    public void btn_get_jibenziliao(View v) {
			Intent intent=new Intent(Setting.this,InformationDetail.class);
			// Each btn_get handler opens the detail screen with its own infoindex, from 1 to 8, to
			// pick the section shown there.
			intent.putExtra("infoindex", 1);
			startActivity(intent);
    }

	public void btn_get_xingqvaihao(View v) {
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 2);
		startActivity(intent);
	}

	public void btn_get_shenghuoxiguan(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 3);
		startActivity(intent);
	}

	public void btn_get_waimaoxinxi(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 4);
		startActivity(intent);
	}
	
	public void btn_get_chengjiuqingkuang(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 5);
		startActivity(intent);
	}

	public void btn_get_gongzuoqingkuang(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 6);
		startActivity(intent);
	}

	public void btn_get_zeouyaoqiu(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 7);
		startActivity(intent);
	}

	public void btn_get_aiqingguize(View v){
		Intent intent=new Intent(Setting.this,InformationDetail.class);
		intent.putExtra("infoindex", 8);
		startActivity(intent);	
	}

	 public void btn_help(View v)
	 {
		Intent h_intent = new Intent(Setting.this, Online_live_item.class);
		startActivity(h_intent);
	}
}
