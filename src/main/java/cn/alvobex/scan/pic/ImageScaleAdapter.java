/*
 * A ViewPager adapter that shows one zoomable image page for each picture bean in the list. Each
 * page is inflated from a layout. If the bean has a usable imageUrl, the shared image loader
 * fetches it into the disk cache. While that runs, a cached middle or full image (or the app icon)
 * is shown with a progress bar. On completion, non-gif images are read back from the disk cache
 * file into the SuperImageView, and a "see original" label is toggled by checkSeeRealPic. The
 * pager's primary page is remembered for getPrimaryItem. A single tap casts the context to
 * LookBigPicActivity, so the adapter must be built with that activity.
 */
package cn.alvobex.scan.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.alvobex.scan.pic.imageshow.SuperImage;
import cn.alvobex.scan.pic.imageshow.SuperImageView;

import com.dalmevo.syygzapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.util.List;

public class ImageScaleAdapter extends PagerAdapter implements
		SuperImage.OnSingleTapListener {
	/**
	 * Singleton loader whose disk cache is read back after each download.
	 */
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	private List<EaluationListBean.EaluationPicBean> mPicData;
	private DisplayImageOptions hd_options, low_options;
	private Context mContext;
	private View mCurrentView;

	public ImageScaleAdapter(Context context, List<EaluationListBean.EaluationPicBean> list) {
		// Empty URIs and failures show the app icon, files go to disk but not memory, and images
		// are decoded unscaled as ARGB_8888.
		hd_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheOnDisk(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(false)
				.build();
		low_options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.icon)
				.showImageOnFail(R.mipmap.icon).cacheOnDisk(true)
				.cacheInMemory(false).imageScaleType(ImageScaleType.NONE)
				.bitmapConfig(Bitmap.Config.ARGB_8888).considerExifParams(false)
				.build();
		// The list is kept by reference, so page count and contents follow later changes to it.
		mPicData = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list yields zero pages.
		return mPicData != null ? mPicData.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object returned by instantiateItem is the page View itself.
		return view == object;
	}

	/**
	 * 记录当前显示的View
	 */
	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		// The object is the page View from instantiateItem; the field stays null until the pager
		// first picks a primary page.
		mCurrentView = (View) object;
	}

	/**
	 * 获取当前显示的view
	 */
	public View getPrimaryItem() {
		return mCurrentView;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated with attachToRoot false because the page is added to the container explicitly
		// just before it is returned.
		View page = LayoutInflater.from(mContext).inflate(
				R.layout.item_photoview, container, false);

		final SuperImageView imageView = page
				.findViewById(R.id.pv);
		final ImageView iv_home = page.findViewById(R.id.iv_home);
		final ProgressBar pb = page.findViewById(R.id.pb);
		final TextView tv_see_real_pic = page
				.findViewById(R.id.tv_see_real_pic);

		// No scaling and a zero minimum scale apply only while loading; onLoadingComplete picks
		// FIT_AUTO or FIT_CENTER for non-gif images.
		imageView.setScaleType(SuperImage.ScaleType.NONE);
		imageView.setMinimumScale(0);
		imageView.setOnSingleTapListener(this);

		// 设置图片
		final EaluationListBean.EaluationPicBean ealuationPicBean = mPicData.get(position);

		// The literal string "null" counts as missing too, so such a bean shows the icon without
		// any request.
		if (ealuationPicBean != null && ealuationPicBean.imageUrl != null
				&& !"null".equals(ealuationPicBean.imageUrl)) {
			setupNetImage(hd_options, tv_see_real_pic, iv_home, pb,
					ealuationPicBean, imageView, ealuationPicBean.imageType,
					ealuationPicBean.imageUrl);
		} else {
			imageView.setImageResource(R.mipmap.icon);
		}
		container.addView(page);
		return page;
	}

	private void setupNetImage(DisplayImageOptions options,
			final TextView tv_see_real_pic, final ImageView iv_home,
			final ProgressBar pb,
			final EaluationListBean.EaluationPicBean ealuationPicBean,
			final SuperImageView imageView, final String imageType,
			String loadUrl) {
		// loadImage only notifies the listener; the loaded bitmap is not shown directly, and the
		// page is updated from the callbacks below.
		mImageLoader.loadImage(loadUrl, options, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				// Shows the progress views, hides the label, and puts a cached placeholder in
				// place until the download ends.
				startLoad(iv_home, pb, tv_see_real_pic);

				showExcessPic(ealuationPicBean, imageView);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				overLoad(iv_home, pb);

				checkSeeRealPic(imageUri, ealuationPicBean, tv_see_real_pic);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				overLoad(iv_home, pb);

				// 如果加载gif图就直接显示gif图
				if ((!TextUtils.isEmpty(imageType) && imageType.contains("gif"))
						|| (!TextUtils.isEmpty(imageUri) && imageUri
								.contains(".gif"))) {
					tv_see_real_pic.setVisibility(View.GONE);
					File result = mImageLoader.getDiskCache().get(imageUri);
					if (result != null && !result.exists()) {
					}
				}
				// 其他类型的图
				else {

					checkSeeRealPic(imageUri, ealuationPicBean,
							tv_see_real_pic);

					// Compared with ==, so FIT_AUTO needs the same String object as imageUrl plus
					// a non-empty middle URL; otherwise FIT_CENTER.
					if (imageUri == ealuationPicBean.imageUrl
							&& !TextUtils
									.isEmpty(ealuationPicBean.middleImageUrl)) {
						imageView.setScaleType(SuperImage.ScaleType.FIT_AUTO);
					} else {
						imageView.setScaleType(SuperImage.ScaleType.FIT_CENTER);
					}

					// The image is taken from the cached file, not from loadedImage, and only when
					// that file exists.
					File result = mImageLoader.getDiskCache().get(imageUri);
					if (result != null && result.exists()) {
						imageView.setImage(result);
						// About 280 ms after the file is set, base-image drawing is turned off on
						// the same view.
						imageView.postDelayed(new Runnable() {
							@Override
							public void run() {
								imageView.setDrawBaseImage(false);
							}
						}, 280);
					}

				}

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				// A cancel is treated like a failure: the progress views are hidden and the label
				// is rechecked.
				overLoad(iv_home, pb);
				checkSeeRealPic(imageUri, ealuationPicBean, tv_see_real_pic);
			}

		});
	}

	private void checkSeeRealPic(
			String imageUri,
			final EaluationListBean.EaluationPicBean ealuationPicBean,
			final TextView tv_see_real_pic) {
		// Example: an empty middleImageUrl always hides the label; otherwise it shows unless the
		// URI is the imageUrl String object itself.
		if (TextUtils.isEmpty(ealuationPicBean.middleImageUrl)
				|| ealuationPicBean.imageUrl == imageUri) {
			tv_see_real_pic.setVisibility(View.GONE);
		} else {
			tv_see_real_pic.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示中图和原图
	 * 
	 * @param ealuationPicBean
	 * @param imageView
	 */
	private void showExcessPic(
			final EaluationListBean.EaluationPicBean ealuationPicBean,
			final SuperImageView imageView) {
		// Tries the cached middle image first, then the cached full image, and falls back to the
		// app icon.
		Bitmap bitmap = null;
		if (!TextUtils.isEmpty(ealuationPicBean.middleImageUrl)) {
			bitmap = ImageUtils.getBitmapFromCache(
					ealuationPicBean.middleImageUrl, mImageLoader);
		}
		if (bitmap == null && !TextUtils.isEmpty(ealuationPicBean.imageUrl)) {
			bitmap = ImageUtils.getBitmapFromCache(ealuationPicBean.imageUrl,
					mImageLoader);
		}

		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.mipmap.icon);
		}
	}

	private void startLoad(final ImageView iv_home, final ProgressBar pb,
			final TextView tv_see_real_pic) {
		iv_home.setVisibility(View.VISIBLE);
		pb.setVisibility(View.VISIBLE);
		tv_see_real_pic.setVisibility(View.GONE);
	}

	private void overLoad(final ImageView iv_home, final ProgressBar pb) {
		iv_home.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are removed rather than recycled; instantiateItem inflates a fresh one each time.
		container.removeView((View) object);
	}

	@Override
	public void onSingleTap(boolean zoomed) {
		((LookBigPicActivity) mContext).startActivityAnim();
	}

}
