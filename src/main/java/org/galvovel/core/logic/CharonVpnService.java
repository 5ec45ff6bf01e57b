/*
 * handle() chooses an action from the intent's boolean extras in a fixed order. A connect first
 * tears down the previous connection, reports CONNECTING and starts a ConnectTask, which calls the
 * acquire API and then the engine. Its ConnectResult runs back on mHandler and is dropped if
 * mAttempt has moved on. Otherwise it builds the TUN and reports CONNECTED, or sets the error and
 * disconnects. Every outcome is also sent to the server through ErrorCodes.
 */
package org.galvovel.core.logic;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import charon.Charon;

import org.galvovel.core.data.VpnProfile;
import org.galvovel.core.logic.VpnStateService.ErrorState;
import org.galvovel.core.logic.VpnStateService.State;
import org.galvovel.core.model.AppSettings;
import org.galvovel.core.model.ConnectionInfoVo;
import org.galvovel.core.model.GatewayVo;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.net.ApiClient;
import org.galvovel.core.net.ApiRequest;
import org.galvovel.core.net.ApiResponse;
import org.galvovel.core.net.ErrorCodes;
import org.galvovel.core.util.BuildInfo;

/**
 * Acquires a gateway, drives the engine and holds the TUN device; reports to VpnStateService.
 * Intents that arrive before the state service is bound wait in mPending. All fields are touched
 * on the main thread only; a connect's network work runs on its own thread and posts its result.
 */
public class CharonVpnService extends VpnService {
	/**
	 * Created during field initialization on the service's main thread, so results posted from
	 * ConnectTask run there.
	 */
	private final Handler mHandler = new Handler();
	private final ServiceConnection mConnection = new StateServiceConnection();
	/**
	 * Intents that arrive before the state service binds are queued here and replayed in arrival
	 * order.
	 */
	private final List mPending = new ArrayList();
	private VpnStateService mStateService;
	private AppSettings settings;
	private Charon charon;
	private ParcelFileDescriptor mTun;
	/**
	 * True between begin() and stopConnection(); disconnect() acts only while it is set.
	 */
	private boolean mActive = false;
	/**
	 * Captured from settings in begin(), so buildTun uses the choice made when the attempt started
	 * even if the setting changes later.
	 */
	private boolean mSmartRoute = false;
	/**
	 * Bumped whenever a connection is dropped, so the result of an older attempt is ignored.
	 */
	private int mAttempt = 0;

	public void onCreate() {
		this.settings = AppSettings.getInstance(this);
		// Each service instance owns one engine, which writes to the app's log file.
		this.charon = new Charon(BuildInfo.getLogFile(this));
		// Binding completes asynchronously, which is why onStartCommand may have to queue intents
		// in mPending.
		bindService(new Intent(this, VpnStateService.class), this.mConnection, BIND_AUTO_CREATE);
	}

	public void onDestroy() {
		unbindService(this.mConnection);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		if (this.mStateService == null) {
			this.mPending.add(intent);
		} else {
			handle(intent);
		}
		// START_NOT_STICKY means the system does not restart a killed service with a null intent,
		// so handle() never receives one from a restart.
		return START_NOT_STICKY;
	}

	public boolean isUsingSmartRoute() {
		return this.mSmartRoute;
	}

	private void handle(Intent intent) {
		// A start-only intent just brings the service and its binding up, without touching the
		// connection.
		if (intent.getBooleanExtra("KEY_START_ONLY", false)) {
			return;
		}
		// The checks run in this order. For example, an intent that has both KEY_RECONNECT and
		// KEY_LOCATION reconnects to the saved location and ignores the extra.
		if (intent.getBooleanExtra("KEY_FAKE_MODE", false)) {
			// Fake mode skips the gateway and the engine entirely: no TUN is built, yet the state
			// reports CONNECTED.
			begin();
			this.mStateService.setState(State.CONNECTED, this);
		} else if (intent.getBooleanExtra("KEY_RECONNECT", false)) {
			connect(this.settings.getCurrentLocation());
		} else if (intent.getBooleanExtra("KEY_CONNECT_OR_DISCONNECT", false)
				&& this.mStateService.getState() == State.CONNECTED) {
			// A toggle intent disconnects only when the state is CONNECTED. Otherwise it falls
			// through: it connects if it carries KEY_LOCATION, and disconnects if it does not.
			disconnect();
		} else if (intent.hasExtra("KEY_LOCATION")) {
			connect(intent.getStringExtra("KEY_LOCATION"));
		} else {
			disconnect();
		}
	}

	private void begin() {
		// Stopping first bumps mAttempt, so the result of any ConnectTask still running is
		// discarded.
		stopConnection();
		this.mActive = true;
		this.mSmartRoute = this.settings.isSmartRouteActive();
	}

	private void connect(String location) {
		begin();
		// The log is cleared for each attempt, so the text that getLastError later reads covers
		// only the latest connect.
		BuildInfo.getLogFile(this).delete();
		this.mStateService.setState(State.CONNECTING, this);
		// The task captures the mAttempt value that begin() just set, so ConnectResult can tell
		// whether it is still current.
		new Thread(new ConnectTask(this.mAttempt, location)).start();
	}

	private void disconnect() {
		// Skipped when nothing is active, so a repeated disconnect does not report DISABLED again.
		if (this.mActive) {
			stopConnection();
			this.mStateService.setState(State.DISABLED, this);
		}
	}

	private void stopConnection() {
		this.mActive = false;
		// Example: an attempt started with mAttempt at 3, and a disconnect raises it to 4, so the
		// result carrying 3 is dropped.
		this.mAttempt++;
		this.charon.terminate();
		if (this.mTun != null) {
			try {
				this.mTun.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even when close() threw, so a later stop does not try to close the same
			// descriptor again.
			this.mTun = null;
		}
	}

	private ParcelFileDescriptor buildTun(String session) {
		Builder builder = new Builder();
		builder.addAddress("10.10.10.2", 32);
		builder.addRoute("0.0.0.0", 0);
		builder.setSession(session);
		// Without smart route no allowed-app list is set, so every app's traffic goes through the
		// VPN.
		if (this.mSmartRoute) {
			// Iterates over a copy of allowedApps, so changes to the set during the loop cannot
			// disturb it. Packages that are no longer installed are skipped.
			Iterator apps = new ArrayList(this.settings.allowedApps).iterator();
			while (apps.hasNext()) {
				try {
					builder.addAllowedApplication((String) apps.next());
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		// establish() returns null when the app is not prepared as the VPN, and ConnectResult
		// turns that into GENERIC_ERROR.
		return builder.establish();
	}

	private final class StateServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Intents queued before binding are handled in order as soon as the state service is
			// known.
			mStateService = ((VpnStateService.LocalBinder) service).getService();
			for (Object intent : mPending) {
				handle((Intent) intent);
			}
			mPending.clear();
		}

		public void onServiceDisconnected(ComponentName name) {
			// From here on, new intents queue in mPending again until the service binds once more.
			mStateService = null;
		}
	}

	/**
	 * Runs off the main thread: acquires a gateway for the location and lets the engine check it.
	 */
	private final class ConnectTask implements Runnable {
		private final int attempt;
		private final String location;

		ConnectTask(int attempt, String location) {
			this.attempt = attempt;
			this.location = location;
		}

		public void run() {
			// Starts as ACQUIRE_FAIL, so any failure before the engine call, thrown exceptions
			// included, reports that error.
			ErrorState error = ErrorState.ACQUIRE_FAIL;
			VpnProfile profile = null;
			try {
				UserVo user = settings.getUser();
				ApiRequest request = new ApiRequest();
				request.hosts = settings.getGateways();
				request.path = "/api/acquire.json";
				request.putParam("username", user.username);
				request.putParam("password", user.password);
				request.putParam("platform", "a");
				request.putParam("channel", BuildInfo.getChannel(CharonVpnService.this));
				request.putParam("alias", BuildInfo.getAlias(CharonVpnService.this));
				request.putParam("location", this.location);
				ApiResponse response = ApiClient.executeSync(request);
				if (response.isSuccess()) {
					ConnectionInfoVo info = (ConnectionInfoVo) response.data;
					// commit() writes synchronously, and this code runs on the worker thread, not
					// the main thread.
					settings.prefs.edit().putString("KEY_USER_IP", info.userIp).commit();
					// Only the first gateway of the response is used.
					GatewayVo gateway = (GatewayVo) info.gateways.get(0);
					profile = new VpnProfile(gateway.host, user.username, user.password);
				} else if (response.status == 3) {
					error = ErrorState.VIP_EXPIRED;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (profile != null) {
				// The engine's result replaces the error only when a profile was acquired.
				error = charon.initiate(profile);
			}
			// The result is posted back to the main thread, so all field changes stay on the main
			// thread.
			mHandler.post(new ConnectResult(this.attempt, this.location, profile, error));
		}
	}

	/**
	 * Back on the main thread: builds the TUN device after the engine's success and reports.
	 */
	private final class ConnectResult implements Runnable {
		private final int attempt;
		private final String location;
		private final VpnProfile profile;
		private ErrorState error;

		ConnectResult(int attempt, String location, VpnProfile profile, ErrorState error) {
			this.attempt = attempt;
			this.location = location;
			this.profile = profile;
			this.error = error;
		}

		public void run() {
			// A stale attempt, one superseded by a disconnect or a newer connect, is dropped
			// without touching any state.
			if (this.attempt != mAttempt) {
				return;
			}
			String host = null;
			if (this.profile != null) {
				host = this.profile.gateway;
				// The state service receives the profile whenever acquire succeeded, even if the
				// engine then failed.
				mStateService.startConnection(this.profile);
			}
			if (this.error == ErrorState.NO_ERROR) {
				// The location string is used as the TUN session name.
				mTun = buildTun(this.location);
				if (mTun == null) {
					charon.log("failed to build TUN device");
					this.error = ErrorState.GENERIC_ERROR;
				}
			}
			if (this.error == ErrorState.NO_ERROR) {
				mStateService.setState(State.CONNECTED, CharonVpnService.this);
			} else {
				mStateService.setError(this.error);
				// The error is set first; disconnect() then tears down the engine and reports
				// DISABLED, since mActive is still true for a current attempt.
				disconnect();
			}
			// Logged with a success flag of 1 or 0 and the mapped error code; host is null when
			// acquire failed.
			ErrorCodes.postConnectionLogLater(CharonVpnService.this, mHandler, settings, host,
					this.error == ErrorState.NO_ERROR ? 1 : 0, ErrorCodes.toErrorCode(this.error, CharonVpnService.this));
		}
	}
}
