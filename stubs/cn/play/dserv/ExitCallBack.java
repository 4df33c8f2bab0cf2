// Stand-in for the exit SDK's callback type.
package cn.play.dserv;

public interface ExitCallBack
{
	void exit();

	void cancel();
}
