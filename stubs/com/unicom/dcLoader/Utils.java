// Stand-in for China Unicom billing: no billing service here, so every payment ends unpaid (code 2) unless a test sets paid.
package com.unicom.dcLoader;

import android.content.Context;

public class Utils
{
	public interface UnipayPayResultListener
	{
		void PayResult(String payCode, int result, int flag, String message);
	}

	public static boolean paid;
	private static final Utils INSTANCE = new Utils();

	public static Utils getInstances()
	{
		return INSTANCE;
	}

	public void pay(Context context, String payCode, UnipayPayResultListener listener)
	{
		listener.PayResult(payCode, paid ? 1 : 2, 0, paid ? "支付成功" : "未支付");
	}
}
