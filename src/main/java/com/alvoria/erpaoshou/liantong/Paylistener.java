/*
 * Receives payment results from the second carrier's SDK, reports success to the activity when the
 * status is 1, and always dismisses the progress dialog.
 */
package com.alvoria.erpaoshou.liantong;

import com.unicom.dcLoader.Utils;
import com.alvoria.erpaoshou.ErPaoShouActivity;

public class Paylistener implements Utils.UnipayPayResultListener{

	public ErPaoShouActivity m_erpao;
	public Paylistener(ErPaoShouActivity erpao)
	{
		m_erpao = erpao;
	}
	@Override
	public void PayResult(String arg0, int arg1, int arg2, String arg3) {
		switch(arg1){
			case 1:
				m_erpao.buySuccess();
				break;
			default:
				break;
		}
		// Runs for every status, so a failure also hides the dialog.
		m_erpao.dismissProgressDialog();
	}
}
