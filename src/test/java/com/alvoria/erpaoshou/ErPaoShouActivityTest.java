/*
 * Exercises the game activity under Robolectric, each test launched through ErPaoShouExample.start
 * with an IMSI that picks the carrier. The three billing stubs succeed only when their static paid
 * flag is set, so tests buy once unpaid and once paid and compare what the UnityPlayer stub
 * logged. Non-public dialog and exit methods are reached by reflection and driven by pressing
 * dialog buttons, and device queries are checked against values set on the shadows.
 */
package com.alvoria.erpaoshou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.egame.terminal.paysdk.EgamePay;
import com.unicom.dcLoader.Utils;
import mm.purchasesdk.Purchase;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ErPaoShouActivityTest
{
	/**
	 * The paid flags are static, so without this reset a paid test would leave later tests buying
	 * successfully.
	 */
	@Before
	public void unpaid()
	{
		Purchase.paid = EgamePay.paid = Utils.paid = false;
	}

	/**
	 * Joins every message the UnityPlayer stub logged; an empty string means the game scripts were
	 * sent nothing.
	 */
	private static String received()
	{
		return ShadowLog.getLogsForTag("UnityPlayer").stream().map(item -> item.msg).collect(Collectors.joining("\n"));
	}

	/**
	 * Runs a declared no-argument method by name; setAccessible lets tests reach methods that are
	 * not public.
	 */
	private static void call(ErPaoShouActivity activity, String name) throws Exception
	{
		Method method = ErPaoShouActivity.class.getDeclaredMethod(name);
		method.setAccessible(true);
		method.invoke(activity);
	}

	private static AlertDialog click(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		// Idling the main looper runs work the click posted, such as finishing or dismissing,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void launchFetchesTheSignatureThroughTheNativeLibrary() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		Field signature = ErPaoShouActivity.class.getDeclaredField("signature");
		signature.setAccessible(true);
		// Checking the field as well as the getter shows the value is already stored once start
		// returns.
		assertEquals(ErPaoShouExample.SIGNATURE, signature.get(activity));
		assertEquals(ErPaoShouExample.SIGNATURE, activity.getSignature());
	}

	@Test
	public void phoneTypeFollowsTheCarrier() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("460001234567890");
		assertEquals("1", activity.getPhoneType());
		ShadowTelephonyManager sim = shadowOf(activity.getSystemService(TelephonyManager.class));
		// Pairs of IMSI and expected type: 46006 gives 2, 46005 gives 3, while a foreign 31026
		// prefix and a null IMSI both give 1; the IMSI doubles as the failure message.
		String[][] cases = { { "46006", "2" }, { "46005", "3" }, { "31026", "1" }, { null, "1" } };
		for (String[] imsi : cases)
		{
			sim.setSubscriberId(imsi[0]);
			assertEquals(imsi[0], imsi[1], activity.getPhoneType());
		}
		// With a CDMA phone the SIM operator 46003 yields 3, and an absent SIM overrides
		// everything with 0.
		sim.setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		sim.setSimOperator("46003");
		assertEquals("3", activity.getPhoneType());
		sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		assertEquals("0", activity.getPhoneType());
	}

	@Test
	public void chinaMobileBuysThroughMM() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		// The unpaid order sends nothing; once paid, buySuccess carries count and code joined by a
		// percent sign, here 7%30000800.
		activity.buyGoods(7, "30000800");
		assertEquals("", received());
		Purchase.paid = true;
		activity.buyGoods(7, "30000800");
		assertEquals("_MyClass.buySuccess(7%30000800)", received());
	}

	@Test
	public void payFileAtTwoTurnsMMOff() throws Exception
	{
		File pay = new File(Environment.getExternalStorageDirectory(), "Android/data/com.alvoria.erpaoshou/files/pay");
		pay.getParentFile().mkdirs();
		// A pay file holding 2 is written before start, so even with MM set to pay no buySuccess
		// reaches the game.
		Files.write(pay.toPath(), "2".getBytes());
		Purchase.paid = true;
		ErPaoShouExample.start("46000").buyGoods(7, "30000800");
		assertEquals("", received());
	}

	@Test
	public void chinaTelecomBuysThroughEgame() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46003");
		activity.buyGoods(3, "tool3");
		assertEquals("", received());
		// The Egame stub fails with code -1 and copies the alias into toolsDesc, so the dialog
		// names tool3 and that code.
		assertEquals("道具tool3支付失败：错误代码：-1", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		EgamePay.paid = true;
		activity.buyGoods(3, "tool3");
		assertEquals("_MyClass.buySuccess(3%tool3)", received());
	}

	@Test
	public void chinaUnicomBuysThroughUnipayBehindTheProgressDialog() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46001");
		call(activity, "showProgressDialog");
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("请稍候...", shadowOf(progress).getMessage().toString());
		// The Unicom stub reports result 2 when unpaid, yet the purchase still dismisses the
		// progress dialog.
		activity.buyGoods(5, "001");
		assertFalse(progress.isShowing());
		assertEquals("", received());
		Utils.paid = true;
		activity.buyGoods(5, "001");
		assertEquals("_MyClass.buySuccess(5%001)", received());
	}

	@Test
	public void noSimToastsAndAnEmptyCodeDoesNothing() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start(null);
		// An empty code produces no toast at all; a real code with the SIM absent shows the
		// insert-card toast.
		activity.buyGoods(1, "");
		assertNull(ShadowToast.getLatestToast());
		activity.buyGoods(1, "001");
		assertEquals("无法购买,请插入手机卡哦", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void getMacReadsTheWifiConnection() throws Exception
	{
		// No MAC is set on the Wi-Fi shadow, so this is what it reports unconfigured.
		assertEquals("02:00:00:00:00:00", ErPaoShouExample.start("46000").getMac());
	}

	@Test
	public void getDeviceId2HashesTheIdsAndFallsBack() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		ShadowTelephonyManager sim = shadowOf(activity.getSystemService(TelephonyManager.class));
		sim.setDeviceId("860000000000001");
		sim.setSimSerialNumber("89860000000000000001");
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// With all three ids readable the result is a UUID-formatted hash of them; without the
		// phone-state permission the 20-character fallback comes back instead.
		assertEquals("ffffffff-9eaf-9658-b62a-a1f3618b23c0", activity.getDeviceId_2());
		sim.setReadPhoneStatePermission(false);
		assertEquals("A234687BCDEF23589735", activity.getDeviceId_2());
	}

	@Test
	public void getNetWorkSeesAConnectedNetwork() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		assertTrue(activity.getNetWork());
		// Marking the default network inactive flips the result to false.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
		assertFalse(activity.getNetWork());
	}

	@Test
	public void readFileSdcardFileGivesZeroWhenAbsentOrNotANumber() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		File file = new File(activity.getCacheDir(), "pay");
		// A missing file and non-numeric content both read as 0.
		assertEquals(0, activity.readFileSdcardFile(file.getPath()));
		Files.write(file.toPath(), "abc".getBytes());
		assertEquals(0, activity.readFileSdcardFile(file.getPath()));
	}

	@Test
	public void exitFinishesOnExitAndKeepsOnCancel() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		call(activity, "exit");
		// Cancel keeps the activity; confirming on a second dialog finishes it.
		click(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		call(activity, "exit");
		click(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitGameKeepsTheActivityOnCancel() throws Exception
	{
		ErPaoShouActivity activity = ErPaoShouExample.start("46000");
		call(activity, "exitGame");
		// Cancelling closes the dialog while the activity keeps running.
		assertFalse(click(AlertDialog.BUTTON_NEGATIVE).isShowing());
		assertFalse(activity.isFinishing());
	}
}
