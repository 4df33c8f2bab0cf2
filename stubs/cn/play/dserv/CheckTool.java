// Stand-in for the exit SDK: a plain two-button dialog that calls back.
package cn.play.dserv;

import android.app.Activity;
import android.app.AlertDialog;

public class CheckTool
{
	public static void exit(Activity activity, final ExitCallBack callback)
	{
		new AlertDialog.Builder(activity).setMessage("确定退出游戏吗？")
			.setPositiveButton("退出", (dialog, which) -> callback.exit())
			.setNegativeButton("取消", (dialog, which) -> callback.cancel()).show();
	}
}
