// Stand-in for China Mobile's game SDK: exit shows a plain two-button dialog that calls back.
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;

public class GameInterface
{
	public interface GameExitCallback
	{
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback
	{
	}

	public static void exit(Activity activity, final GameExitCallback callback)
	{
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
			.setPositiveButton("退出", (dialog, which) -> callback.onConfirmExit())
			.setNegativeButton("取消", (dialog, which) -> callback.onCancelExit()).show();
	}
}
