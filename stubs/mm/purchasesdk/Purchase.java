// Stand-in for China Mobile MM billing: no billing service here, so every order ends unpaid unless a test sets paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase
{
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;
	public static boolean paid;
	private static final Purchase INSTANCE = new Purchase();

	public static Purchase getInstance()
	{
		return INSTANCE;
	}

	public void setAppInfo(String appId, String appKey)
	{
	}

	public void init(Context context, OnPurchaseListener listener)
	{
	}

	public void order(Context context, String payCode, int count, String userData, boolean again, OnPurchaseListener listener)
	{
		listener.onBillingFinish(paid ? ORDER_OK : ORDER_UNPAID, new HashMap<String, String>());
	}
}
