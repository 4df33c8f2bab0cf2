/*
 * Sets up in-app purchasing for a Unity game and routes each purchase to the carrier billing SDK
 * chosen from the SIM. onCreate detects the carrier with getPhoneType, reads an optional switch
 * file for the mobile carrier, then initialises the matching SDK on the UI thread. Unity calls
 * buyGoods, which records the item and starts that SDK's payment. Success callbacks from the SDKs
 * end in buySuccess, which reports the item back to Unity. Other public methods expose the MAC
 * address, a device UUID, network state and the package signature.
 */
package com.alvoria.erpaoshou;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;
import cn.play.dserv.CheckTool;
import cn.play.dserv.ExitCallBack;

import com.unicom.dcLoader.Utils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.alvoria.erpaoshou.liantong.Paylistener;
import com.alvoria.erpaoshou.yidong.IAPListener;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import mm.purchasesdk.Purchase;

import org.apache.http.util.EncodingUtils;

public class ErPaoShouActivity extends UnityPlayerActivity 
{
	// 中国移动appid和appkey
	private static final String YD_APPID 		= "YOUR_APP_ID";
	private static final String YD_APPKEY 		= "YOUR_APP_KEY";
	private Context m_context = null;
	/**
	 * Written only by getPhoneType; initPurchase and buyGoods switch on it, so it must be set
	 * before either runs.
	 */
	private int		m_phoneType = -1;//'0'表示无卡,'1'表示中国移动，'2'表示中国联通，'3'表示中国电信
	private ProgressDialog mProgressDialog;
	public native void GetEPSignature();
	/**
	 * m_goodsId and m_goodsCode are set by buyGoods and read by buySuccess, so a success always
	 * reports the most recently requested item.
	 */
	private String	m_goodsId;
	private String	m_goodsCode;
	/**
	 * Static and assigned only in initPurchase when the mobile branch with m_ydChange == 1 runs;
	 * buyGoods uses it under that same condition.
	 */
	public static Purchase purchase; 
	private IAPListener  mListener;
	/**
	 * Stays 0 unless the carrier code is 1; only the value 1 enables the mobile SDK in
	 * initPurchase and buyGoods.
	 */
	private int		m_ydChange;
	/**
	 * File whose integer content decides m_ydChange in onCreate; it is built from external storage
	 * at field initialisation.
	 */
	private String pathString = Environment.getExternalStorageDirectory().getAbsolutePath() + 
								File.separator + "Android" + File.separator + "data" + File.separator + 
								"com.alvoria.erpaoshou" + File.separator + "files" + File.separator + "pay";
	GameInterface.IPayCallback payCallback; 
	Activity thisActivity;
	static {
		System.loadLibrary("erpaojni");
	}

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		m_context = this;
		thisActivity = this;
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		// getPhoneType must run before the m_ydChange check and before initPurchase, since both
		// depend on m_phoneType.
		GetEPSignature();
		getPhoneType();
		if (m_phoneType == 1)
		{
			// A value of 2 disables the mobile SDK path; a missing or unparsable file yields 0 and
			// therefore m_ydChange = 1.
			if (readFileSdcardFile(pathString) == 2)
			{
				m_ydChange = 2;
			}
			else
			{
				m_ydChange = 1;
			}
		}
		
		UnityPlayer.currentActivity.runOnUiThread(new Runnable()  
		{  
		    public void run()  
		    {
		    	initPurchase();
		    }  
		});
	}
	
	/**
	 * Carrier codes 0 and 2 need no setup here; code 3 needs only EgamePay.init.
	 */
	private void initPurchase() 
	{
		switch(m_phoneType)
		{
		case 1://"中国移动"
			if (m_ydChange == 1)
			{
				mListener  = new IAPListener(this); 
				purchase = Purchase.getInstance(); 
	       
				try{ 
	        
					// setAppInfo and init are wrapped separately, so a failure in the first is
					// logged and init is still attempted.
					purchase.setAppInfo(YD_APPID, YD_APPKEY); 
				} catch(Exception e1) 
				{ 
						Log.d("erpao", "erpao1111111111111111111" + e1.getLocalizedMessage());
				} 

				try{ 
					purchase.init(m_context, mListener);
		        
				} catch(Exception e) 
				{ 
					Log.d("erpao", "erpao22222222222222222222222222222" + e.getLocalizedMessage());
				} 
			}
			break;
		case 3://"中国电信"
			try
			{
				EgamePay.init(m_context);
			}
			catch(Exception e)
			{
				Log.d("erpao", "erpao3333333333333" + e.getLocalizedMessage());
			}
			break;
		case 0://"无卡"
			break;
		case 2://"中国联通"
			break;
		default:
			break;
		}
	}
	
	/**
	 * Shows the exit prompt on the UI thread and finishes the activity only when the user
	 * confirms; cancelling leaves it running.
	 */
	private void exit()
	{
		thisActivity.runOnUiThread(new Runnable() 
		{   
			@Override
			public void run()
		    {	
		    	CheckTool.exit(thisActivity, new ExitCallBack() 
		    	{    
		    		@Override
		    		public void exit() 
		    		{
		    			thisActivity.finish();
		    		}
		    		@Override
		    		public void cancel() 
		    		{
		    			
		    		}
		    	});		    			    		  				 
		     }  
		 }); 	
	}
	
	private void exitGame()
	{
		// Unlike exit(), confirming here also ends the process with System.exit(0) after finish().
		GameInterface.exit(this, new GameInterface.GameExitCallback() 
		{ 
			public void onConfirmExit()
			{
				ErPaoShouActivity.this.finish();
				System.exit(0);			
			}
			
			public void onCancelExit()
			{

			}
		});	
	}
	
	/**
	 * Empty or null product ids are ignored without storing anything. The numeric id is kept as a
	 * string, so 5 becomes "5" for buySuccess. Each SDK call is posted to the UI thread; the try
	 * blocks cover only the posting, not the work inside run().
	 */
	public void buyGoods(int iGoodsId, final String strProductId)
	{
		if ("".equals(strProductId) || strProductId == null)
		{
			return;
		}
		m_goodsId = iGoodsId + "";
		m_goodsCode = strProductId;
		
		switch(m_phoneType)
		{
		case 1://"中国移动"
			if (m_ydChange == 1)
			{
				try
				{
					UnityPlayer.currentActivity.runOnUiThread(new Runnable()  
					{  
					    public void run()  
					    {
					    	// Orders one unit of the product, with mListener receiving the result.
					    	purchase.order(m_context,strProductId, 1, "erpaoshou", true, mListener);
					    }  
					});
				}
				catch (Exception e)
				{
					if (purchase == null)
					{
						Log.d("erpao", "erpao555555555555555555555555");
					}
					Log.d("erpao", "erpao4444444444444444444" + e.getLocalizedMessage());
				}
			}
			break;
		case 3://"中国电信"
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()  
			{  
			    public void run()  
			    {
			    	HashMap<String, String> payParams = new HashMap<String, String>(); 
			    	payParams.put("toolsAlias", strProductId);
			    	Pay(payParams);
			    }  
			});
		
			break;
		case 0://"无卡"
			// Without a SIM no payment is attempted; only a toast is shown.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable()  
			{  
			    public void run()  
			    {
			    	Toast.makeText(ErPaoShouActivity.this,"无法购买,请插入手机卡哦", Toast.LENGTH_LONG).show();  
			    }  
			});
			
			break;
		case 2://"中国联通"
			try
			{
				UnityPlayer.currentActivity.runOnUiThread(new Runnable()  
				{
					public void run()
					{
						Utils.getInstances().pay(ErPaoShouActivity.this, strProductId,new Paylistener(ErPaoShouActivity.this));
					}
				});
			}
			catch (Exception e)
			{
				Log.d("erpao", "erpao6666666666666666666" + e.getLocalizedMessage());
			}
			break;
		default:
			break;
		}
	}
	
	public String getMac()
	{
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		//获取WIFI服务
		WifiInfo info = wifi.getConnectionInfo();
		//获取连接信息
		return info.getMacAddress();
	}
	
	/**
	 * Builds a UUID from hash codes: the Android ID hash fills the high 64 bits, and the device id
	 * hash shifted left 32, OR'd with the SIM serial hash, fills the low bits. The "" +
	 * concatenation turns null values into the text "null" rather than throwing. Any exception
	 * returns the fixed default string.
	 */
	public String getDeviceId_2()
	{
		String deviceId = "A234687BCDEF23589735";
		try
		{
			final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

			final String tmDevice, tmSerial, androidId;
			tmDevice = "" + tm.getDeviceId();
			tmSerial = "" + tm.getSimSerialNumber();
			androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

			UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());  
			deviceId = deviceUuid.toString();  
		}
		catch (Exception e)
		{

		}
		return deviceId;
	}
	
	/**
	 * IMSI or operator prefixes map to carrier codes 1, 2 or 3, and any unknown prefix or null
	 * value falls back to 1. An absent SIM overrides all of these with 0, so a GSM phone without a
	 * SIM returns "0".
	 */
	public String getPhoneType()
	{
		TelephonyManager telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = null;
		if(telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) 
		{//GSM制式
			imsi = telManager.getSubscriberId();
		}
		else if(telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
		{
			imsi = null;
		}
		else
		{//CDMA制式
			imsi = telManager.getSimOperator();//MCC+MNC
		}
		if(imsi!=null)
		{
			if(imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")|| imsi.startsWith("41004"))
			{
				m_phoneType = 1;
			}
			else if(imsi.startsWith("46001") || imsi.startsWith("46006")) 
			{
				m_phoneType = 2;
			}
			else if(imsi.startsWith("46003") || imsi.startsWith("46005"))
			{
				m_phoneType = 3;
			}
			else
			{
				m_phoneType = 1;
			}
		}
		else
		{
			m_phoneType = 1;
		}
		switch(telManager.getSimState())
		{
		case TelephonyManager.SIM_STATE_ABSENT:
			m_phoneType = 0;
			break;
		}
		return m_phoneType+"";
	}
	
	/**
	 * Reports the item to the Unity object "_MyClass" as id and code joined by "%", for example
	 * goods 5 with code "A1" sends "5%A1".
	 */
	public void buySuccess()
	{
		String sendStr = m_goodsId + "%" + m_goodsCode;
		UnityPlayer.UnitySendMessage("_MyClass", "buySuccess", sendStr);
	}
	
	/**
	 * Recreates the dialog if it was cleared, and skips show() when it is already visible, so
	 * repeated calls are harmless.
	 */
	private void showProgressDialog() 
	{
        if (mProgressDialog == null) 
        {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setMessage("请稍候.....");
        }
        if(!mProgressDialog.isShowing())
        {
            mProgressDialog.show();
        }

    }
	
	public void dismissProgressDialog() 
	{
        if (mProgressDialog != null && mProgressDialog.isShowing()) 
        {
            mProgressDialog.dismiss();
        }
    }
	
	/**
	 * A fresh dialog builder is made per payment and shown only on failure or cancel, with the
	 * item description read from the callback parameters.
	 */
	private void Pay(HashMap<String, String> payParams)
	{
    	final AlertDialog.Builder dialog = new AlertDialog.Builder(m_context);
    	dialog.setTitle("二炮手提示");
    	EgamePay.pay(m_context, payParams,new EgamePayListener()
		{
    		@Override
            public void paySuccess(Map<String, String> params) 
    		{
    			buySuccess();
    		}
    		
    		@Override
            public void payFailed(Map<String, String> params, int errorInt) 
    		{
    			dialog.setMessage("道具" + params.get("toolsDesc") + "支付失败：错误代码：" +errorInt);
        		dialog.show();
    		}
    		
    		@Override
            public void payCancel(Map<String, String> params) 
    		{
    			dialog.setMessage("道具" + params.get("toolsDesc") + "支付已取消");
        		dialog.show();
    		}
		});
	}
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service is
	 * unavailable or nothing is connected.
	 */
	public boolean getNetWork()
	{
		ConnectivityManager cm =(ConnectivityManager) m_context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if(cm == null)
		{
		}
		else
		{
			NetworkInfo[] info = cm.getAllNetworkInfo();
		
			if(info!=null)
			{
				for(int i = 0; i < info.length; i++)
				{
					if(info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	PackageManager manager;
	private Signature[] signatures ;
	private StringBuilder builder = null;
	private String signature = "";
	/**
	 * Concatenates the character form of every signing certificate. If the package lookup fails,
	 * the previous value is returned, which is "" on the first call.
	 */
	public String getSignature()
	{
		try 
		{
			this.manager = this.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES);
			this.signatures = packageInfo.signatures;
			int _count = 0;
			this.builder = new StringBuilder();
			for (Signature signature : this.signatures) 
			{
				this.builder.append(signature.toCharsString());
				_count++;
			}
			this.signature = this.builder.toString();
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		return this.signature;
	}
	
	 /**
	  * Returns the file's trimmed content parsed as an int, for example a file holding "2\n" gives
	  * 2. A missing file or any read or parse error gives 0.
	  */
	 public int readFileSdcardFile(String fileName)
	 {
		 int id = 0;
		 try 
		 {
		 File file = new File(fileName);
		 if(file.exists())
		 {
			 FileInputStream fin = new FileInputStream(fileName);
			 // available() is taken as the full file length, and the whole buffer is filled with a
			 // single read.
			 int length = fin.available();

			 byte [] buffer = new byte[length];
			 fin.read(buffer);
			 String res = EncodingUtils.getString(buffer, "UTF-8");

			 fin.close();
			 id =    Integer.parseInt(res.trim());
		 }
		 } 
		 catch(Exception e)
		 {
			 e.printStackTrace();
		 }
		 return id;
	 }
}
