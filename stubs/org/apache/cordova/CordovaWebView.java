/*
 * Stand-in for Cordova 2.x's CordovaWebView (Cordova 2.x is served by no registry). It reads the
 * plugin table from res/xml/config.xml and gives the page the bridge "cordovaBridge", whose exec
 * runs a plugin and answers through a CallbackContext (an error when execute returns false without
 * answering); sendJavascript runs a statement in the page; handleDestroy hands the activity's
 * destroy to the plugins.
 */
package org.apache.cordova;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class CordovaWebView extends WebView {

    private final Map<String, String> pluginClasses = new HashMap<String, String>();
    private final Map<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CordovaWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        loadPluginTable(context);
        addJavascriptInterface(new Bridge(), "cordovaBridge");
    }

    private void loadPluginTable(Context context) {
        int id = context.getResources().getIdentifier("config", "xml", context.getPackageName());
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    pluginClasses.put(parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "value"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("res/xml/config.xml", e);
        } finally {
            parser.close();
        }
    }

    private synchronized CordovaPlugin getPlugin(String service) throws Exception {
        CordovaPlugin plugin = plugins.get(service);
        String className = pluginClasses.get(service);
        if (plugin == null && className != null) {
            plugin = (CordovaPlugin) Class.forName(className).newInstance();
            plugin.cordova = (CordovaInterface) getContext();
            plugin.webView = this;
            plugins.put(service, plugin);
        }
        return plugin;
    }

    /** The host activity is destroyed: each plugin's onDestroy runs. */
    public synchronized void handleDestroy() {
        for (CordovaPlugin plugin : plugins.values()) {
            plugin.onDestroy();
        }
    }

    public void sendJavascript(final String statement) {
        handler.post(new Runnable() {
            public void run() {
                evaluateJavascript(statement, null);
            }
        });
    }

    /** What the page calls: cordovaBridge.exec(service, action, callbackId, JSON.stringify(args)). */
    public class Bridge {

        @JavascriptInterface
        public void exec(String service, String action, String callbackId, String argsJson) {
            CallbackContext callbackContext = new CallbackContext(callbackId, CordovaWebView.this);
            try {
                CordovaPlugin plugin = getPlugin(service);
                if (plugin == null) {
                    callbackContext.error("no plugin " + service);
                } else if (!plugin.execute(action, new JSONArray(argsJson), callbackContext) && !callbackContext.isFinished()) {
                    callbackContext.error("Invalid action");
                }
            } catch (Exception e) {
                callbackContext.error(String.valueOf(e));
            }
        }
    }
}
