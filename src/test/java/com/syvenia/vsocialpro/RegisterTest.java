/*
 * Robolectric tests for the Registe sign-up screen against the server that StandInServer.startOnce
 * brings up. Each test builds Registe with a "userid" extra, taps a button, then checks the
 * activity started, the row in UserDao, what the server's getuid answer reports for a device uuid,
 * and the latest toast. Refusals must start nothing, and the helpers come from StartTest.
 */
package com.syvenia.vsocialpro;

import static com.syvenia.vsocialpro.StartTest.ask;
import static com.syvenia.vsocialpro.StartTest.assertStarts;
import static com.syvenia.vsocialpro.StartTest.device;
import static com.syvenia.vsocialpro.StartTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.syvenia.common.util.RegisteByThirdPartyListener;
import com.syvenia.db.User;
import com.syvenia.db.UserDao;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void startServer() {
		StandInServer.startOnce();
	}

	private Registe open(String userid) {
		return Robolectric.buildActivity(Registe.class,
				new Intent().putExtra("userid", userid)).setup().get();
	}

	private static HttpURLConnection media(String name) throws Exception {
		// Opens a path under the media host; the Sina test polls it until the uploaded avatar is
		// there.
		return (HttpURLConnection) new URL("http://www.mediahost.example/youcast/" + name).openConnection();
	}

	@Test
	public void aNicknameAndGenderRegisterTheDevice() throws Exception {
		// The same string is later passed as Deviceuuid to getuid, whose Displayname header must
		// be the typed nickname.
		device("reg-nick");
		Registe registe = open("T300000001");
		((EditText) registe.findViewById(R.id.reg_name)).setText("Alice");
		registe.findViewById(R.id.radioFemale).performClick();
		registe.findViewById(R.id.register_btn).performClick();
		assertStarts(MainIvm.class, nextStarted(registe));
		User stored = new UserDao(registe).getUser().get(0);
		assertEquals("T300000001", stored.getUserId());
		// Picking radioFemale is stored as gender 2.
		assertEquals(2, stored.getGender());
		assertEquals("Alice", ask("getuid", "Deviceuuid", "reg-nick").getHeaderField("Displayname"));
	}

	@Test
	public void aRegistrationTheServerRefusesStaysHereAndSaysSo() throws Exception {
		// An empty userid makes the server refuse the registration.
		Registe registe = open("");
		((EditText) registe.findViewById(R.id.reg_name)).setText("Carol");
		registe.findViewById(R.id.register_btn).performClick();
		// Polls up to 100 times, 100 ms apart, idling the main looper so that the toast posted
		// after the server's reply gets shown.
		for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++, Thread.sleep(100)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(registe.getString(R.string.registefail), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(registe).getNextStartedActivity());
	}

	@Test
	public void registeringIsRefusedWithoutNetworkOrWithAShortNickname() {
		Registe registe = open("T300000002");
		ConnectivityManager cm = (ConnectivityManager) registe.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network the NetWorkNotReachable toast appears; the old network is
		// restored so that the nickname check is reached next.
		shadowOf(cm).setActiveNetworkInfo(null);
		((EditText) registe.findViewById(R.id.reg_name)).setText("Bobby");
		registe.findViewById(R.id.register_btn).performClick();
		assertEquals(registe.getString(R.string.NetWorkNotReachable), ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		((EditText) registe.findViewById(R.id.reg_name)).setText("Bob");
		registe.findViewById(R.id.register_btn).performClick();
		// The three-letter "Bob" is refused with the atlfc toast, and no dialog is opened.
		assertEquals(registe.getString(R.string.atlfc), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aSinaWeiboSignInRegistersUnderTheSwIdWithTheAvatar() throws Exception {
		device("reg-sina");
		Registe registe = open("T300000003");
		registe.findViewById(R.id.registe_by_sinaweibo).performClick();
		assertStarts(MainIvm.class, nextStarted(registe));
		// Sina sign-in replaces the leading T of the id with SW, so T300000003 becomes
		// SW300000003, both locally and on the server.
		assertEquals("SW300000003", new UserDao(registe).getUser().get(0).getUserId());
		assertEquals("SW300000003", ask("getuid", "Deviceuuid", "reg-sina").getHeaderField("Userid"));
		int avatar = 0;
		// The avatar is uploaded in the background, so the test polls up to 100 times, 100 ms
		// apart, for a 200 answer.
		for (int i = 0; i < 100 && avatar != 200; i++, Thread.sleep(100)) {
			avatar = media("mediamessages/profilepic_SW300000003_small.png").getResponseCode();
		}
		assertEquals(200, avatar);
		assertTrue(media("mediamessages/profilepic_SW300000003_small.png").getContentLength() > 0);
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anEmptyThirdPartyProfileIsAFailedSignIn() {
		Registe registe = open("T300000004");
		// An empty user-info map from the platform must end as the registefail toast.
		new RegisteByThirdPartyListener(registe, "SinaWeibo").onComplete(new SinaWeibo(registe),
				Platform.ACTION_USER_INFOR, new HashMap<String, Object>());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(registe.getString(R.string.registefail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theWechatButtonSharesWithoutRegistering() throws Exception {
		Registe registe = open("T300000005");
		registe.findViewById(R.id.registe_by_wechat).performClick();
		// The wait and the looper idle give any background reply time to land; still nothing may
		// start and no toast may appear.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(registe).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void backLeavesTheApp() {
		Registe registe = open("T300000006");
		// The back button finishes the screen.
		registe.findViewById(R.id.reg_back_btn).performClick();
		assertTrue(registe.isFinishing());
	}
}
