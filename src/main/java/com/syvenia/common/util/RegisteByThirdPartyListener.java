/*
 * Receives ShareSDK callbacks for third-party sign-up and relays them to the registration activity
 * through a Handler. That Handler belongs to the thread that creates the listener. A successful
 * authorization posts code 1 and requests the user profile. The profile then arrives as a second
 * onComplete carrying the user-info action. That callback posts code 2 with a
 * ThirdPartyUserProfile, or code 8 when the id or nickname is empty. Profile-fetch errors also
 * post 8, while cancellations post nothing.
 */
package com.syvenia.common.util;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;

import com.syvenia.db.ThirdPartyUserProfile;
import com.syvenia.vsocialpro.Registe;

import java.util.HashMap;

/**
 * 第三方授权及获取用户资料时的监听器，结果回调给注册界面
 */
public class RegisteByThirdPartyListener implements PlatformActionListener {

	private Registe registeActivity;
	/**
	 * Opaque tag handed back unchanged to the activity together with the fetched profile.
	 */
	private String flag = "";

	public RegisteByThirdPartyListener(Registe registeActivity, String flag) {
		this.registeActivity = registeActivity;
		this.flag = flag;
	}

	@Override
	public void onCancel(Platform plat, int action) {
	}

	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		// The showUser call in the authorizing branch below produces this callback.
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = plat.getDb(); // 获取平台数据DB

			// 通过DB获取各种数据
			String gender = platDB.getUserGender();
			String headPhotoUrl = platDB.getUserIcon();
			String thirdPartyId = platDB.getUserId();
			String nickName = platDB.getUserName();
			// The id and nickname must both be non-empty; gender and icon URL may be null or
			// empty.
			if (thirdPartyId != null && !thirdPartyId.equals("") &&
					nickName != null && !nickName.equals("")) {
				ThirdPartyUserProfile userProfile = new ThirdPartyUserProfile(
						thirdPartyId, gender, nickName, headPhotoUrl);
				// The profile is carried in the message's obj field, which the case 2 branch casts
				// back.
				handler.obtainMessage(2, userProfile).sendToTarget();
			} else {
				Message message = new Message();
				message.what = 8;
				handler.sendMessage(message);
			}

		} else if (action == Platform.ACTION_AUTHORIZING) {
			//授权完毕，通知UI线程开始转菊花
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
			// 开始获取用户资料
			plat.showUser(null);
		}
	}

	@Override
	public void onError(Platform plat, int action, Throwable t) {
		// Errors during the authorize step itself post nothing, so the activity gets no failure
		// signal for them.
		if (action == Platform.ACTION_USER_INFOR) {
			Message message = new Message();
			message.what = 8;
			handler.sendMessage(message);
		}
	}

	/**
	 * 在UI线程中更新注册界面：1 授权完成，正在获取资料；2 资料已获取；8 获取资料失败
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case 1:
			{
				registeActivity.registrationInProgress();
			}
			
			break;
			case 2:
				registeActivity.onThirdPartyProfileGetDone((ThirdPartyUserProfile) msg.obj, flag);
				break;
			case 8:
			{
				registeActivity.showRegiteFaield();
			}

			break;
			default:
				break;
			}
		}
	};
}
