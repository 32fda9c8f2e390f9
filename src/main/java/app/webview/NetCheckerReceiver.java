/*
 * Reacts to connectivity broadcasts by checking the active network and sending the user to the
 * error screen when nothing is connected. The static activity field is its only link to the UI. A
 * broadcast that arrives while no MainActivity is resumed does nothing.
 */
package app.webview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elbeTec.ErroConexao;
import com.elbeTec.MainActivity;

/** Opens ErroConexao over the resumed MainActivity when a connectivity change leaves no connection. */
public final class NetCheckerReceiver extends BroadcastReceiver {
    /** Set in MainActivity.onResume, cleared in onPause. */
    public static MainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The field is read once into a local, so clearing it concurrently cannot null it between
        // the check and the use.
        MainActivity current = activity;
        NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // A null active network means there is none at all; a network that is present but not
        // connected also counts as offline.
        if (current != null && (network == null || !network.isConnected())) {
            current.startActivity(new Intent(current, ErroConexao.class));
        }
    }
}
