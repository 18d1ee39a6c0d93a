/*
 * Linear layout that shrinks slightly while pressed, springs back on release, and then reports a
 * click. Two 100 ms linear animators built in init move scaleX and scaleY between 1.0 and 0.96,
 * and onTouchEvent starts one and ends the other on down and on up or cancel. onSizeChanged caches
 * the content size and the view's position for the hit test in innerImageView.
 */
package com.fenvavel.ymm.v2.f.widge;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * 文件描述  能对点击产生缩放效果的控件，比如桌面应用、扇形图中表格
 */
public class TableClick extends LinearLayout {

    /**
     * 控件内容区域的高度
     */
    private int mHeight;
    private int mWidth;
    private float mX;
    private float mY;

    private Animator anim1;
    private Animator anim2;

    private Handler mHandler = new Handler();

    public TableClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Content size excludes padding, and mX and mY hold the view's position in its parent as
        // of the latest size change, so a later move that keeps the size does not update them.
        mHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        mX = getX();
        mY = getY();
    }

    private void init() {
        //创建缩小动画
        PropertyValuesHolder valuesX1 = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.96f);
        PropertyValuesHolder valuesY1 = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.96f);
        // The animator targets this view, so the whole layout, children included, scales together.
        anim1 = ObjectAnimator.ofPropertyValuesHolder(this, valuesX1, valuesY1);
        anim1.setDuration(100);
        anim1.setInterpolator(new LinearInterpolator());

        //创建放大动画
        PropertyValuesHolder values2X = PropertyValuesHolder.ofFloat("scaleX", 0.96f, 1.0f);
        PropertyValuesHolder values2Y = PropertyValuesHolder.ofFloat("scaleY", 0.96f, 1.0f);
        anim2 = ObjectAnimator.ofPropertyValuesHolder(this, values2X, values2Y);
        anim2.setDuration(100);
        anim2.setInterpolator(new LinearInterpolator());
    }

    private ClickListener listener;

    public void setClickListener(ClickListener clickListener) {
        listener = clickListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Posting defers the animation to the next pass of the main looper; ending anim2
                // first jumps any running release animation to 1.0, so the shrink starts from full
                // size.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim2.end();
                        anim1.start();
                    }
                });
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        anim1.end();
                        anim2.start();
                    }
                });
                // Only ACTION_UP fires the listener, and a cancel restores the size without a
                // click. The lift position is not checked, so a finger released outside the view
                // still counts.
                if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
                    listener.onClick(this);
                }
                break;
        }
        // Returning true claims the gesture, so this view keeps receiving the later move and up
        // events.
        return true;
    }

    protected boolean innerImageView(float x, float y) {
        // Compares against parent coordinates plus the padding-free size. Example: mX 10 and
        // mWidth 100 accept x from 10 to 110 inclusive.
        return x >= mX && x <= mX + mWidth
                && y >= mY && y <= mY + mHeight;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface ClickListener {
        void onClick(View view);
    }

}
