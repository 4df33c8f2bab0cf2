// Stand-in for China Telecom Egame billing: no billing service or catalogue here, so toolsDesc is the alias asked for
// and every payment fails unless a test sets paid.
package cn.egame.terminal.paysdk;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class EgamePay
{
	public static boolean paid;

	public static void init(Context context)
	{
	}

	public static void pay(Context context, Map<String, String> payParams, EgamePayListener listener)
	{
		Map<String, String> params = new HashMap<String, String>(payParams);
		params.put("toolsDesc", payParams.get("toolsAlias"));
		if (paid)
		{
			listener.paySuccess(params);
		}
		else
		{
			listener.payFailed(params, -1);
		}
	}
}
