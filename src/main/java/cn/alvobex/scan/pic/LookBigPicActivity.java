/*
 * Reads the picture list and start index that DisplayUtils.lookBigPic puts in the intent and hands
 * them to an ImageScaleAdapter inside a ViewPager.
 */
package cn.alvobex.scan.pic;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.dalmevo.syygzapp.R;

import java.util.List;

/**
 * Full-screen pager over the pictures in the "picList" extra, opened at the "position" extra.
 */
public class LookBigPicActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_look_big_pic);
        // The unchecked cast relies on the sender storing a list of EaluationPicBean; a missing
        // extra gives null, which goes to the adapter as it is.
        @SuppressWarnings("unchecked")
        List<EaluationListBean.EaluationPicBean> picList =
                (List<EaluationListBean.EaluationPicBean>) getIntent().getSerializableExtra("picList");
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new ImageScaleAdapter(this, picList));
        // Without the extra the pager starts on the first picture.
        viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
    }

    /**
     * Closes the viewer, fading it out.
     */
    public void startActivityAnim() {
        finish();
        // Called after finish, so the closing transition has no enter animation and this screen
        // fades out.
        overridePendingTransition(0, android.R.anim.fade_out);
    }
}
