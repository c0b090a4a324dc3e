/*
 * Wraps the system LocationManager. It can read the last known GPS or network fix, and it can
 * register one network-provider listener that passes each new Location to the given Handler as a
 * NearMembers.REFRESH_LOCATION message. The null check in registerListen makes repeated calls do
 * nothing until unRegisterListen clears the listener.
 */
package com.syvenia.vsocialpro;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class MyLocationManager {

	private myListen myListenNetwork;
	private myListen myListenGPS;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Milliseconds, so updates come at most about once a minute. The minimum distance of 0 means
	 * any movement qualifies.
	 */
	private static final int CHECK_POSITION_INTERVAL = 60000;

	private LocationManager lm;

	public MyLocationManager(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		lm = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns null when the provider has no cached fix.
	 */
	public Location getLocationByGps() {
		return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public Location getLocationByNetwork() {
		return lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}

	public void registerListen() {
		if (myListenNetwork == null) {
			myListenNetwork = new myListen();
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					CHECK_POSITION_INTERVAL, 0, myListenNetwork);
		}
	}

	public void unRegisterListen() {
		if (myListenNetwork != null) {
			lm.removeUpdates(myListenNetwork);
			myListenNetwork = null;
		}
	}

	/**
	 * Only onLocationChanged acts. A fix is dropped when no handler was given.
	 */
	class myListen implements LocationListener {

		@Override
		public void onLocationChanged(Location location) {
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(NearMembers.REFRESH_LOCATION, location);
				msg.sendToTarget();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}
	}

}
