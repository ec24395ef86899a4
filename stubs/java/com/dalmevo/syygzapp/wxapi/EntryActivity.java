package com.dalmevo.syygzapp.wxapi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's callback screen: WeChat sign-in and payment are outside services
 * that are not rebuilt here. It closes at once and reports nothing: no sign-in, nothing paid
 * (the result stays RESULT_CANCELED).
 */
public class EntryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
