/*
 * An ImageView that draws optional overlays on top of its normal image: a gif badge bitmap in the
 * bottom-right corner, a translucent bottom strip with centred "long picture" text, and a dark
 * tint while a finger is down. The setters change a flag and invalidate so that onDraw repaints.
 * onTouchEvent only tracks the pressed state and leaves event handling to ImageView.
 */
package cn.alvobex.scan.pic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dalmevo.syygzapp.R;

public class OntouchDiscolorImageView extends ImageView {
	private boolean pressed = false;
	private boolean isNeedGifIcon = false;
	private boolean isNeedLongIcon = false;
	private Paint mPaint = new Paint();
	/**
	 * ARGB colour: black at alpha 0x99.
	 */
	private int bg_color = 0x99000000;
	private int text_color = Color.WHITE;
	private String text = "长图，点击查看";
	/**
	 * Field initialisers run after the ImageView constructor, so getContext() is usable here; each
	 * dp size is converted to pixels once per instance.
	 */
	private int textSize = DisplayUtils.dip2px(getContext(), 11);
	private Rect targetRect;
	private Bitmap bitmap;
	private int bg_height = DisplayUtils.dip2px(getContext(), 25);
	private int paddingRight = DisplayUtils.dip2px(getContext(), 2);
	private int paddingBottom = DisplayUtils.dip2px(getContext(), 1);

	public OntouchDiscolorImageView(Context context) {
		super(context);
	}

	public OntouchDiscolorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OntouchDiscolorImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// 是否需要显示gif图标
		if (isNeedGifIcon) {
			// The badge bitmap is decoded on the first draw that needs it, then reused.
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
			}

			mPaint.reset();
			// Places the badge's right and bottom edges paddingRight and paddingBottom pixels
			// inside the view's edges.
			canvas.drawBitmap(bitmap, getMeasuredWidth() - bitmap.getWidth()
					- paddingRight, getMeasuredHeight() - bitmap.getHeight()
					- paddingBottom, mPaint);
		}

		// 是否需要显示长图图标
		if (isNeedLongIcon) {
			// 绘制底部半透明背景
			targetRect = new Rect(0, (getMeasuredHeight() - bg_height),
					getMeasuredWidth(), getMeasuredHeight());
			// The reset clears badge-drawing state so the strip starts from a default paint.
			mPaint.reset();
			mPaint.setColor(bg_color);
			canvas.drawRect(targetRect, mPaint);

			// 绘制文字
			mPaint.setColor(text_color);
			mPaint.setStrokeWidth(3.0f);
			mPaint.setTextSize(textSize);
			mPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
			// Centres the text vertically. Example: with rect 100..150, fm.top -30 and fm.bottom
			// 8, baseline = (250 - 8 + 30) / 2 = 136.
			int baseline = (targetRect.bottom + targetRect.top
					- fontMetrics.bottom - fontMetrics.top) / 2;
			canvas.drawText(text, targetRect.centerX(), baseline, mPaint);
		}

		// 绘制按下效果
		if (pressed) {
			// Drawn last so the tint covers the image and both overlays.
			canvas.drawColor(Color.parseColor("#70000000"));
		}

	}

	/**
	 * 设置是否需要显示gif图标
	 * 
	 * @param needGifIcon
	 */
	public void setNeedGifIcon(boolean needGifIcon) {
		isNeedGifIcon = needGifIcon;
		invalidate();
	}

	/**
	 * 是否必须要显示gif图标
	 */
	public boolean isHavaGifIcon() {
		return isNeedGifIcon;
	}

	public boolean isNeedLongIcon() {
		return isNeedLongIcon;
	}

	/**
	 * 设置是否需要显示长图图标
	 * 
	 * @param needLongIcon 是否需要显示长图图标
	 */
	public void setNeedLongIcon(boolean needLongIcon) {
		isNeedLongIcon = needLongIcon;
		invalidate();
	}

	/**
	 * 触摸图片时产生半透明效果
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only DOWN sets and UP/CANCEL clear the pressed flag; MOVE leaves it as is.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			pressed = false;
			invalidate();
			break;

		}
		// The pressed state is updated whatever super returns.
		return super.onTouchEvent(event);
	}
}
