/*
 * Adds nothing of its own; all behaviour is inherited from EntryActivity.
 */
package com.dalmevo.syygzapp.wxapi;

public class WXPayEntryActivity extends EntryActivity {
}
