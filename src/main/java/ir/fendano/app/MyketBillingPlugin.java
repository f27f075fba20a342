package ir.fendano.app;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

/**
 * Capacitor plugin MyketBilling.
 *
 * This build contains no billing code. The plugin name stays registered:
 * isAvailable() reports false, every other method rejects.
 */
@CapacitorPlugin(name = "MyketBilling")
public class MyketBillingPlugin extends Plugin {

  @PluginMethod
  public void isAvailable(PluginCall call) {
    // Resolves with available false instead of rejecting, so checking availability needs no error
    // handling.
    JSObject ret = new JSObject();
    ret.put("available", false);
    ret.put("reason", "not_myket_build");
    call.resolve(ret);
  }

  @PluginMethod
  public void purchase(PluginCall call) {
    // Uses the same code as the "reason" above; every other method here rejects the same way.
    call.reject("unavailable", "not_myket_build");
  }

  @PluginMethod
  public void queryOwned(PluginCall call) {
    call.reject("unavailable", "not_myket_build");
  }
}
