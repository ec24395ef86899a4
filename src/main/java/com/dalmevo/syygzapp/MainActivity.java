/*
 * Starts the Cordova web app by loading the configured start page once CordovaActivity has set
 * itself up.
 */
package com.dalmevo.syygzapp;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is set from <content src> in res/xml/config.xml
        loadUrl(launchUrl);
    }
}
