/*
 * Screen-size helpers, plus a launcher that copies the grid's picture data into the serializable
 * beans the big picture viewer reads.
 */
package cn.alvobex.scan.pic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.util.ArrayList;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5 where plain truncation would give 4.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Opens LookBigPicActivity on picUrlDatas at position. The tapped view and the grid's spacing,
     * column count and grid flag describe where the thumbnail sits; the viewer opens full screen,
     * so they are not needed to show the pictures.
     */
    public static void lookBigPic(Activity activity, ImageView imageView, ArrayList<PicUrlData> picUrlDatas, int position,
                                  int horizontalSpacing, int verticalSpacing, int numColumns, boolean isGrid) {
        // Copies the entries in order, so position still points at the same picture; the big URL
        // becomes imageUrl.
        ArrayList<EaluationListBean.EaluationPicBean> picList = new ArrayList<>();
        for (PicUrlData picUrlData : picUrlDatas) {
            EaluationListBean.EaluationPicBean picBean = new EaluationListBean.EaluationPicBean();
            picBean.imageUrl = picUrlData.bigImageUrl;
            picBean.middleImageUrl = picUrlData.middleImageUrl;
            picBean.imageType = picUrlData.imageType;
            picList.add(picBean);
        }
        Intent intent = new Intent(activity, LookBigPicActivity.class);
        // The keys "picList" and "position" must match those LookBigPicActivity reads.
        intent.putExtra("picList", picList);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }
}
