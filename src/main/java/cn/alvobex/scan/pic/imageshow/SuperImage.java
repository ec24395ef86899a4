/*
 * Groups the scale type and tap callback that SuperImageView is configured with; the private
 * constructor keeps the class from being instantiated.
 */
package cn.alvobex.scan.pic.imageshow;

/**
 * The types a SuperImageView is set up with.
 */
public final class SuperImage {

    private SuperImage() {
    }

    /**
     * How a picture is first placed: NONE at its own size, FIT_AUTO filling the width (a long
     * picture starts at its top), FIT_CENTER wholly inside the view. All are centred.
     */
    public enum ScaleType {
        NONE, FIT_AUTO, FIT_CENTER
    }

    /**
     * Called by SuperImageView only on a confirmed single tap, so the first tap of a double tap
     * does not trigger it.
     */
    public interface OnSingleTapListener {
        /**
         * @param zoomed whether the picture was zoomed away from its first size
         */
        void onSingleTap(boolean zoomed);
    }
}
