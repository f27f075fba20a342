package ir.fendano.app;

import android.os.Bundle;

import com.getcapacitor.BridgeActivity;

/**
 * Capacitor Activity hosting the app's main WebView.
 *
 * The billing plugins are registered manually before the bridge is created.
 */
public class MainActivity extends BridgeActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must come before super.onCreate(), which creates the bridge; plugins registered afterwards
    // would not be on it.
    registerPlugin(MyketBillingPlugin.class);
    registerPlugin(BazaarBillingPlugin.class);
    super.onCreate(savedInstanceState);
  }
}
