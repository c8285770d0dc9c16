package com.tallevo.banbantong;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.tallevo.banbantong.bean.UpdateBean;
import com.tallevo.banbantong.utils.AppManager;
import com.tallevo.banbantong.utils.CDataHelp;
import com.tallevo.banbantong.utils.DownloadPool;

/**
 * Base of the app's screens: registers each with AppManager and, while it is in front, offers the
 * updates that AppUpdateTask announces.
 */
public class BaseActivity extends Activity {

	public static final String ACTION_APP_UPDATE = "com.tallevo.banbantong.APP_UPDATE";
	public static final String ACTION_APP_FORCE = "com.tallevo.banbantong.APP_FORCE";

	/**
	 * Registered only from onResume to onPause, so only the screen in front shows the dialog. The
	 * "bean" extra must be an UpdateBean or the cast throws.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			UpdateBean bean = (UpdateBean) intent.getSerializableExtra("bean");
			if (bean != null) {
				// The action decides whether the update is forced, not the bean.
				showUpdate(bean, ACTION_APP_FORCE.equals(intent.getAction()));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// AppManager keeps this screen so that finishAllActivity in showUpdate reaches it too.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter(ACTION_APP_UPDATE);
		filter.addAction(ACTION_APP_FORCE);
		// Each onResume registration pairs with the unregister in onPause. Unregistering a
		// receiver that is not registered throws IllegalArgumentException.
		registerReceiver(updateReceiver, filter);
	}

	@Override
	protected void onPause() {
		unregisterReceiver(updateReceiver);
		super.onPause();
	}

	/**
	 * Offers the new version's download; a forced update closes the app when it is refused.
	 */
	private void showUpdate(final UpdateBean bean, boolean force) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.update_app);
		builder.setMessage(getString(R.string.app_update_info, bean.getVersionName()));
		// The back key cannot dismiss the dialog; only a button can.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUrl())));
			}
		});
		// With a null listener the cancel button still shows and only dismisses the dialog.
		builder.setNegativeButton(R.string.cancel, !force ? null : new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AppManager.getInstance().finishAllActivity();
			}
		});
		builder.show();
	}

	/**
	 * Whether the device has a connected network.
	 */
	protected boolean getNetState() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo gives null when no network is active.
		return info != null && info.isConnected();
	}

	/**
	 * Whether the phone uses a China Unicom SIM, the only carrier the service is offered on.
	 */
	protected boolean getIsUnicom() {
		return "1".equals(CDataHelp.getOperatorCode(this));
	}

	/**
	 * Stops the network tasks of the download pool.
	 */
	protected void stopNetService() {
		DownloadPool.getInstance().close();
	}
}
