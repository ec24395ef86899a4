/*
 * A dialog where the user types a code by hand, plus a date in one mode, and sends it through the
 * running CaptureActivity. Layout, ids, style and colours are all looked up by name through FakeR.
 * The type given when the dialog is built sets which label is visible and whether the date row is
 * shown. The date row's visibility later decides what the confirm button checks and sends.
 */
package com.obrino.library.zxing.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zxing.ui.CaptureActivity;

import org.apache.cordova.dialog.FakeR;

public class SelectScannerDialog implements View.OnClickListener{

    private static SelectScannerDialog selectScannerDialog;
    /**
     * The first call from an activity builds the dialog. Later calls from that same activity return
     * that instance and ignore their type, so the layout chosen by the first type stays; a call from
     * another activity builds a new dialog, since a dialog can't show on a finished activity.
     */
    public static SelectScannerDialog getInstance(Activity context, String type)
    {
        if(selectScannerDialog==null||selectScannerDialog.context!=context)
        {
            selectScannerDialog=new SelectScannerDialog(context,type);
        }
        return selectScannerDialog;
    }
    private final Context applicationContext;
    /**
     * Maps resource type and name pairs to ids at runtime, so this class never uses generated R
     * constants.
     */
    private final FakeR fakeR;


    private final TextView tv_tiaoma;
    private final TextView tv_erweima;
    private final EditText et_tiaoma;
    private final EditText et_erweima;
    private final EditText et_date;
    private final LinearLayout ll_date;
    private Dialog loadingDialog;
    private boolean canceledOnTouchOutside;
    /**
     * Kept for getInstance's identity check and as the context for the toasts.
     */
    private Activity context;
    @SuppressLint("RestrictedApi")
    public SelectScannerDialog(Activity context,String type) {
        this.context=context;
        this.applicationContext = context.getApplicationContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        fakeR = FakeR.getInstance(context);
        // Inflated with no parent; the layout params are given when the view is set as the dialog
        // content below.
        View v = inflater.inflate(fakeR.getId("layout","dialog_scanner"), null);
        tv_tiaoma= v.findViewById(fakeR.getId("id","tv_tiaoma"));
        tv_erweima= v.findViewById(fakeR.getId("id","tv_erweima"));
        et_tiaoma= v.findViewById(fakeR.getId("id","et_tiaoma"));
        et_erweima= v.findViewById(fakeR.getId("id","et_erweima"));
        et_date= v.findViewById(fakeR.getId("id","et_date"));
        ll_date=v.findViewById(fakeR.getId("id","ll_date"));
        // A null type throws a NullPointerException here. With "0", only the erweima label shows.
        // Any other value, such as "1", shows the tiaoma label and the date row, which switches
        // onClick to date mode.
        if(type.equals("0")){
            tv_erweima.setVisibility(View.VISIBLE);
        }else {
            tv_tiaoma.setVisibility(View.VISIBLE);
            ll_date.setVisibility(View.VISIBLE);
        }
        Button bt_sure = v.findViewById(fakeR.getId("id","bt_sure"));
        bt_sure.setOnClickListener(this);
        // The dialog is built once per instance, and show/dismiss only toggle it, so the entered
        // text survives between shows.
        loadingDialog = new Dialog(context,fakeR.getId("style","loading_dialog"));
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    public void show() {
        loadingDialog.show();
        // Outside-touch cancel is enabled only by this overload, and only after the first show.
        loadingDialog.setCanceledOnTouchOutside(true);
        canceledOnTouchOutside = true;

    }
    public void show(String result) {
        loadingDialog.show();
        // Pre-fills the code field, for example with a scanned value, without clearing the date.
        et_tiaoma.setText(result);
    }


    public void dismiss() {
        loadingDialog.dismiss();
    }

    public Dialog getLoadingDialog() {
        return loadingDialog;
    }

    public Boolean isShowing(){
        return loadingDialog.isShowing();
    }
    @Override
    public void onClick(View v) {

        // The only listener registered is on the confirm button; the id is still resolved by name
        // to match it.
        if(v.getId() == fakeR.getId("id","bt_sure")){
            // A visible date row means date mode (a non-"0" type, or selectTiaoMA has run), so
            // both the code and the date are required.
            if(ll_date.getVisibility()==View.VISIBLE){
                // Emptiness is checked on trimmed text, but the untrimmed text is what gets sent,
                // so "  123 " is posted with its spaces.
                if(!TextUtils.isEmpty(et_date.getText().toString().trim())&&
                        !TextUtils.isEmpty(et_tiaoma.getText().toString().trim())){
                    CaptureActivity.captureActivity.postTraceData(et_tiaoma.getText().toString(),et_date.getText().toString());
                    // The fields are cleared only in date mode; in the other mode the code text
                    // stays for the next show.
                    et_tiaoma.setText("");
                    et_date.setText("");
                    dismiss();
                }else {
                    // If validation fails, a short toast appears and the dialog stays open.
                    Toast.makeText(context,"请完善信息", Toast.LENGTH_SHORT).show();
                }
            }else{
                if(!TextUtils.isEmpty(et_tiaoma.getText().toString().trim())){
                    // With no date row, an empty string is passed as the date.
                    CaptureActivity.captureActivity.postTraceData(et_tiaoma.getText().toString(),"");
                    dismiss();
                }else {
                    Toast.makeText(context,"请完善信息", Toast.LENGTH_SHORT).show();
                }
            }
        }


    }

    /**
     * 选择条码
     */
    @SuppressLint("RestrictedApi")
    private void selectTiaoMA(){
        Resources resources = applicationContext.getResources();
        // Text colours are read through the application context's resources, not the activity's.
        tv_tiaoma.setTextColor(resources.getColor(fakeR.getId("color","dialog_scanner")));
        tv_erweima.setTextColor(resources.getColorStateList(fakeR.getId("color","dialog_scanner_wh_bl")));
        // Switches to barcode entry and shows the date row, which puts onClick into date mode.
        et_tiaoma.setVisibility(View.VISIBLE);
        et_erweima.setVisibility(View.GONE);
        ll_date.setVisibility(View.VISIBLE);
    }
}
