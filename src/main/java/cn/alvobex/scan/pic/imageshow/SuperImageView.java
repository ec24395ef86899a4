/*
 * Keeps one Matrix mapping the decoded bitmap onto the view: placeImage rebuilds it from the scale
 * type and the view size, and the pinch and scroll detectors then post scale and translate steps
 * onto it. placeImage runs on setScaleType, setImage and size changes, so each of these drops any
 * zoom or drag. Every touch goes to both detectors, and the view keeps the gesture from its parent
 * while two fingers are down or the picture is zoomed in.
 */
package cn.alvobex.scan.pic.imageshow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;

/**
 * Zoomable image view. The drawable set the ImageView way (setImageBitmap, setImageResource) is
 * the base preview; the picture given to setImage is drawn over it, placed by the SuperImage
 * scale type, and can be pinch-zoomed and dragged. The base stays drawn until
 * setDrawBaseImage(false).
 */
public class SuperImageView extends ImageView {
    /**
     * Starts as NONE, so an image set before setScaleType is shown at its own pixel size.
     */
    private SuperImage.ScaleType scaleType = SuperImage.ScaleType.NONE;
    /**
     * Defaults to 0, which puts no lower limit on a pinch until setMinimumScale is called.
     */
    private float minimumScale;
    private SuperImage.OnSingleTapListener onSingleTapListener;
    /**
     * The full picture from setImage; while it is null only the base drawable is drawn.
     */
    private Bitmap image;
    private boolean drawBaseImage = true;
    /**
     * Placement is set first, and zoom and drag are posted after it, so they act in view
     * coordinates.
     */
    private final Matrix matrix = new Matrix();
    // Pinch zoom on top of the first placement.
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The base preview always uses the framework's fit-centre; the SuperImage scale type
        // places only the setImage picture.
        super.setScaleType(ImageView.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Clamps the new total zoom at minimumScale, then turns it back into a step: zoom
                // 0.6, pinch 0.5 and minimum 0.5 give max(0.3, 0.5)/0.6 ≈ 0.833, ending at zoom
                // 0.5.
                float factor = Math.max(zoom * detector.getScaleFactor(), minimumScale) / zoom;
                zoom *= factor;
                // Scaling about the focus point keeps the spot between the fingers fixed on
                // screen.
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the last position minus the current one, so they are
                // negated to move the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                invalidate();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onSingleTapListener != null) {
                    // True for any zoom other than 1, shrinking included; dragging alone leaves
                    // zoom at 1.
                    onSingleTapListener.onSingleTap(zoom != 1f);
                }
                return true;
            }
        });
    }

    /**
     * This overloads ImageView.setScaleType rather than overriding it; it places the picture again
     * at once, dropping any zoom.
     */
    public void setScaleType(SuperImage.ScaleType scaleType) {
        this.scaleType = scaleType;
        placeImage();
    }

    /**
     * The smallest zoom a pinch may reach, as a share of the first placement's size.
     */
    public void setMinimumScale(float minimumScale) {
        // Checked only during later pinches; a zoom already below the new minimum stays as it is.
        this.minimumScale = minimumScale;
    }

    public void setOnSingleTapListener(SuperImage.OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setImage(File file) {
        // Decoded at full size on the calling thread; if decoding fails, image becomes null and
        // only the base drawable is drawn.
        image = BitmapFactory.decodeFile(file.getPath());
        placeImage();
    }

    public void setDrawBaseImage(boolean drawBaseImage) {
        this.drawBaseImage = drawBaseImage;
        // Only redraws; the matrix and zoom stay as they are.
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This is what places a picture that setImage received before layout, because placeImage
        // needs a non-zero size.
        placeImage();
    }

    /**
     * Puts the picture at its first size and place for the scale type, undoing any zoom.
     */
    private void placeImage() {
        // Reset even when nothing can be placed yet, so a later placement always starts from
        // identity and zoom 1.
        matrix.reset();
        zoom = 1f;
        // Before layout the size is 0, so placement waits for onSizeChanged.
        if (image != null && getWidth() > 0 && getHeight() > 0) {
            float width = getWidth(), height = getHeight();
            float imageWidth = image.getWidth(), imageHeight = image.getHeight();
            float scale = 1f;
            if (scaleType == SuperImage.ScaleType.FIT_CENTER) {
                // FIT_CENTER takes the smaller ratio: a 2000x1000 picture in a 1000x1500 view gets
                // scale 0.5 and is drawn 1000x500.
                scale = Math.min(width / imageWidth, height / imageHeight);
            } else if (scaleType == SuperImage.ScaleType.FIT_AUTO) {
                // FIT_AUTO matches widths only: a 500x3000 picture in a 1000x1500 view gets scale
                // 2 and is drawn 6000 tall.
                scale = width / imageWidth;
            }
            // Centring that example gives (1500 - 6000)/2 = -2250, which would show the middle, so
            // FIT_AUTO pins a negative top to 0 and shows the top.
            float top = (height - imageHeight * scale) / 2;
            if (scaleType == SuperImage.ScaleType.FIT_AUTO && top < 0) {
                top = 0;
            }
            matrix.setScale(scale, scale);
            // For FIT_AUTO this offset is always 0; with NONE, a picture wider than the view gets
            // a negative offset and is cropped evenly on both sides.
            matrix.postTranslate((width - imageWidth * scale) / 2, top);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The base drawable is drawn when asked for, and always while there is no picture, so the
        // view is not blank before setImage.
        if (drawBaseImage || image == null) {
            super.onDraw(canvas);
        }
        if (image != null) {
            // Drawn after the base, so it covers the base wherever the two overlap.
            canvas.drawBitmap(image, matrix, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While two fingers pinch or the picture is zoomed in, drags belong to this view, not to
        // the pager around it.
        getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1 || zoom > 1f);
        // Both detectors see every event, so a two-finger move can scale and pan at once.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Always consumes the event, so the detectors get the whole gesture; because
        // super.onTouchEvent is never called, ImageView click and long-press handling does not
        // run.
        return true;
    }
}
