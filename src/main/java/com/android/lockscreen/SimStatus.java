package com.android.lockscreen;

/**
 * The SIM states that CarrierText tells apart.
 */
enum SimStatus {
	Normal, NetworkLocked, SimMissing, SimMissingLocked, SimPukLocked, SimLocked
}
