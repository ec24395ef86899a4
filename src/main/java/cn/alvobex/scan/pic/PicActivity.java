/*
 * Builds a picture list from two semicolon-separated intent extras and shows it in a
 * CustomGridView through DongTaiDetailsHeaderPicAdapter; the title's left view closes the
 * activity.
 */
package cn.alvobex.scan.pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.dalmevo.syygzapp.R;

import java.util.LinkedList;
import java.util.List;

/**
 * 点击头部图片查看
 */
public class PicActivity extends Activity {

	private List<DongTaiMessagePicBean> picList = new LinkedList<DongTaiMessagePicBean>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestFeature has to run before setContentView or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pic);
		
		findViewById(R.id.common_title_TV_left).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		Intent intent = getIntent();
		
		String strProdImgs = intent.getStringExtra("prodImgs");
		String strProdImgs2 = intent.getStringExtra("prodImgs2");
		String whereFrom=intent.getStringExtra("whereFrom");
		String imgHost = intent.getStringExtra("imgHost");
		
		// prodImgs entries are used as complete URLs, and only when no whereFrom extra was passed.
		if(whereFrom==null&&!TextUtils.isEmpty(strProdImgs)){
			String cutStr[] = strProdImgs.split(";");
			for(int i=0;i<cutStr.length;i++){
				DongTaiMessagePicBean dongTaiMessagePicBean = new DongTaiMessagePicBean();
				dongTaiMessagePicBean.imageUrl = cutStr[i];
				picList.add(dongTaiMessagePicBean);
			}
		}
		if(!TextUtils.isEmpty(strProdImgs2)){
			String cutStr[] = strProdImgs2.split(";");
			for(int i=0;i<cutStr.length;i++){
				DongTaiMessagePicBean dongTaiMessagePicBean = new DongTaiMessagePicBean();
				// Each entry is prefixed with imgHost; split drops trailing empties, so "a;b;"
				// with host "H/" gives "H/a" and "H/b".
				dongTaiMessagePicBean.imageUrl = imgHost + cutStr[i];
				picList.add(dongTaiMessagePicBean);
			}
		}
	
		CustomGridView gv_pic = findViewById(R.id.gv_pic);
		DongTaiDetailsHeaderPicAdapter adapter = new DongTaiDetailsHeaderPicAdapter(this, picList);
		gv_pic.setAdapter(adapter);
		// Returns false for every action reported by the grid.
		gv_pic.setMonTouchInvalidPosition(new CustomGridView.OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int action) {
				return false;
			}
		});
	}
}
