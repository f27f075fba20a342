package ir.fendano.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Capacitor plugin BazaarBilling.
 *
 * This build contains no billing code. The plugin name stays registered:
 * isAvailable() reports false, every other method rejects.
 */
@CapacitorPlugin(name = "BazaarBilling")
public class BazaarBillingPlugin extends Plugin {

  @PluginMethod
  public void isAvailable(PluginCall call) {
    // Resolves instead of rejecting, so callers can check availability without an error path.
    JSObject ret = new JSObject();
    ret.put("available", false);
    ret.put("reason", "not_bazaar_build");
    call.resolve(ret);
  }

  @PluginMethod
  public void purchase(PluginCall call) {
    // The reject code equals the "reason" from isAvailable(), so callers can handle both outcomes
    // the same way.
    call.reject("unavailable", "not_bazaar_build");
  }

  @PluginMethod
  public void queryOwned(PluginCall call) {
    call.reject("unavailable", "not_bazaar_build");
  }

  @PluginMethod
  public void consume(PluginCall call) {
    call.reject("unavailable", "not_bazaar_build");
  }
}
