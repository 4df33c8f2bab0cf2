// Stand-in for China Mobile MM billing's listener type.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener
{
	void onBillingFinish(int code, HashMap arg1);
}
