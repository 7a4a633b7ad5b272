/*
 * Shows an offline alert and keeps it in step with connectivity broadcasts. checkInternet builds
 * the dialog and shows it at once when no active network is connected. It then registers a
 * receiver that hides or re-shows the dialog on every connectivity change. The dialog and receiver
 * fields are shared by the receiver, cancelDailogBox and ondestory, so checkInternet must run
 * before ondestory, which unregisters the receiver held in the field.
 */
package tech.velnolio.qutar.Network;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the user when the phone has no internet connection, while the screen that owns it is
 * started, and takes the message away when the connection comes back.
 */
public class NetworkError {

    private AlertDialog dialog;
    private BroadcastReceiver receiver;

    public void checkInternet(Context context) {
        dialog = new AlertDialog.Builder(context)
                .setTitle("No Internet")
                .setMessage("No internet connection. Please check it and try again")
                .create();
        if (!isConnected(context)) {
            dialog.show();
        }

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isConnected(context)) {
                    // When a network is connected, the dialog is hidden. When the network is lost,
                    // the dialog is shown again, but the isShowing check skips the show while it
                    // is already up.
                    cancelDailogBox();
                } else if (!dialog.isShowing()) {
                    dialog.show();
                }
            }
        };
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The null check lets this run before checkInternet has built any dialog.
     */
    public void cancelDailogBox() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void ondestory(Context context) {
        context.unregisterReceiver(receiver);
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline. So does an active network that is not yet
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }
}
