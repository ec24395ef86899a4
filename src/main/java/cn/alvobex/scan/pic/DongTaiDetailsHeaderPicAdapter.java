/*
 * Supplies square picture cells to an AdapterView from a list of DongTaiMessagePicBean, loading
 * each cell's imageUrl through Universal Image Loader and opening a large-picture viewer on tap.
 * The constructor works out the cell side once from the screen width. getView inflates
 * item_grid_image only when no recycled view is given, sizes its ImageView and caches it in a
 * ViewHolder tag, then rebinds the image and click listener on every call. A tap converts the
 * whole current list with inflatLookBigPicData and hands it, with the tapped position, to
 * DisplayUtils.lookBigPic. setData swaps the list and asks the view to redraw.
 */
package cn.alvobex.scan.pic;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalmevo.syygzapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DongTaiDetailsHeaderPicAdapter extends BaseAdapter {

    private final Activity mContext;
    private final int mImageWidth;
    private ImageLoader mImageLoader;
    /**
     * Shows icon_default while loading or for an empty URI and icon on failure;
     * resetViewBeforeLoading blanks a recycled ImageView so its previous picture is not shown
     * while the new one loads.
     */
    private DisplayImageOptions mConfig = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.mipmap.icon_default)
            .showImageForEmptyUri(R.mipmap.icon_default)
            .showImageOnFail(R.mipmap.icon)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .resetViewBeforeLoading(true)
            .build();
    private List<DongTaiMessagePicBean> dongTaiDetailsHeaderPicList = new ArrayList<>();
    private String[] strArr = new String[20];

    public DongTaiDetailsHeaderPicAdapter(Activity context, List<DongTaiMessagePicBean> dongTaiDetailsHeaderPicList) {
        this.dongTaiDetailsHeaderPicList = dongTaiDetailsHeaderPicList;
        mContext = context;

        //获取屏幕宽度
        int screenWidth = DisplayUtils.getScreenWidth(mContext);
        // Three cells per row after taking 36dp off the width; if dip2px gives 108px for 36dp on a
        // 1080px screen, the side is (1080 - 108) / 3 = 324px, with integer division dropping any
        // remainder.
        mImageWidth = (screenWidth - DisplayUtils.dip2px(mContext, 36.0F)) / 3;

        //初始化
        mImageLoader = ImageLoader.getInstance();
    }

    public List<DongTaiMessagePicBean> getDongTaiDetailsHeaderPicList() {
        return dongTaiDetailsHeaderPicList;
    }

    /**
     * Empties the previous list in place before swapping references, unless it is the list handed
     * in. That list may be the one the caller passed to the constructor.
     */
    public void setData(List<DongTaiMessagePicBean> dongTaiDetailsHeaderPicList) {
        if (this.dongTaiDetailsHeaderPicList != dongTaiDetailsHeaderPicList)
            this.dongTaiDetailsHeaderPicList.clear();
        this.dongTaiDetailsHeaderPicList = dongTaiDetailsHeaderPicList;
        // Makes the AdapterView call getCount and getView again against the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dongTaiDetailsHeaderPicList.size();
    }

    @Override
    public DongTaiMessagePicBean getItem(int position) {
        return dongTaiDetailsHeaderPicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        //复用view
        if (convertView == null) {
            holder = new ViewHolder();
            //加载布局
            convertView = View.inflate(mContext, R.layout.item_grid_image, null);
            holder.iv_image = convertView.findViewById(R.id.iv_image);

            //设置imageview参数
            setImageParms(holder);
            // tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Runs on every bind, not only at inflation, because a recycled view would otherwise keep
        // the picture of the cell it last showed.
        mImageLoader.displayImage(dongTaiDetailsHeaderPicList.get(position).imageUrl, holder.iv_image, mConfig);

        final ViewHolder finalHolder = holder;
        // A new listener is set on each bind so the captured position matches the cell now shown,
        // not the one the recycled view held before.
        holder.iv_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the list at tap time, so it reflects any list installed by setData after
                // this cell was bound; false keeps each entry's own small URL.
                ArrayList<PicUrlData> picUrlDatas = inflatLookBigPicData(dongTaiDetailsHeaderPicList, false);
                DisplayUtils.lookBigPic(mContext, finalHolder.iv_image, picUrlDatas, position, 5, 5, 3, true);
            }
        });

        return convertView;
    }

    private void setImageParms(ViewHolder holder) {
        // Width and height both take mImageWidth, giving a square cell; this runs only at
        // inflation since every cell has the same size.
        RelativeLayout.LayoutParams paramsImage = new RelativeLayout.LayoutParams(mImageWidth, mImageWidth);
        holder.iv_image.setLayoutParams(paramsImage);
    }

    /**
     * Builds a fresh list with one PicUrlData per bean in the same order, so index i here matches
     * position i in the grid; an empty input gives an empty list.
     */
    private ArrayList<PicUrlData> inflatLookBigPicData(List<DongTaiMessagePicBean> dongTaiDetailsHeaderPicList, boolean isSinglePic) {
        ArrayList<PicUrlData> picUrlDatas = new ArrayList<>();
        for (int i = 0; i < dongTaiDetailsHeaderPicList.size(); i++) {
            PicUrlData picUrlData = new PicUrlData();
            picUrlData.imageType = dongTaiDetailsHeaderPicList.get(i).imageType;
            //判断是否是单张图片,是单张图片smallpic=midpic   否则smallpic=smallpic
            if (isSinglePic) {
                // With a single picture the small slot gets the middle URL; e.g. one bean with
                // middleImageUrl m yields smallImageUrl = m and middleImageUrl = m.
                picUrlData.smallImageUrl = dongTaiDetailsHeaderPicList.get(i).middleImageUrl;
            } else {
                picUrlData.smallImageUrl = dongTaiDetailsHeaderPicList.get(i).smallImageUrl;
            }
            picUrlData.middleImageUrl = dongTaiDetailsHeaderPicList.get(i).middleImageUrl;
            // The full-size imageUrl, also used for the grid cell, becomes the big image.
            picUrlData.bigImageUrl = dongTaiDetailsHeaderPicList.get(i).imageUrl;
            picUrlDatas.add(picUrlData);
        }
        return picUrlDatas;
    }

    /**
     * Kept in the inflated view's tag so recycled views skip findViewById.
     */
    static class ViewHolder {
        public ImageView iv_image;
    }
}
