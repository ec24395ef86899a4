/*
 * Opens the system APN settings screen when the action is "getVPNInfo". True is returned for every
 * action, so unknown actions count as handled. The callback context is never answered.
 */
package org.apache.cordova.file;

import android.content.Intent;
import android.provider.Settings;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class VPNChange extends CordovaPlugin {
    public static final String TOAPN = "getVPNInfo";
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if(action.equals(TOAPN)){
            Intent intent = new Intent(Settings.ACTION_APN_SETTINGS);
            cordova.startActivityForResult(VPNChange.this, intent, 1);
        }
        return true;
    }
}
