/*
 * Robolectric tests that launch the app's launcher activity and check its Capacitor bridge: both
 * billing plugins are registered, web content is loaded, and each plugin reports itself
 * unavailable with its own reason. Plugin calls are posted as JSON through the WebView's
 * "androidBridge" interface. Answers are read back from the last JavaScript the shadow WebView
 * evaluated. Because launch runs before every test, each test gets a fresh activity and bridge.
 */
package ir.fendano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import com.getcapacitor.Bridge;
import com.getcapacitor.JSObject;
import com.getcapacitor.MessageHandler;
import java.util.concurrent.CountDownLatch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

  /** The device's part, which Robolectric lacks: named in robolectric.properties. */
  @Implements(ServiceWorkerController.class)
  public static class DeviceServiceWorkers {
    @Implementation
    protected static ServiceWorkerController getInstance() {
      // Each call returns a new controller whose settings getter yields null and whose client
      // setter does nothing.
      return new ServiceWorkerController() {
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
        public void setServiceWorkerClient(ServiceWorkerClient client) {}
      };
    }
  }

  private Bridge bridge;

  @Before
  public void launch() throws Exception {
    // Registers a current WebView package with the shadow before the activity is built, because
    // setup creates the bridge.
    var webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(webView);
    var app = RuntimeEnvironment.getApplication();
    var intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // asSubclass throws ClassCastException if the launcher activity is not a MainActivity, so the
    // test fails before getBridge is called.
    var activity = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
    bridge = Robolectric.buildActivity(activity, intent).setup().get().getBridge();
  }

  private JSObject call(String plugin, String method) throws Exception {
    // Every call uses callbackId 1 and empty options, so only the newest evaluated reply is read.
    var webView = shadowOf(bridge.getWebView());
    ((MessageHandler) webView.getJavascriptInterface("androidBridge")).postMessage(
        "{\"callbackId\":\"1\",\"pluginId\":\"" + plugin + "\",\"methodName\":\"" + method + "\",\"options\":{}}");
    var pluginsDone = new CountDownLatch(1);
    // The latch is released by a task handed to bridge.execute, so await returns once the bridge
    // has run that task.
    bridge.execute(pluginsDone::countDown);
    pluginsDone.await();
    // Idling the main looper lets the queued reply be evaluated on the WebView before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    String answer = webView.getLastEvaluatedJavascript();
    // For example, "window.Capacitor.fromNative({x})" becomes "{x}". Text that doesn't match is
    // left unchanged.
    return new JSObject(answer.replaceFirst("^window\\.Capacitor\\.fromNative\\((.*)\\)$", "$1"));
  }

  private void assertUnavailable(String plugin, String reason, String... rejecting) throws Exception {
    // This compares exact JSON text, so key order and any extra field make it fail.
    assertEquals("{\"available\":false,\"reason\":\"" + reason + "\"}",
        call(plugin, "isAvailable").getJSObject("data").toString());
    for (String method : rejecting) {
      // Every listed method must reject, using the same reason as its error code.
      assertEquals(reason, call(plugin, method).getJSObject("error").getString("code"));
    }
  }

  @Test
  public void launcherStartsBridgeWithBothPluginsAndLoadsWebContent() {
    assertNotNull(bridge.getPlugin("BazaarBilling"));
    assertNotNull(bridge.getPlugin("MyketBilling"));
    assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
  }

  @Test
  public void bazaarBillingIsUnavailableAndRejectsWithItsReason() throws Exception {
    assertUnavailable("BazaarBilling", "not_bazaar_build", "purchase", "queryOwned", "consume");
  }

  @Test
  public void myketBillingIsUnavailableAndRejectsWithItsReason() throws Exception {
    assertUnavailable("MyketBilling", "not_myket_build", "purchase", "queryOwned");
  }
}
