/*
 * Hosts the app's web front end in a WebView and connects it to device services. onCreate creates
 * a notification channel, schedules an hourly unique background job, asks for notification
 * permission on Android 13 and later when it is missing, binds a Custom Tabs service in the Chrome
 * package, and builds the view tree before configuring the WebView. A background thread opens a
 * TCP socket to test the network, then either loads the login page or opens ErroConexao. One
 * connectivity receiver lives from onCreate to onDestroy, while a second is created in each
 * onResume and unregistered in onPause. onActivityResult and onRequestPermissionsResult return
 * file-chooser picks to the page and react to the download and camera request codes.
 */
package com.elbeTec

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import app.webview.BackButtonCallback
import app.webview.ConsoleAndFileChromeClient
import app.webview.CustomTabsConnection
import app.webview.FileDownloadListener
import app.webview.JsBridge
import app.webview.NetCheckerReceiver
import app.webview.PageStateClient

import databinding.ActivityMainBinding

import tabs.TabsClient

import java.io.IOException
import java.net.Socket
import java.util.concurrent.TimeUnit

class MainActivity : ComponentActivity() {
    /**
     * Created as a field initializer so it is registered before the activity starts, as
     * registerForActivityResult requires; a denial only shows a toast and nothing here asks again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isAllowed ->
        if (!isAllowed) {
            Toast.makeText(this, "Ative as notificações para receber alertas.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Loaded only after the socket probe in onCreate succeeds.
     */
    private val loginUrl = "https://promotor.webvalidade.com/app-login/login"
    /**
     * Assigned in onCreate after setContentView(root); onBackPressed and the probe thread read it,
     * and reading it before that assignment throws UninitializedPropertyAccessException.
     */
    lateinit var webview: WebView
    lateinit var progress: ProgressBar
    @JvmField val appVersion = "5"
    lateinit var binding: ActivityMainBinding
    private val browserPackage = "com.android.chrome"

    /**
     * Nothing in this class assigns it, so it stays null unless other code sets it.
     */
    @JvmField var tabsClient: TabsClient? = null

    /**
     * Pending WebView file-chooser callback; it is kept until onActivityResult answers it once and
     * then cleared.
     */
    @JvmField var filePathCallback: ValueCallback<Array<Uri>>? = null
    @JvmField val fileChooserRequestCode = 1

    /**
     * Replaced by a new instance in every onResume and unregistered in onPause, so onPause depends
     * on onResume having assigned it.
     */
    lateinit var netCheckerReceiver: NetCheckerReceiver
    /**
     * A separate instance, so the pause and resume pair never unregisters the receiver that must
     * last until onDestroy.
     */
    private val lifetimeNetCheckerReceiver = NetCheckerReceiver()
    private lateinit var tabsConnection: CustomTabsConnection

    companion object {
        /**
         * Zero, so OR-ing it into the bind flags leaves only BIND_AUTO_CREATE and
         * BIND_WAIVE_PRIORITY.
         */
        const val DEFAULT_FLAGS = 0
    }

    init {
        Handler()
    }

    /**
     * With RESULT_OK and a data URI the page gets a one-element array. With RESULT_OK and no data
     * string it gets null. Any other result under the chooser code also gets null, and other codes
     * go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        val results: Array<Uri>?

        if (requestCode == fileChooserRequestCode && resultCode == RESULT_OK) {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, intent)
                return
            }
            // Only the intent's single data URI is read; ClipData items are not looked at.
            val dataString = intent?.dataString
            results = if (dataString != null) arrayOf(Uri.parse(dataString)) else null
            filePathCallback?.onReceiveValue(results)
            // Cleared after delivery so the next chooser starts with a fresh callback.
            filePathCallback = null

        } else if (requestCode == fileChooserRequestCode) {
            filePathCallback?.onReceiveValue(null)
            filePathCallback = null
        } else
            super.onActivityResult(requestCode, resultCode, intent)

    }

    /**
     * Back walks the WebView history first; when none is left, super hands the press to the
     * dispatcher holding the BackButtonCallback added in onCreate.
     */
    override fun onBackPressed() {
        if (this.webview.canGoBack())
            webview.goBack()
        else
            super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Cria canal de notificação
        val channel = android.app.NotificationChannel(
            "notificacoes_produtos",
            "Alertas de Vencimento",
            android.app.NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Avisar quando houver produtos vencendo"
        }
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager
        // Creating a channel whose id already exists with the same values does nothing, so
        // repeating this on every onCreate does not add channels.
        notificationManager.createNotificationChannel(channel)

        // Agenda a verificação a cada 1 hora
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        // Sixty minutes is above WorkManager's fifteen-minute minimum for periodic work, and the
        // network constraint delays each run until a connection is present.
        val workRequest = PeriodicWorkRequest.Builder(
            NotificationWorker::class.java,
            60, TimeUnit.MINUTES  // intervalo de verificação
        )
            .setConstraints(constraints)
            .build()

        // With KEEP and a fixed unique name, a later onCreate leaves an already scheduled job and
        // its timing as they are, so changing the interval here does not affect existing
        // schedules.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(
            "NotificationWorkTag",
            ExistingPeriodicWorkPolicy.KEEP, // mantém se já existe
            workRequest
        )

        // Verifica permissão
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip
            // the request.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {

                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)

                } else {
                    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }

            }
        }

        // Configuração de barra de status
        WindowCompat.setDecorFitsSystemWindows(window, true)
        window.statusBarColor = Color.BLACK  // barra preta

        // Controla ícones da barra de status
        WindowCompat.getInsetsController(window, window.decorView)
            ?.apply {
                isAppearanceLightStatusBars = false // ícones claros
            }

        val connection = CustomTabsConnection(this)
        connection.appContext = applicationContext
        tabsConnection = connection

        val i = Intent("android.support.customtabs.action.CustomTabsService")
        // browserPackage is a non-empty constant, so the package is always set and the bind only
        // reaches that browser.
        if (!TextUtils.isEmpty(browserPackage))
            i.setPackage(browserPackage)
        // BIND_AUTO_CREATE starts the service while it is bound, and BIND_WAIVE_PRIORITY keeps the
        // binding from raising the service process's priority.
        bindService(i, connection, DEFAULT_FLAGS or Context.BIND_AUTO_CREATE or Context.BIND_WAIVE_PRIORITY)

        // The layout is inflated without a parent, and each direct child's subtree is searched for
        // the required ids; a missing view throws a NullPointerException naming it.
        val rootView = layoutInflater.inflate(R.layout.activity_main, null, false)
        var foundProgress: View? = null
        if (rootView is ViewGroup) {
            // For example, if the progress bar sits under the second child, the first child's
            // lookup returns null, the second returns the view, and the loop stops.
            for (index in 0 until rootView.childCount) {
                foundProgress = rootView.getChildAt(index).findViewById<View>(R.id.progressBar)
                if (foundProgress != null) break
            }
        }
        val bindingProgress = foundProgress as ProgressBar?
        if (bindingProgress == null) {
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.progressBar))
        }
        // This cast throws ClassCastException if the layout's root is ever not a ConstraintLayout.
        val root = rootView as ConstraintLayout
        var foundWebView: View? = null
        if (rootView is ViewGroup) {
            for (index in 0 until rootView.childCount) {
                foundWebView = rootView.getChildAt(index).findViewById<View>(R.id.webView2)
                if (foundWebView != null) break
            }
        }
        val bindingWebView = foundWebView as WebView?
        if (bindingWebView == null) {
            throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.webView2))
        }
        // Because root then becomes the content view, the findViewById calls below return the same
        // instances the binding holds.
        binding = ActivityMainBinding(root, bindingWebView)
        setContentView(root)

        webview = findViewById(R.id.webView2)
        progress = findViewById(R.id.progressBar)

        // JavaScript and DOM storage are on for the web app, while JavaScript running from file
        // URLs cannot reach other files or origins; wide viewport with overview mode fits pages to
        // the screen width.
        webview.settings.apply {
            javaScriptEnabled = true
            setBuiltInZoomControls(false)
            setDisplayZoomControls(false)
            setDomStorageEnabled(true)
            setAllowContentAccess(true)
            setAllowFileAccess(true)
            setAllowFileAccessFromFileURLs(false)
            setLoadWithOverviewMode(true);
            setUseWideViewPort(true);
            setAllowUniversalAccessFromFileURLs(false)
            setJavaScriptCanOpenWindowsAutomatically(true);


        }

        webview.webChromeClient = ConsoleAndFileChromeClient(this, 0)

        // Testa a conexão antes de carregar a página
        StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())
        webview.webViewClient = PageStateClient(this, 1)
        // The probe runs off the UI thread; the page load or ErroConexao is handed back to it.
        Thread {
            try {
                val sock = Socket()
                // Attempts a TCP connect to port 53 with a 2000 ms timeout. Any IOException skips the
                // page load and opens ErroConexao.
                // The probe.host and probe.port settings can point it elsewhere.
                sock.connect(PageStateClient.probeAddress(), 2000)
                // Only reachability matters, so the socket is closed right after connecting and
                // nothing is sent.
                sock.close()

                // WebView and view calls must run on the UI thread; the progress bar is hidden
                // when loading starts, not when the page finishes.
                runOnUiThread {
                    webview.loadUrl(loginUrl)
                    progress.visibility = View.INVISIBLE
                }
            } catch (e: IOException) {
                runOnUiThread {
                    // MainActivity is not finished, so it stays under ErroConexao in the back
                    // stack.
                    startActivity(Intent(this@MainActivity, ErroConexao::class.java))
                }
            }
        }.start()

        binding.webView2.webChromeClient = ConsoleAndFileChromeClient(this, 1)

        // Each name gets its own JsBridge instance, so anything a bridge keeps per instance is not
        // shared between the three names.
        binding.webView2.addJavascriptInterface(JsBridge(this,this), "exibir")
        binding.webView2.addJavascriptInterface(JsBridge(this,this), "JS")
        binding.webView2.addJavascriptInterface(JsBridge(this,this), "Scanner")
        binding.webView2.webViewClient = PageStateClient(this, 0)

        registerReceiver(lifetimeNetCheckerReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Receives links the WebView hands off as downloads instead of displaying.
        webview.setDownloadListener(FileDownloadListener(this))

        //CONTROLANDO BOTAO VOLTAR FISICO
        this.onBackPressedDispatcher.addCallback(
            this,
            BackButtonCallback(
                this,
                2
            )
        )
    }

    /**
     * NetCheckerReceiver.activity is a class-level field; clearing it here and setting it in
     * onResume keeps it pointing only at a resumed activity.
     */
    override fun onPause() {
        super.onPause()
        this.unregisterReceiver(this.netCheckerReceiver)
        NetCheckerReceiver.activity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration and the binding in onCreate.
        unregisterReceiver(lifetimeNetCheckerReceiver)
        unbindService(tabsConnection)
    }

    /**
     * Request codes 20000 and 10 come from permission requests made outside this class.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 20000) {
            // An empty grant array, which an interrupted request produces, counts as a denial
            // here.
            if (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permissão para baixar o relatório foi negada", Toast.LENGTH_LONG).show()

            } else {
                Toast.makeText(this, "Permissão para baixar o relatório foi concedida", Toast.LENGTH_LONG).show()
            }
        }


        // If request 10 is granted but CAMERA is still not held, CAMERA is requested again under
        // code 10, so its answer comes back to this branch; a denial ends it without a message.
        if (requestCode == 10) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    this.startActivity(
                        Intent(
                            this@MainActivity,
                            CodeScannerActivity::class.java
                        )
                    )
                } else {
                    requestPermissions(
                        arrayOf(android.Manifest.permission.CAMERA),
                        10
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A fresh receiver is needed because onPause unregistered the previous one, and an
        // unregistered receiver is not registered again.
        netCheckerReceiver = NetCheckerReceiver()
        registerReceiver(netCheckerReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
        NetCheckerReceiver.activity = this
    }
}
