/*
 * Shared launcher for ErPaoShouActivityTest and a manual run: start prepares package and telephony
 * shadows, then resolves the launcher class by reflection so the manifest decides which activity
 * runs. run takes the IMSI from -Dimsi and the purchase from -Dgoods.
 */
package com.alvoria.erpaoshou;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

// The start: does the device's part (a signed package, the SIM that -Dimsi= names, the launcher intent),
// then the game scripts' part, and prints what they get.
@RunWith(RobolectricTestRunner.class)
public class ErPaoShouExample
{
	/**
	 * The tests expect both the signature field and getSignature to return exactly this string.
	 */
	static final String SIGNATURE = "308201a2a0030201";

	static ErPaoShouActivity start(String imsi) throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Signatures go onto the package before launch, so the activity finds them while it
		// starts.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { new Signature(SIGNATURE) };
		ShadowTelephonyManager sim = shadowOf(app.getSystemService(TelephonyManager.class));
		// A null IMSI marks the SIM absent instead of setting a subscriber id, which the no-SIM
		// test relies on.
		if (imsi == null)
		{
			sim.setSimState(TelephonyManager.SIM_STATE_ABSENT);
		}
		else
		{
			sim.setSubscriberId(imsi);
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast fails with ClassCastException unless the launcher activity is
		// ErPaoShouActivity; setup drives it through full start-up.
		return (ErPaoShouActivity) Robolectric.buildActivity(activity, launcher).setup().get();
	}

	@Test
	public void run() throws Exception
	{
		ErPaoShouActivity activity = start(System.getProperty("imsi"));
		System.out.println("getPhoneType: " + activity.getPhoneType());
		System.out.println("getNetWork: " + activity.getNetWork());
		System.out.println("getMac: " + activity.getMac());
		System.out.println("getDeviceId_2: " + activity.getDeviceId_2());
		System.out.println("getSignature: " + activity.getSignature());
		// Format is count:code, default 1:30000800; the limit of 2 keeps any further colons inside
		// the code, so 3:tool3 buys 3 of tool3.
		String[] goods = System.getProperty("goods", "1:30000800").split(":", 2);
		activity.buyGoods(Integer.parseInt(goods[0]), goods[1]);
		// Runs UI work posted during the purchase before the logs, toast and dialog are read.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
		{
			System.out.println("game received: " + item.msg);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		System.out.println("dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
	}
}
