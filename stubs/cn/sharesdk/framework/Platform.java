/*
 * Stand-in for ShareSDK's Platform (a sign-in service that can't be had here). authorize and
 * showUser call the listener back on a worker thread, as the SDK does, with a profile made on
 * this machine; share completes at once.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;
	public static final int SHARE_WEBPAGE = 4;

	private final Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	protected Platform(Context context) {
		this.context = context;
	}

	public abstract String getName();

	public Context getContext() {
		return context;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Permissions are ignored and no sign-in page opens, unlike ShareSDK, whose authorize first
	 * signs the user in on the platform.
	 */
	public void authorize(String[] permissions) {
		if (db.getUserId() == null) {
			db.makeProfile(getName());
		}
		callBack(ACTION_AUTHORIZING);
	}

	public void showUser(String account) {
		// The result map is empty here, whereas ShareSDK fills it with the account's fields.
		callBack(ACTION_USER_INFOR);
	}

	public void share(ShareParams params) {
		callBack(ACTION_SHARE);
	}

	private void callBack(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		}).start();
	}

	public static class ShareParams {
		private String title;
		private String text;
		private String imageUrl;
		private String url;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
