package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Refreshes the carrier text on SIM state changes and on SPN updates; an SPN update brings the
 * network (plmn) and provider (spn) names that are shown.
 */
class SimStateReceiver extends BroadcastReceiver {
	private final CarrierText carrierText;

	SimStateReceiver(CarrierText carrierText) {
		this.carrierText = carrierText;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		TelephonyManager telephonyManager =
				(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if ("android.provider.Telephony.SPN_STRINGS_UPDATED".equals(intent.getAction())) {
			String plmn = intent.getBooleanExtra("showPlmn", false) ? intent.getStringExtra("plmn") : null;
			String spn = intent.getBooleanExtra("showSpn", false) ? intent.getStringExtra("spn") : null;
			carrierText.updateCarrierText(telephonyManager.getSimState(), plmn, spn);
		} else {
			carrierText.updateCarrierText(telephonyManager.getSimState(), null,
					telephonyManager.getSimOperatorName());
		}
	}
}
