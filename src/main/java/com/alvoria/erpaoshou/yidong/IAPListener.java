/*
 * Handles MM billing results: ORDER_OK makes the activity deliver the goods, and every result,
 * paid or not, then closes its progress dialog.
 */
package com.alvoria.erpaoshou.yidong;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;
import com.alvoria.erpaoshou.ErPaoShouActivity;

public class IAPListener implements OnPurchaseListener{

	public ErPaoShouActivity m_erpao;
	public IAPListener(ErPaoShouActivity erpao)
	{
		m_erpao = erpao;
	}
	@Override
	public void onBillingFinish(int code, HashMap arg1) {
		switch(code){
			case Purchase.ORDER_OK:
				m_erpao.buySuccess();
				break;
			default:
				break;
		}
		m_erpao.dismissProgressDialog();
	}
}
