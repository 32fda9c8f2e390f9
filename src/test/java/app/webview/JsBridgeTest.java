/*
 * Exercises the JavaScript bridge that MainActivity puts on its WebView. The tests cover opening
 * the store listing and storing the user id and notification status in shared preferences. They
 * also cover handing back a scanned code, opening links in a Custom Tab, reporting the app
 * version, and asking for the camera permission before opening the scanner. Each test starts a
 * fresh MainActivity through Host and takes the bridge registered under the name JS.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.elbeTec.CodeScannerActivity;
import com.elbeTec.Host;
import com.elbeTec.MainActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    private MainActivity main;
    private JsBridge bridge;

    @Before
    public void start() throws Exception {
        Host.boot(true);
        main = Host.startMain().get();
        // Robolectric's shadow WebView keeps the objects added with addJavascriptInterface, so the
        // bridge can be called directly, as the page would call it.
        bridge = (JsBridge) shadowOf(main.webview).getJavascriptInterface("JS");
        Host.opened(main, Activity.class);
    }

    private String stored(String file, String key) {
        return main.getSharedPreferences(file, 0).getString(key, null);
    }

    @Test
    public void avaliarOpensTheStoreOrElseTheWebListing() {
        bridge.avaliar();
        // Activity checks are off by default, so Robolectric records the market intent even though
        // nothing resolves it.
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.elbeTec"), store.getData());
        // FLAG_ACTIVITY_NEW_DOCUMENT opens the listing as its own entry in recents rather than on
        // top of this activity.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_DOCUMENT) != 0);

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.elbeTec"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        // Once activity checks are on, the unresolvable market intent fails, and the bridge falls
        // back to the web listing that the browser registered above resolves.
        shadowOf(main.getApplication()).checkActivities(true);
        bridge.avaliar();
        assertEquals(web.getData(), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void codigoUsuarioKeepsTheUserIdUnlessEmpty() {
        bridge.codigoUsuario("42");
        // An empty value is ignored, so the earlier id survives.
        bridge.codigoUsuario("");
        assertEquals("42", stored("ID_USUARIO", "idusuario"));
    }

    @Test
    public void statusNotificacaoKeepsTheStatusUnlessEmpty() {
        bridge.statusNotificacao("0");
        // The empty status is ignored in the same way, leaving "0".
        bridge.statusNotificacao("");
        assertEquals("0", stored("NOTIFICACAO", "notificacao"));
    }

    @Test
    public void chamaResultadoGivesTheScannedCodeUntilCleared() {
        // The bridge returns defaultName while no code is stored.
        assertEquals("defaultName", bridge.chamaResultado());
        // Writes the same file and key that CallbackAdapter writes after a scan.
        main.getSharedPreferences("CODIGO_PRODUTO", 0).edit().putString("codigoItem", "7891000100103").commit();
        assertEquals("7891000100103", bridge.chamaResultado());
        // limpaResultado removes the stored code, so the default comes back.
        bridge.limpaResultado();
        assertEquals("defaultName", bridge.chamaResultado());
    }

    @Test
    public void compartilharOpensWebLinksAsACustomTab() {
        // An https link opens as a Custom Tab: a VIEW intent that carries the session extra, share
        // state 0 and the default locale as Accept-Language in the header bundle.
        bridge.compartilhar("https://example.org/produto/9");
        ShadowActivity.IntentForResult shared = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, shared.intent.getAction());
        assertEquals(Uri.parse("https://example.org/produto/9"), shared.intent.getData());
        assertTrue(shared.intent.getExtras().containsKey("android.support.customtabs.extra.SESSION"));
        assertEquals(0, shared.intent.getIntExtra("androidx.browser.customtabs.extra.SHARE_STATE", -1));
        assertEquals(Locale.getDefault().toLanguageTag(),
                shared.intent.getBundleExtra("com.android.browser.headers").getString("Accept-Language"));
        // Non-null options show that the launch passed a Bundle of activity options.
        assertNotNull(shared.options);
        // The same intent also shows up in the plain queue of started activities.
        assertEquals(shared.intent, shadowOf(main).getNextStartedActivity());

        // An ftp link and a null link both start nothing.
        bridge.compartilhar("ftp://example.org/arquivo");
        bridge.compartilhar(null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theAppVersionIsFive() {
        // Both calls report the same version string.
        assertEquals("5", bridge.exibirApp());
        assertEquals("5", bridge.mostrarApp());
    }

    @Test
    public void scannerOpensWithTheCameraPermissionOrAsksForIt() {
        // With the camera denied, scanner asks for it with request code 10 and opens nothing.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        bridge.scanner();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(10, asked.requestCode);
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Answering that request as granted opens the scanner.
        main.onRequestPermissionsResult(10, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(Host.opened(main, CodeScannerActivity.class));
        // With the permission already held, scanner opens the scanner directly.
        bridge.scanner();
        assertTrue(Host.opened(main, CodeScannerActivity.class));
    }
}
