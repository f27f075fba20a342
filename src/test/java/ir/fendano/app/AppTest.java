package ir.fendano.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;
import com.getcapacitor.Bridge;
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
      return new ServiceWorkerController() {
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() { return null; }
        public void setServiceWorkerClient(ServiceWorkerClient client) {}
      };
    }
  }

  private Bridge bridge;

  @Before
  public void launch() throws Exception {
    var webView = new PackageInfo();
    webView.packageName = "com.google.android.webview";
    webView.versionName = "120";
    ShadowWebView.setCurrentWebViewPackage(webView);
    var app = RuntimeEnvironment.getApplication();
    var intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    var activity = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
    bridge = Robolectric.buildActivity(activity, intent).setup().get().getBridge();
  }

  @Test
  public void launcherStartsBridgeWithBothPluginsAndLoadsWebContent() {
    assertNotNull(bridge.getPlugin("BazaarBilling"));
    assertNotNull(bridge.getPlugin("MyketBilling"));
    assertEquals("https://localhost", shadowOf(bridge.getWebView()).getLastLoadedUrl());
  }
}
