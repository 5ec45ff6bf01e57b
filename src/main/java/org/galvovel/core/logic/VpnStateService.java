/*
 * Tracks the VPN connection's state, error, IMC state, profile and remediation instructions for
 * bound clients, and mirrors the state into a status notification. setState, setError, setImcState
 * and startConnection each wrap their change in a Callable posted to mHandler. The field write and
 * the stateChanged call on every registered listener therefore happen later, in order, on the
 * thread that ran onCreate. Notification taps come back as a package-scoped broadcast to
 * NotifyReceiver, which either disconnects or starts CharonVpnService, going through
 * VpnDialogActivity when VPN permission is still needed.
 */
package org.galvovel.core.logic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.VpnService;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.vpn.c3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.galvovel.core.activity.MainActivity;
import org.galvovel.core.activity.VpnDialogActivity;
import org.galvovel.core.data.VpnProfile;
import org.galvovel.core.logic.imc.ImcState;
import org.galvovel.core.logic.imc.RemediationInstruction;
import org.galvovel.core.model.AppSettings;

public class VpnStateService extends Service {
	/**
	 * Set in onCreate from the package name and null before that, so the receiver filter and the
	 * click PendingIntents rely on onCreate having run.
	 */
	private static String NOTIFY_BROADCAST;
	public static String INIT_SHOW_NOTIFY = "INIT_SHOW_NOTIFY";
	/**
	 * The no-clear ID goes only to vpnService's foreground notification, while the can-clear one
	 * is posted directly and cancelled on connect, so only one is shown at a time.
	 */
	final static public int NOTIFICATION_ID_NO_CLEAR = 3051;
	final static public int NOTIFICATION_ID_CAN_CLEAR = 3052;
	public static final String NOTIFY_ACTION_KEY = "NOTIFY_ACTION_KEY";
	public static final String NOTIFY_ACTION_CONNECT_BTN = "NOTIFY_ACTION_CONNECT_BTN";
	public static final String NOTIFY_ACTION_CONNECT_ICON = "NOTIFY_ACTION_CONNECT_ICON";
	VpnProfile mProfile;
	/**
	 * Bumped by ProfileStarter on each startConnection; it starts at 0, so the first connection
	 * gets 1.
	 */
	long mConnectionID = 0;

	public State getState() {
		return this.mState;
	}

	State mState = State.DISABLED;
	private AppSettings config;
	private boolean isSmartRoute = false;

	/**
	 * Appends " - " and the saved location name when one exists, and adds the smart-proxy suffix
	 * only when the state is CONNECTED with smart routing on; in every other state the suffix is
	 * dropped.
	 */
	private String getNotificationTitle(State state, boolean isSmartRoute) {
		String currentLocationName = this.config.getCurrentLocationName();
		String title = getResources().getString(R.string.app_name);
		if (currentLocationName != null) {
			title += " - " + currentLocationName;
		}

		if (state == State.CONNECTED && isSmartRoute) {
			title += getString(R.string.smart_proxy_suffix);
		}

		return title;
	}

	private int getSmallIcon() {
		int iconID = 0;
		if (this.mState == State.CONNECTED) {
			iconID = R.drawable.notify_small_connected;
		} else if ((this.mState == State.CONNECTING) || (this.mState == State.DISCONNECTING)) {
			iconID = R.drawable.notify_small_connecting;
		} else {
			iconID = R.drawable.notify_small_disconnected;
		}
		return iconID;
	}

	/**
	 * The error check comes first, so any error other than NO_ERROR shows the error text even
	 * while CONNECTED.
	 */
	private String getNotificationMsg() {
		Resources res = getResources();
		String msg = "";

		if (this.mError != ErrorState.NO_ERROR) {
			msg = res.getString(R.string.vpn_error);
		} else if (this.mState == State.CONNECTED) {
			msg = res.getString(R.string.notify_connected);
		} else if (this.mState == State.CONNECTING) {
			msg = res.getString(R.string.vpn_connecting);
		} else if (this.mState == State.DISCONNECTING) {
			msg = res.getString(R.string.vpn_disconnecting);
		} else {
			msg = res.getString(R.string.notify_disconnected);
		}

		return msg;
	}

	ErrorState mError = ErrorState.NO_ERROR;

	// remediation 和 imc 的状态属性
	ImcState mImcState = ImcState.UNKNOWN;
	/**
	 * Appended only on the handler thread. getRemediationInstructions returns a read-only view
	 * rather than a copy, so later additions show through it.
	 */
	final LinkedList mRemediationInstructions = new LinkedList();
	final List mListeners = new ArrayList();
	private final IBinder mBinder = new VpnStateService.LocalBinder(this);
	private final BroadcastReceiver mNotifyReceiver = new NotifyReceiver();
	private Handler mHandler;

	/**
	 * Replaced on each setState call. While it is null, showNotification skips the foreground
	 * calls and treats smart routing as off.
	 */
	private CharonVpnService vpnService;

	public ErrorState getErrorState() {
		return this.mError;
	}

	public ImcState getImcState() {
		return this.mImcState;
	}

	public VpnProfile getProfile() {
		return this.mProfile;
	}

	public List getRemediationInstructions() {
		return Collections.unmodifiableList(mRemediationInstructions);
	}

	public boolean isUsingSmartRoute() {
		return this.isSmartRoute;
	}

	/**
	 * When CONNECTED the button disconnects; otherwise it builds a start request carrying the
	 * saved location. VpnService.prepare returns null once permission is granted, in which case
	 * the request starts directly; otherwise VpnDialogActivity receives it along with the button's
	 * action key.
	 */
	private void notifyBtnClick() {
		if (this.mState == State.CONNECTED) {
			this.disconnect();
		} else {
			Intent intent = VpnService.prepare(VpnStateService.this);
			Context context = getApplicationContext();
			Intent vpnServiceIntent = new Intent(this.getApplicationContext(), CharonVpnService.class);
			vpnServiceIntent.putExtra("KEY_LOCATION", this.config.getCurrentLocation());
			if (intent == null) {
				context.startService(vpnServiceIntent);
			} else {
				startVpnDialog(context, vpnServiceIntent, NOTIFY_ACTION_CONNECT_BTN);
			}
		}
	}

	/**
	 * Always requests a reconnect, whatever the current state, and uses the same permission path
	 * as the button.
	 */
	private void notifyIconClick() {
		Intent intent = VpnService.prepare(VpnStateService.this);
		Context context = getApplicationContext();
		Intent vpnServiceIntent = new Intent(this.getApplicationContext(), CharonVpnService.class);
		vpnServiceIntent.putExtra("KEY_RECONNECT", true);
		if (intent == null) {
			context.startService(vpnServiceIntent);
		} else {
			startVpnDialog(context, vpnServiceIntent, NOTIFY_ACTION_CONNECT_ICON);
		}
	}

	/**
	 * Updates are asynchronous: getState called right after setState can still return the old
	 * value until the handler runs the notifier.
	 */
	private void notifyListeners(Callable op) {
		mHandler.post(new ListenerNotifier(op));
	}

	public void onCreate() {
		NOTIFY_BROADCAST = this.getPackageName() + ".notify_me";
		this.mHandler = new Handler();
		this.config = AppSettings.getInstance(this);
		registerReceiver(this.mNotifyReceiver, new IntentFilter(NOTIFY_BROADCAST));
	}

	public void onDestroy() {
		unregisterReceiver(this.mNotifyReceiver);
	}

	/**
	 * Only a start request with INIT_SHOW_NOTIFY set to true draws the notification.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent && intent.getBooleanExtra(INIT_SHOW_NOTIFY, false)) {
			this.showNotification();
		}
		return START_NOT_STICKY;
	}

	public void registerListener(VpnStateListener listener) {
		if (!this.mListeners.contains(listener)) {
			this.mListeners.add(listener);
		}
	}

	public void showNotification() {
		boolean isSmartRoute = false;
		if (this.vpnService != null) {
			isSmartRoute = this.vpnService.isUsingSmartRoute();
		}

		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.notify);
		remoteViews.setImageViewResource(R.id.imgIcon, R.drawable.icon);
		remoteViews.setTextViewText(R.id.txtTitle, this.getNotificationTitle(this.mState, isSmartRoute));

		remoteViews.setTextViewText(R.id.txtMsg, this.getNotificationMsg());
		// Distinct request codes keep the two broadcast PendingIntents apart. They differ only in
		// extras, which PendingIntent matching ignores, so with a single code FLAG_UPDATE_CURRENT
		// would make both taps send the same action.
		remoteViews.setOnClickPendingIntent(R.id.imgIcon, this.getNotifyIntent(0, NOTIFY_ACTION_CONNECT_ICON));
		remoteViews.setOnClickPendingIntent(R.id.btnNotifyConnect, this.getNotifyIntent(1, NOTIFY_ACTION_CONNECT_BTN));

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(getSmallIcon());
		builder.setContent(remoteViews);
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		builder.setContentIntent(PendingIntent.getActivity(this, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		Notification notification = builder.build();

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// When CONNECTED, the clearable copy is cancelled and this notification becomes
		// vpnService's non-clearable foreground notification. In any other state, vpnService
		// leaves the foreground and removes that notification, and a clearable one is posted
		// instead.
		if (this.mState == State.CONNECTED) {
			remoteViews.setTextColor(R.id.txtMsg, getResources().getColor(R.color.notify_msg_color_connected));

			notificationManager.cancel(NOTIFICATION_ID_CAN_CLEAR);
			notification.flags |= Notification.FLAG_NO_CLEAR;

			if (this.vpnService != null) {
				this.vpnService.startForeground(NOTIFICATION_ID_NO_CLEAR, notification);
			}
		} else {
			remoteViews.setTextColor(R.id.txtMsg, getResources().getColor(R.color.notify_msg_color));
			if (this.vpnService != null) {
				this.vpnService.stopForeground(true);
			}

			notificationManager.notify(NOTIFICATION_ID_CAN_CLEAR, notification);
		}
	}

	private PendingIntent getNotifyIntent(int requestCode, String action) {
		Intent intent = new Intent(NOTIFY_BROADCAST);
		intent.setPackage(getPackageName());
		intent.putExtra(NOTIFY_ACTION_KEY, action);
		return PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	public void setError(ErrorState error) {
		this.notifyListeners(new ErrorNotifier(error));
	}

	public void setImcState(ImcState state) {
		this.notifyListeners(new ImcNotifier(state));
	}

	public void addRemediationInstruction(RemediationInstruction instruction) {
		mHandler.post(new RemediationAdder(instruction));
	}

	public void clearVipExpiredState() {
		this.mError = ErrorState.GENERIC_ERROR;
	}

	/**
	 * vpnService must be non-null, because it is read at once. Storing it and the error reset on
	 * CONNECTING happen on the caller's thread, while the state change and the notification redraw
	 * follow later on the handler thread.
	 */
	public void setState(State state, CharonVpnService vpnService) {
		this.vpnService = vpnService;
		this.isSmartRoute = this.vpnService.isUsingSmartRoute();

		if (state == State.CONNECTING) {
			this.mError = ErrorState.NO_ERROR;
		}

		this.notifyListeners(new StateNotifier(state));
	}

	/**
	 * On the handler thread, this stores the profile, bumps the connection ID, switches to
	 * CONNECTING and clears the error, then calls the listeners; unlike setState, it does not
	 * redraw the notification.
	 */
	public void startConnection(VpnProfile profile) {
		this.notifyListeners(new ProfileStarter(profile));
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
	 */
	private void startVpnDialog(Context context, Intent intent, String actionKey) {
		Intent vpnIntent = new Intent(context, VpnDialogActivity.class);
		vpnIntent.putExtra("vpn_intent", intent);
		vpnIntent.putExtra(NOTIFY_ACTION_KEY, actionKey);
		vpnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(vpnIntent);
	}

	public void unregisterListener(VpnStateListener listener) {
		this.mListeners.remove(listener);
	}

	public long getConnectionID() {
		return this.mConnectionID;
	}

	public IBinder onBind(Intent intent) {
		return this.mBinder;
	}

	/**
	 * Starts CharonVpnService with no extras, unlike the click handlers, which add a location or a
	 * reconnect flag.
	 */
	public void disconnect() {
		Context context = getApplicationContext();
		Intent serviceIntent = new Intent(this.getApplicationContext(), CharonVpnService.class);
		context.startService(serviceIntent);
	}

	private long lastConnectionTime = 0;

	public long getLastConnectionTime() {
		return lastConnectionTime;
	}

	public void setLastConnectionTime(long connectionTime) {
		this.lastConnectionTime = connectionTime;
	}

	public enum State {
		DISABLED, CONNECTING, CONNECTED, DISCONNECTING
	}

	public enum ErrorState {
		NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR, ACQUIRE_FAIL, VIP_EXPIRED
	}

	/**
	 * Called with no arguments after each posted update; listeners read the new values through the
	 * getters.
	 */
	public interface VpnStateListener {
		void stateChanged();
	}

	public static class LocalBinder extends Binder {
		private final VpnStateService service;

		public LocalBinder(VpnStateService service) {
			this.service = service;
		}

		public VpnStateService getService() {
			return this.service;
		}
	}

	private final class NotifyReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getStringExtra(NOTIFY_ACTION_KEY);
			if (NOTIFY_ACTION_CONNECT_BTN.equals(action)) {
				notifyBtnClick();
			} else if (NOTIFY_ACTION_CONNECT_ICON.equals(action)) {
				notifyIconClick();
			}
		}
	}

	/**
	 * The Callable's exception is printed and swallowed, so listeners are still called when it
	 * fails.
	 */
	private final class ListenerNotifier implements Runnable {
		private final Callable op;

		ListenerNotifier(Callable op) {
			this.op = op;
		}

		public void run() {
			try {
				this.op.call();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Listeners must not register or unregister from inside stateChanged, since this loop
			// walks mListeners directly.
			for (Object listener : mListeners) {
				((VpnStateListener) listener).stateChanged();
			}
		}
	}

	/**
	 * The only update that also redraws the notification.
	 */
	private final class StateNotifier implements Callable {
		private final State state;

		StateNotifier(State state) {
			this.state = state;
		}

		public Object call() {
			mState = this.state;
			showNotification();
			return null;
		}
	}

	private final class ErrorNotifier implements Callable {
		private final ErrorState error;

		ErrorNotifier(ErrorState error) {
			this.error = error;
		}

		public Object call() {
			mError = this.error;
			return null;
		}
	}

	private final class ImcNotifier implements Callable {
		private final ImcState state;

		ImcNotifier(ImcState state) {
			this.state = state;
		}

		public Object call() {
			mImcState = this.state;
			return null;
		}
	}

	private final class ProfileStarter implements Callable {
		private final VpnProfile profile;

		ProfileStarter(VpnProfile profile) {
			this.profile = profile;
		}

		public Object call() {
			mProfile = this.profile;
			mConnectionID++;
			mState = State.CONNECTING;
			mError = ErrorState.NO_ERROR;
			return null;
		}
	}

	/**
	 * Runs outside ListenerNotifier, so adding an instruction triggers no listener call.
	 */
	private final class RemediationAdder implements Runnable {
		private final RemediationInstruction instruction;

		RemediationAdder(RemediationInstruction instruction) {
			this.instruction = instruction;
		}

		public void run() {
			mRemediationInstructions.add(this.instruction);
		}
	}
}
