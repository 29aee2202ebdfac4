/*
 * Shows the carrier line on the lock screen, built from the SIM state and the plmn and spn texts.
 * getSimStatus maps the TelephonyManager SIM state to a SimStatus, getCarrierTextForSim picks a
 * status message for it, and joinCarrierTexts joins two texts with a separator that is read from
 * resources in onFinishInflate. The SIM receiver is registered while the view is attached, and the
 * first text is set on attach from the TelephonyManager. Personality settings can hide the view or
 * replace the computed text with a saved one.
 */
package com.android.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lockscreen.galaxys4.R;

public class CarrierText extends TextView {	
    /**
     * Static, so one value is shared by all instances; it is set in onFinishInflate and must be
     * set before two non-empty texts are joined.
     */
    private static CharSequence separator;

    private BroadcastReceiver simStateReceiver = new SimStateReceiver(this);
    private LockPatternHelper lockPatternHelper = new LockPatternHelper(getContext());

    public CarrierText(Context context) {
        this(context, null);
    }

    public CarrierText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private SimStatus getSimStatus(int simState) {
        // A missing SIM on a device that is not yet provisioned takes precedence over the switch
        // and gives SimMissingLocked, which shows the same short missing-SIM message as
        // SimMissing.
        boolean missingAndNotProvisioned = (!isDeviceProvisioned() && 
                (simState == TelephonyManager.SIM_STATE_ABSENT));

        SimStatus status;
        
        if (missingAndNotProvisioned) {
            status = SimStatus.SimMissingLocked;
        } else {
            switch (simState) {
                case TelephonyManager.SIM_STATE_ABSENT:
                    status = SimStatus.SimMissing;
                    break;
                case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                    status = SimStatus.NetworkLocked;
                    break;
                case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                    status = SimStatus.SimLocked;
                    break;
                case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                    status = SimStatus.SimPukLocked;
                    break;
                case TelephonyManager.SIM_STATE_READY:
                    status = SimStatus.Normal;
                    break;
                // UNKNOWN and any state not listed are treated as a missing SIM.
                case TelephonyManager.SIM_STATE_UNKNOWN:
                    status = SimStatus.SimMissing;
                    break;
                default:
                    status = SimStatus.SimMissing;
                    break;
            }
        }
        return status;
    }

    private CharSequence combineWithCarrier(CharSequence text, CharSequence plmn) {
        CharSequence outText;
        // When isSupported() is false, only the status message is shown and the plmn is dropped.
        if (lockPatternHelper.isSupported()) {
            outText = joinCarrierTexts(text, plmn);
        } else {
            outText = text;
        }

        return outText;
    }

    private CharSequence getCarrierTextForSim(
            int simState, CharSequence plmn, CharSequence spn) {
        CharSequence carrierText = null;
        SimStatus simStatus = getSimStatus(simState);

        switch (simStatus) {
            // Only a ready SIM shows plmn and spn together; for example, plmn "A" and spn "B" give
            // "A", then the separator, then "B".
            case Normal:
                carrierText = joinCarrierTexts(plmn, spn);
                break;
            case NetworkLocked:
                // Note the plmn, not the spn, is joined after the status message in every
                // non-normal case.
                carrierText = combineWithCarrier(
                        getContext().getText(R.string.lockscreen_network_locked_message),
                        plmn);
                break;
            case SimMissing:
                carrierText = combineWithCarrier(
                        getContext().getText(R.string.lockscreen_missing_sim_message_short),
                        plmn);
                break;
            case SimMissingLocked:
                carrierText = combineWithCarrier(
                        getContext().getText(R.string.lockscreen_missing_sim_message_short),
                        plmn);
                break;
            case SimPukLocked:
                carrierText = combineWithCarrier(
                        getContext().getText(R.string.lockscreen_sim_puk_locked_message),
                        plmn);
                break;
            case SimLocked:
                carrierText = combineWithCarrier(
                        getContext().getText(R.string.lockscreen_sim_locked_message),
                        plmn);
                break;
        }
        return carrierText;
    }

    /**
     * Emptiness is decided by TextUtils.isEmpty, so null and "" count alike: both present gives
     * first + separator + second, one present gives that one alone, and neither gives an empty
     * string, never null.
     */
    private static CharSequence joinCarrierTexts(
            CharSequence first, CharSequence second) {
        boolean hasFirst = !TextUtils.isEmpty(first);
        boolean hasSecond = !TextUtils.isEmpty(second);

        CharSequence joined = "";
        if (hasFirst && hasSecond) {
            joined = new StringBuilder().append(first).append(separator).append(second).toString();
        } else if (hasFirst) {
            joined = first;
        } else if (hasSecond) {
            joined = second;
        }
        return joined;
    }

    /**
     * A missing DEVICE_PROVISIONED setting reads as 0, so the device then counts as not
     * provisioned.
     */
    private boolean isDeviceProvisioned() {
        return Settings.Secure.getInt(getContext().getContentResolver(),
                Settings.Secure.DEVICE_PROVISIONED, 0) != 0;
    }

    final CharSequence getDefaultPlmn() {
        return getContext().getResources().getText(R.string.lockscreen_carrier_default);
    }

    /**
     * Carrier style 2 shows the saved custom text and ignores the SIM-based text, although that
     * text is still computed first.
     */
    protected void updateCarrierText(int simState, CharSequence plmn, CharSequence spn) {
        CharSequence carrierText = getCarrierTextForSim(simState, plmn, spn);
        int carrierStyle = PersonalityActivity.getCarrierTextType(getContext());
        if (carrierStyle == 2){
        	this.setText(PersonalityActivity.getSavedCarrierText(getContext()));
        }else{
        this.setText(carrierText);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        filter.addAction("android.provider.Telephony.SPN_STRINGS_UPDATED");
        // Registered here and unregistered in onDetachedFromWindow, so each attach must be matched
        // by exactly one detach.
        getContext().registerReceiver(simStateReceiver, filter);

        TelephonyManager telephonyManager =
                (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // Initial fill uses the SIM operator name as the spn and no plmn.
        updateCarrierText(telephonyManager.getSimState(), null, telephonyManager.getSimOperatorName());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getContext().unregisterReceiver(simStateReceiver);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        separator = getResources().getString(
                R.string.kg_text_message_separator);
        setSelected(true); // enable marquee
        
        // Carrier style 0 hides the view so that it takes no layout space; any other style shows
        // it.
        if (PersonalityActivity.getCarrierTextType(getContext()) == 0){
        	setVisibility(View.GONE);
        }else{
        	setVisibility(View.VISIBLE);
        }
    }
}
