/*
 * Shows the traceability record for a scanned code, taken from the TraceabilityModel in the
 * launching Intent, with spImgHost as the prefix for relative image paths. onCreate reads both
 * extras. initTraceabilityInfo then fills the fixed views from the first entry of each list and
 * appends extra name rows for further materials and equipment. Tapping the large picture area
 * joins every image path with ';' and opens PicActivity. Leaving by the title's left button or by
 * Back sets result code 888.
 */
package cn.alvobex.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.alvobex.scan.pic.PicActivity;

import com.dalmevo.syygzapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TraceabilityActivity extends Activity {

    private Camera camera = null;
    private TraceabilityModel traceabilityModel;
    // 图片加载配置类
    private DisplayImageOptions mConfig = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.icon_default) // 设置图片下载期间显示的图片
            .showImageForEmptyUri(R.mipmap.icon_default) // 设置图片URI为空或是错误的时候,显示的图片
            .showImageOnFail(R.mipmap.icon) // 设置图片加载或解码过程中发生错误显示的图片
            .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
            .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
            .considerExifParams(true) // 考虑图片的旋转方向EXIF
            .resetViewBeforeLoading(true)
            .build(); // 构建完成
    private String spImgHost;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题栏
        setContentView(R.layout.activity_traceability);
        Intent intent = getIntent();
        // A missing extra leaves the model null; the screen then keeps the layout's own text, and
        // the picture click reports that there are no images.
        traceabilityModel = (TraceabilityModel) intent.getSerializableExtra("traceabilityModel");
        spImgHost = intent.getStringExtra("spImgHost");
        findViewById(R.id.common_title_TV_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same result code 888 as onBackPressed, so the caller sees one code for either
                // way of leaving.
                setResult(888);
                finish();
            }
        });

        if (traceabilityModel != null) {
            initTraceabilityInfo(traceabilityModel);
        }

        findViewById(R.id.rl_proudct_big_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is read at click time, so a null model takes the no-picture branch
                // instead of failing.
                List<TraceabilityModel.ProductPiInfo> productPiInfoList = traceabilityModel == null ? null : traceabilityModel.getProductPiInfoList();
                if (productPiInfoList != null && productPiInfoList.size() > 0) {
                    String strUrl = "";
                    for (int i = 0; i < productPiInfoList.size(); i++) {
                        TraceabilityModel.ProductPiInfo productPiInfo = productPiInfoList.get(i);
                        // One empty path cancels the whole viewer launch with a toast, even when
                        // other paths are present.
                        if (productPiInfo.imgurl.equals("")) {
                            Toast.makeText(TraceabilityActivity.this, "无图片可查看", Toast.LENGTH_SHORT).show();
                            return;
                        }

                        strUrl += productPiInfo.imgurl + ";";
                    }

                    // Drops the trailing ';': paths a.jpg and b.jpg build "a.jpg;b.jpg;" and pass
                    // "a.jpg;b.jpg". The list is non-empty and every path is non-empty here, so
                    // strUrl is never empty at this point.
                    strUrl = strUrl.substring(0, strUrl.length() - 1);
                    Intent intent = new Intent(TraceabilityActivity.this, PicActivity.class);
                    // PicActivity gets the host and the joined paths as separate extras, plus a
                    // whereFrom value of ZHUI_SU.
                    intent.putExtra("imgHost", spImgHost);
                    intent.putExtra("prodImgs2", strUrl);
                    intent.putExtra("whereFrom", "ZHUI_SU");
                    startActivity(intent);
                } else {
                    Toast.makeText(TraceabilityActivity.this, "无图片可查看", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so this code is the
        // one delivered.
        setResult(888);
        super.onBackPressed();
        finish();
    }

    /**
     * Called once from onCreate; a second call would append the extra material and equipment rows
     * again, since this method only adds views.
     */
    private void initTraceabilityInfo(TraceabilityModel traceabilityModel) {
        // 赋值
        TextView prodName = findViewById(R.id.prod_name); // 产品名称
        // Base fields are read straight from getProductBaseInfo, so that getter must return a
        // non-null object even when the reply had no product section.
        prodName.setText(traceabilityModel.getProductBaseInfo().prod_name);
        TextView prodModel = findViewById(R.id.prod_model); // 产品规格
        prodModel.setText(traceabilityModel.getProductBaseInfo().prod_model);
        TextView batchNo = findViewById(R.id.tv_batch_no); // 批次编号
        batchNo.setText(traceabilityModel.getProductBaseInfo().batch_no);
        CircleImageView iv_prod = findViewById(R.id.iv_prod); // 产品图片
        List<TraceabilityModel.ProductPiInfo> productPiInfoList = traceabilityModel.getProductPiInfoList();
        if (productPiInfoList != null && productPiInfoList.size() > 0) {
            String imgurl = productPiInfoList.get(0).imgurl;
            if (!TextUtils.isEmpty(imgurl))
                showFirstPic(iv_prod, imgurl);
        }
        TextView manuDate = findViewById(R.id.tv_manu_date); // 生产日期
        manuDate.setText(traceabilityModel.getProductBaseInfo().manu_date);
        TextView durability = findViewById(R.id.tv_durability); // 保质期
        durability.setText(traceabilityModel.getProductBaseInfo().durability);
        TextView entName = findViewById(R.id.tv_ent_name); // 企业名称
        entName.setText(traceabilityModel.getProductBaseInfo().ent_name);
        TextView regAddress = findViewById(R.id.tv_reg_address); // 注册地
        regAddress.setText(traceabilityModel.getProductBaseInfo().reg_address);
        String equipment_date = traceabilityModel.getProductBaseInfo().equipment_date;  //设备运行时间

        TextView buyer = findViewById(R.id.tv_buyer);// 采购员名称
        List<TraceabilityModel.ProductMatInfo> productMatInfoList = traceabilityModel.getProductMatInfoList();
        if (productMatInfoList != null && productMatInfoList.size() > 0) {
            TraceabilityModel.ProductMatInfo productMatInfo = productMatInfoList.get(0);
            // The first material fills the fixed views, and each further one adds a 12sp white row
            // to ll_mat_name. With three materials, the fixed row shows the first and two rows are
            // added for the second and third.
            if (productMatInfo != null) {
                buyer.setText(productMatInfo.buyer);
                TextView matManuDate = findViewById(R.id.tv_mat_manu_date); // 原料生产日期
                matManuDate.setText(productMatInfo.manu_date);
                TextView matName = findViewById(R.id.tv_mat_name);
                matName.setText("·" + productMatInfo.mat_name);  // 原料名称
                //动态生成原材料名称
                if (productMatInfoList.size() > 1) {
                    LinearLayout ll = findViewById(R.id.ll_mat_name);
                    for (int i = 1; i < productMatInfoList.size(); i++) {
                        TextView textView = new TextView(this);
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        TraceabilityModel.ProductMatInfo productMatInfo1 = traceabilityModel.getProductMatInfoList()
                                .get(i);
                        textView.setText("·" + productMatInfo1.mat_name);
                        ll.addView(textView);
                    }
                }
            }
        }

        TextView matDeteDepart = findViewById(R.id.tv_mat_dete_depart); // 产地检疫证明检疫部门
        List<TraceabilityModel.ProductMatCheckInfo> productMatCheckInfoList = traceabilityModel
                .getProductMatCheckInfoList();
        // Only the first quarantine entry is shown; any later entries are not displayed.
        if (productMatCheckInfoList != null && productMatCheckInfoList.size() > 0) {
            TraceabilityModel.ProductMatCheckInfo productMatCheckInfo = productMatCheckInfoList.get(0);
            matDeteDepart.setText(productMatCheckInfo.dete_depart);
            TextView dateCerno = findViewById(R.id.tv_date_cerno); // 检疫证号
            dateCerno.setText(productMatCheckInfo.date_cerno);
            TextView deteUser = findViewById(R.id.tv_dete_user); // 检疫人
            deteUser.setText(productMatCheckInfo.dete_user);
            TextView deteDate = findViewById(R.id.tv_dete_date); // 原料 检疫日期
            deteDate.setText(productMatCheckInfo.dete_date);
        }

        TextView facManger = findViewById(R.id.tv_fac_manger);
        TextView tv_date_03 = findViewById(R.id.tv_date_03);
        // An empty running time keeps whatever text the layout gives tv_date_03.
        if (!TextUtils.isEmpty(equipment_date)) {
            tv_date_03.setText(equipment_date);
        }

        List<TraceabilityModel.ProductEquipmentInfo> productEquipmentInfoList = traceabilityModel.getProductEquipmentInfoList();
        if (productEquipmentInfoList != null && productEquipmentInfoList.size() > 0) {
            // Equipment follows the material pattern: the first entry fills the fixed views,
            // including the only manager name shown, and each later name gets its own row in
            // ll_equip_name.
            TraceabilityModel.ProductEquipmentInfo productEquipmentInfo = productEquipmentInfoList.get(0);
            if (productEquipmentInfo != null) {
                facManger.setText(productEquipmentInfo.fac_manger);
                TextView equipName = findViewById(R.id.tv_equip_name); // 产品设备
                equipName.setText("·" + productEquipmentInfo.equip_name);
                //动态生成设备名称
                if (productEquipmentInfoList.size() > 1) {
                    LinearLayout ll = findViewById(R.id.ll_equip_name);
                    for (int i = 1; i < productEquipmentInfoList.size(); i++) {
                        TraceabilityModel.ProductEquipmentInfo productEquipmentInfo1 = productEquipmentInfoList.get(i);
                        TextView textView = new TextView(this);
                        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setText("·" + productEquipmentInfo1.equip_name);
                        ll.addView(textView);
                    }
                }
            }
        }

        TextView attaName = findViewById(R.id.tv_atta_name); // 检测单位
        TraceabilityModel.ProductAttaInfo productAttaInfo = traceabilityModel.getProductAttaInfo();
        // A null attachment object leaves the four test views with their layout text.
        if (productAttaInfo != null) {
            attaName.setText(productAttaInfo.dete_username);
            TextView attaDepart = findViewById(R.id.tv_atta_depart); // 检测部门
            attaDepart.setText(productAttaInfo.dete_depart);
            TextView attaCertificate = findViewById(R.id.tv_atta_certificate); // 检测证书
            attaCertificate.setText(productAttaInfo.dete_certificate);
            TextView date_date = findViewById(R.id.date_date); // 检测日期
            date_date.setText(productAttaInfo.dete_date);
        }
    }


    /**
     * spImgHost is prefixed as it stands, so it must already end with whatever separator the
     * stored paths need; a null host would put the text "null" in front of the path.
     */
    private void showFirstPic(CircleImageView iv_prod, String imageUrlFirst) {
        ImageLoader.getInstance().displayImage(spImgHost + imageUrlFirst, iv_prod, mConfig);
    }


}
