/*
 * Lets a listener decide what a touch on empty grid space does. Touches on a cell, with no
 * listener set, or on a disabled grid get plain GridView handling.
 */
package cn.alvobex.scan.pic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView that tells its listener about touches that hit no cell.
 */
public class CustomGridView extends GridView {

    public interface OnTouchInvalidPositionListener {
        /**
         * @param action the touch's action
         * @return whether the touch is used up
         */
        boolean onTouchInvalidPosition(int action);
    }

    private OnTouchInvalidPositionListener mOnTouchInvalidPosition;

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null turns the check off, so every touch is handled as in a plain GridView.
     */
    public void setMonTouchInvalidPosition(OnTouchInvalidPositionListener listener) {
        mOnTouchInvalidPosition = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mOnTouchInvalidPosition != null && isEnabled()
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            // The grid still handles the event, but its answer is dropped and the listener's
            // answer is returned.
            super.onTouchEvent(ev);
            return mOnTouchInvalidPosition.onTouchInvalidPosition(ev.getActionMasked());
        }
        return super.onTouchEvent(ev);
    }
}
