/*
 * Methods that the WebView's JavaScript can call. They store and read values in app
 * SharedPreferences, return the app version and open the store listing. They also open http or
 * https links with a Custom Tabs style view intent, and start the code scanner once camera
 * permission is granted. The product code lives in the CODIGO_PRODUTO preferences, where
 * chamaResultado reads it and limpaResultado clears it. Each preference write uses commit, so the
 * value is written synchronously before the call returns.
 */
package app.webview;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import browser.LocaleHeaders;

import kotlin.jvm.internal.Intrinsics;

import com.elbeTec.CodeScannerActivity;
import com.elbeTec.MainActivity;

public final class JsBridge {
    public final MainActivity mainActivity;

    public JsBridge(MainActivity mainActivity, MainActivity mainActivity2) {
        this.mainActivity = mainActivity;
    }

    @JavascriptInterface
    public final void avaliar() {
        Context context = this.mainActivity;
        Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent("android.intent.action.VIEW", marketUri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException unused) {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    @JavascriptInterface
    public final String chamaResultado() {
        SharedPreferences sharedPreferences = this.mainActivity.getSharedPreferences("CODIGO_PRODUTO", Context.MODE_PRIVATE);
        return sharedPreferences.getString("codigoItem", "defaultName");
    }

    @JavascriptInterface
    public final void codigoUsuario(String idusuario) {
        // An empty id is ignored, so an id already stored is not overwritten with a blank.
        Intrinsics.checkNotNullParameter(idusuario, "idusuario");
        if (!idusuario.equals("")) {
            SharedPreferences sharedPreferences = this.mainActivity.getApplicationContext().getSharedPreferences("ID_USUARIO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("idusuario", idusuario);
            editor.commit();
        }
    }

    @JavascriptInterface
    public final void compartilhar(String url) {
        // String.valueOf turns a null url into "null", which has no scheme and is rejected below
        // like any other non-http(s) link.
        String urlText = String.valueOf(url);
        String scheme = Uri.parse(urlText).getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return;
        }
        Context context = this.mainActivity;
        Intent intent = new Intent("android.intent.action.VIEW");
        // A new intent has no session extra, so the session extra is always added here with a null
        // binder.
        if (!intent.hasExtra("android.support.customtabs.extra.SESSION")) {
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", true);
        intent.putExtras(new Bundle());
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        int sdkInt = Build.VERSION.SDK_INT;
        String acceptLanguage = LocaleHeaders.acceptLanguage();
        // The Accept-Language header goes into the browser headers bundle only when a locale value
        // exists and no such header is set already.
        if (!TextUtils.isEmpty(acceptLanguage)) {
            Bundle bundleExtra = intent.hasExtra("com.android.browser.headers") ? intent.getBundleExtra("com.android.browser.headers") : new Bundle();
            if (!bundleExtra.containsKey("Accept-Language")) {
                bundleExtra.putString("Accept-Language", acceptLanguage);
                intent.putExtra("com.android.browser.headers", bundleExtra);
            }
        }
        ActivityOptions activityOptions = null;
        // From API 34, the launch options turn off sharing this app's identity with the opened
        // activity; older versions pass no options.
        if (sdkInt >= 34) {
            activityOptions = ActivityOptions.makeBasic();
            activityOptions.setShareIdentityEnabled(false);
        }
        Bundle bundle2 = activityOptions != null ? activityOptions.toBundle() : null;
        intent.setData(Uri.parse(urlText));
        context.startActivity(intent, bundle2);
    }

    @JavascriptInterface
    public final String exibirApp() {
        return this.mainActivity.appVersion;
    }

    @JavascriptInterface
    public final void limpaResultado() {
        SharedPreferences sharedPreferences = this.mainActivity.getSharedPreferences("CODIGO_PRODUTO", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Putting null removes the key, so chamaResultado falls back to its default afterwards.
        editor.putString("codigoItem", null);
        editor.commit();
    }

    @JavascriptInterface
    public final String mostrarApp() {
        return this.mainActivity.appVersion;
    }

    @JavascriptInterface
    public final void scanner() {
        MainActivity mainActivity = this.mainActivity;
        // Without camera permission it only asks for it; request code 10 identifies this request
        // in the permission result.
        if (mainActivity.checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            mainActivity.startActivity(new Intent(mainActivity, (Class<?>) CodeScannerActivity.class));
        } else {
            mainActivity.requestPermissions(new String[]{"android.permission.CAMERA"}, 10);
        }
    }

    @JavascriptInterface
    public final void statusNotificacao(String statusNotifica) {
        Intrinsics.checkNotNullParameter(statusNotifica, "statusNotifica");
        // An empty status is ignored, leaving the stored one unchanged.
        if (!statusNotifica.equals("")) {
            SharedPreferences sharedPreferences = this.mainActivity.getApplicationContext().getSharedPreferences("NOTIFICACAO", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("notificacao", statusNotifica);
            editor.commit();
        }
    }
}
