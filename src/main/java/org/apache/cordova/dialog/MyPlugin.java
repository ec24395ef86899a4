/*
 * A Cordova plugin that opens CaptureActivity for the "toScanner" action and returns the scanned
 * text to JavaScript. The latest call's callback context and intent are kept in fields. Both the
 * permission callback and the activity-result callback use them, so a second call before the first
 * finishes replaces them. If the camera permission is missing, the scanner starts only after the
 * permission result arrives.
 */
package org.apache.cordova.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zxing.ui.CaptureActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PermissionHelper;
import org.apache.cordova.PluginResult;
import org.json.JSONException;

public class MyPlugin extends CordovaPlugin {
    private CallbackContext callbackContext;
    private Intent intent;
    @Override
    public boolean execute(String action, CordovaArgs args, CallbackContext callbackContext) throws JSONException {
        this.callbackContext=callbackContext;
        boolean flag=false;
        if ("toScanner".equals(action)) {
            // Five string arguments are expected in this order; a non-string value throws a
            // ClassCastException at the cast.
            String flag1 = (String) args.get(0);
            String host = (String) args.get(1);
            String imgHost = (String) args.get(2);
            String spHost = (String) args.get(3);
            String phoneNO = (String) args.get(4);
            intent = new Intent(cordova.getActivity(), CaptureActivity.class);
            intent.putExtra("flag", flag1);
            intent.putExtra("host", host);
            intent.putExtra("imgHost", imgHost);
            intent.putExtra("spHost", spHost);
            intent.putExtra("phoneNO", phoneNO);
            if (!PermissionHelper.hasPermission(this, Manifest.permission.CAMERA)) {
                // Request code 1 is the one matched by the switch in onRequestPermissionResult.
                PermissionHelper.requestPermission(this, 1, Manifest.permission.CAMERA);
            } else if (cordova != null) {
                // This path uses request code 999 and the post-permission path uses 0.
                // onActivityResult ignores the request code, so both are handled the same way.
                cordova.startActivityForResult(this, intent, 999);
            }
            // True is returned even while the permission is still pending; the JavaScript callback
            // is answered later from onActivityResult or onRequestPermissionResult.
            flag=true;
        }else {
            flag=super.execute(action, args, callbackContext);
        }
        return flag;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled scan, or a result with no intent, goes to the error callback.
        if (resultCode == Activity.RESULT_OK && null != intent) {
            String codedContent = intent.getStringExtra("codedContent");
            callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK,codedContent));
        } else {
            callbackContext.error("No images selected");
        }
    }


    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // If any permission was denied, the JavaScript side gets an ERROR result with code 20 and
        // the scanner is never started.
        for (int i : grantResults) {
            if (i == PackageManager.PERMISSION_DENIED) {
                callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.ERROR, 20));
                return;
            }
        }
        switch (requestCode){
            case 1:
                // Uses the intent built during the execute call that asked for the permission.
                cordova.startActivityForResult(this, intent, 0);
                break;
        }
    }



}
