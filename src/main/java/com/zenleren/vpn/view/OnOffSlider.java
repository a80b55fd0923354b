/*
 * Draws and drives a two-state slide switch: a rounded track with a thumb that the user drags or
 * flings between a left (off) end and a right (on) end. Touches flow through a GestureDetector
 * into setSliderOffset, which clamps the thumb and, when it is pushed past an end, notifies the
 * StateListener and enters the progress state, where moving diagonal stripes animate until setOn
 * or setOff is called. onMeasure must run before the thumb can move, because it sets the travel
 * limit, the stripe geometry and the paint used for the progress frame.
 */
package com.zenleren.vpn.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.zenleren.vpn.helpers.DisplayHelper;
import com.obrovex.lib.log.Logger;
import com.obrovex.lib.log.LoggerFactory;

public class OnOffSlider extends View implements GestureDetector.OnGestureListener {

    private final static Logger logger = LoggerFactory.getLogger(OnOffSlider.class);

    private static final int SLIDER_WIDTH = 100;
    private static final int SLIDER_BORDER = 2;
    private static final int TEXT_SIZE = 12;
    private static final int PROGRESS_LINE_WIDTH = 10;
    private static final int PROGRESS_LINE_OFFSET = 50;
    private static final int PROGRESS_LINES = 20;

    private static final String SLIDER_TEXT_OFF = "Protection Off";
    private static final String SLIDER_TEXT_ON = "Protection On";
    private static final String BACKGROUND_TEXT_OFF = "Switch On";
    private static final String BACKGROUND_TEXT_ON = "Switch Off";
    private static final String BACKGROUND_TEXT_DISABLED = "Change Plan or Location";
    private static final String TURNING_OFF_TEXT = "Turning Off...";
    private static final String TURNING_ON_TEXT = "Turning On...";
    private static final String SLIDER_TEXT_DISABLED = "Protection Off";

    private enum State {
        ON,
        OFF,
        DISABLED,
        PROGRESS
    };

    public static interface StateListener {
        public void start();
        public void stop();
    }

    /**
     * Stores the animated stripe shift and redraws on each frame; onDraw adds this shift to every
     * stripe's x coordinates.
     */
    private ValueAnimator.AnimatorUpdateListener progressAnimationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            animationOffset = (Float) valueAnimator.getAnimatedValue();
            invalidate();
        }
    };

    private ValueAnimator progressAnimator;
    public float animationOffset;

    private GestureDetector gestureDetector;
    private ValueAnimator sliderAnimator;

    // all rect
    private RectF allRect;


    // slider fields
    private RectF borderRect;
    /**
     * Undisplaced thumb bounds set in onMeasure; drawSliderRect is this rect inset by the border
     * on its left and top and moved right by sliderOffset.
     */
    private RectF sliderRect;
    private RectF drawSliderRect;
    private float sliderRoundRadius;
    /**
     * Rightmost thumb offset, zero until onMeasure runs; 0 means off, this value means on.
     */
    private float sliderOffsetMax;
    private float sliderOffset;
    private float borderRoundRadius;
    private float textSize;
    private String sliderText;
    private String backgroundText;
    private StateListener stateListener;
    private float sliderWidth;
    private float sliderBorder;
    private State state;
    /**
     * Set by setInitialOn so that setOn can wait for onMeasure to give sliderOffsetMax its real
     * value.
     */
    private boolean initialOn = false;
    private Paint borderPaint;
    private Paint borderRectPaint;
    private Paint sliderPaint;
    private Paint sliderTextPaint;
    private Paint backgroundTextPaint;
    private Paint progressPaint;
    private float progressLineWidth;
    private float progressLineOffset;
    private Typeface typeface;

    /**
     * Stripe endpoints as x0, y0, x1, y1 per line, the layout Canvas.drawLines expects;
     * progressLinesToDraw holds the same points after the animation shift.
     */
    private float[] progressLines;

    private float[] progressLinesToDraw;

    public OnOffSlider(Context context) {
        this(context, null);
    }

    public OnOffSlider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OnOffSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        typeface = isInEditMode() ? Typeface.DEFAULT : Typeface.createFromAsset(getContext().getAssets(), "fonts/Roboto-Light.ttf");
        sliderWidth = DisplayHelper.dpToPx(getContext(), SLIDER_WIDTH);
        sliderBorder = DisplayHelper.dpToPx(getContext(), SLIDER_BORDER);
        textSize = DisplayHelper.spToPx(getContext(), TEXT_SIZE);
        progressLineWidth = DisplayHelper.dpToPx(getContext(), PROGRESS_LINE_WIDTH);
        progressLineOffset = DisplayHelper.dpToPx(getContext(), PROGRESS_LINE_OFFSET);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.parseColor("#f2f2f2"));
        borderPaint.setStyle(Paint.Style.FILL);
        sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderPaint.setColor(Color.parseColor("#00b108"));
        sliderPaint.setStyle(Paint.Style.FILL);
        sliderTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderTextPaint.setColor(Color.WHITE);
        sliderTextPaint.setTextSize(textSize);
        sliderTextPaint.setTextAlign(Paint.Align.CENTER);
        sliderTextPaint.setTypeface(this.typeface);
        backgroundTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundTextPaint.setColor(Color.BLACK);
        backgroundTextPaint.setAlpha(128);
        backgroundTextPaint.setTextSize(textSize);
        backgroundTextPaint.setTextAlign(Paint.Align.CENTER);
        backgroundTextPaint.setTypeface(this.typeface);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setColor(Color.parseColor("#e6e6e6"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(progressLineWidth);
        allRect = new RectF(0, 0, 0, 0);
        sliderRect = new RectF(0, 0, 0, 0);
        drawSliderRect = new RectF(0, 0, 0, 0);
        borderRect = new RectF();
        // Left at zero until onMeasure, so setOff below only sets the initial state and text.
        borderRoundRadius = sliderOffset = sliderOffsetMax = 0;

        gestureDetector = new GestureDetector(getContext(), this);

        progressLines = new float[PROGRESS_LINES * 4];
        progressLinesToDraw = new float[PROGRESS_LINES * 4];

        progressAnimator = new ValueAnimator();
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setDuration(500);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setRepeatMode(ValueAnimator.RESTART);
        progressAnimator.setStartDelay(0);
        progressAnimator.removeAllUpdateListeners();
        progressAnimator.addUpdateListener( progressAnimationUpdateListener );
        // Replaced in onMeasure with the stripe spacing, so one cycle moves the stripes by exactly
        // one gap.
        progressAnimator.setFloatValues( 0f, PROGRESS_LINE_OFFSET );

        // state is still null here, so setOff always passes its guard on construction.
        setOff();
    }


    /**
     * Only one slide runs at a time: a call made while sliderAnimator is non-null does nothing.
     * The target lies one pixel past the end so setSliderOffset sees an overflow and fires the
     * listener; for example with sliderOffsetMax 200 an ON slide ends at 201, is clamped to 200,
     * and calls start if the state is OFF.
     */
    private void animateTo(final State state) {
        if (this.sliderAnimator == null) {
            this.sliderAnimator = ValueAnimator.ofFloat(sliderOffset, (state == State.ON ? sliderOffsetMax + 1 : -1));
            this.sliderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setSliderOffset(((Float)animation.getAnimatedValue()));
                }
            });

            this.sliderAnimator.setDuration(300);
            this.sliderAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the field on end or cancel is what lets the next animateTo start a
                    // new slide.
                    sliderAnimator = null;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    sliderAnimator = null;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            this.sliderAnimator.start();
        }
    }


    /**
     * Snaps to the nearer end: with sliderOffsetMax 200, an offset of 99 goes OFF and 100 goes ON.
     */
    private void animateToHome() {
        animateTo((this.sliderOffset < this.sliderOffsetMax / 2) ? State.OFF : State.ON);
    }

    private void recalculateDrawSliderRect() {
        drawSliderRect.set(sliderRect.left + sliderBorder + sliderOffset, sliderRect.top + sliderBorder, sliderRect.right + sliderOffset, sliderRect.bottom);
        invalidate();
    }

    /**
     * Clamps the offset to [0, sliderOffsetMax]. Pushing below 0 while ON calls stop and pushing
     * above the maximum while OFF calls start, each then switching to PROGRESS; setOn and setOff
     * pass the exact end values, so they never trigger these branches.
     */
    private void setSliderOffset(float value) {
        sliderOffset = value;
        if (sliderOffset < 0) {
            sliderOffset = 0;
            if (state == State.ON) {
                stateListener.stop();
                setProgress();
            }
        }
        if (sliderOffset > sliderOffsetMax) {
            sliderOffset = sliderOffsetMax;
            if (state == State.OFF) {
                stateListener.start();
                setProgress();
            }
        }

        recalculateDrawSliderRect();
    }

    private void setSliderRect(float left, float top, float right, float bottom) {
        sliderRect.set(left, top, right, bottom);
        sliderRoundRadius = bottom / 2f;
        // Travel is the track width minus the border and the thumb's right edge; for a 300 px wide
        // view with a 100 px thumb width and a 2 px border this is 300 - 2 - 98 = 200.
        sliderOffsetMax = allRect.right - sliderBorder - sliderRect.right;
        recalculateDrawSliderRect();
    }

    /**
     * Moves the thumb to the off end with grey paint; onTouchEvent ignores all input in this
     * state.
     */
    public void disable() {
        state = State.DISABLED;

        sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliderPaint.setColor(Color.parseColor("#999999"));
        sliderPaint.setStyle(Paint.Style.FILL);

        backgroundTextPaint.setTextAlign(Paint.Align.RIGHT);

        sliderText = SLIDER_TEXT_DISABLED;
        backgroundText = BACKGROUND_TEXT_DISABLED;

        setSliderOffset(0f);
    }

    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(allRect, borderRoundRadius, borderRoundRadius, borderPaint);
        // Stripes go under the frame: the thick stroke around borderRect covers the stripe ends
        // outside the track.
        if (state == State.PROGRESS) {
            for (int i = 0; i < PROGRESS_LINES; i++) {
                this.progressLinesToDraw[i * 4 + 0] = this.progressLines[i * 4 + 0] + this.animationOffset;
                this.progressLinesToDraw[i * 4 + 1] = this.progressLines[i * 4 + 1];
                this.progressLinesToDraw[i * 4 + 2] = this.progressLines[i * 4 + 2] + this.animationOffset;
                this.progressLinesToDraw[i * 4 + 3] = this.progressLines[i * 4 + 3];
            }
            canvas.drawLines(this.progressLinesToDraw, progressPaint);

            canvas.drawRoundRect(borderRect, borderRoundRadius * 1.4142135f, borderRoundRadius * 1.4142135f, borderRectPaint);
        }
        canvas.drawRoundRect(drawSliderRect, sliderRoundRadius, sliderRoundRadius, sliderPaint);
        canvas.drawText(sliderText, (drawSliderRect.right + drawSliderRect.left) / 2f, (drawSliderRect.bottom + drawSliderRect.top + 0.8f * textSize) / 2f, sliderTextPaint);
        // The hint text shows only while the thumb rests at an end, on the side the thumb leaves
        // free.
        if (sliderOffset == 0) {
            canvas.drawText(backgroundText, allRect.right - sliderRoundRadius / 2f, allRect.bottom - sliderRoundRadius + 0.4f * textSize, backgroundTextPaint);
        } else if (sliderOffset == sliderOffsetMax) {
            canvas.drawText(backgroundText, allRect.left + sliderRoundRadius / 2f, allRect.top + sliderRoundRadius + 0.4f * textSize, backgroundTextPaint);
        }
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float velocityX, float velocityY) {
        logger.info("fling value: {}", velocityX);

        // The fling speed is compared with a quarter of the travel, e.g. 50 for a travel of 200;
        // slower flings leave the thumb to animateToHome.
        if (velocityX > (sliderOffsetMax / 4f)) {animateTo(State.ON);}
        else if (velocityX < -sliderOffsetMax / 4f) {animateTo(State.OFF);}
            return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (this.stateListener != null) {
            this.stateListener.stop();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = getDefaultSize(getSuggestedMinimumHeight(),
                heightMeasureSpec);
        int w = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        setMeasuredDimension(w, h);

        allRect.set(0, 0, w, h);
        borderRoundRadius = h / 2;
        setSliderRect(0, 0, sliderWidth - sliderBorder, h - sliderBorder);

        // Stripes are spread across the width plus two offsets so slanted lines also cover both
        // ends. For a 300 px width and a 50 px offset, progressDelta is (300 + 100) / 20 = 20 and
        // stripe i runs from x = 20i - 100 below the track to x = 20i above it.
        float progressDelta = (allRect.right - allRect.left + progressLineOffset * 2.0f) / (float)PROGRESS_LINES;
        for (int i = 0; i < PROGRESS_LINES; i++) {
            progressLines[i * 4 + 0] = i * progressDelta - progressLineOffset * 2.0f;
            progressLines[i * 4 + 1] = allRect.bottom + progressLineOffset;
            progressLines[i * 4 + 2] = i * progressDelta;
            progressLines[i * 4 + 3] = 0 -progressLineWidth;
        }

        // Built here because its stroke width depends on the measured height.
        borderRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderRectPaint.setStyle(Paint.Style.STROKE);
        borderRectPaint.setColor(Color.parseColor("#e6e6e6"));
        borderRectPaint.setStrokeWidth(borderRoundRadius);

        borderRect.set(-borderRoundRadius / 2.0f, -borderRoundRadius / 2.0f, allRect.right + borderRoundRadius / 2.0f, allRect.bottom + borderRoundRadius / 2.0f);
        progressAnimator.setFloatValues( 0f, progressDelta );

        // Applied once, on the first measure, now that sliderOffsetMax is known.
        if (initialOn) {
            initialOn = false;
            setOn();
        }
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
        if (!(state == State.DISABLED || state == State.PROGRESS)) {
            setSliderOffset(sliderOffset - distanceX);
        }
        return true;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!(state == State.PROGRESS || state == State.DISABLED)) {
            // Releasing with the thumb between the ends snaps it home; this runs before the
            // detector sees the same up event, so a fling detected on it finds an animation
            // already running and animateTo ignores it.
            if ((event.getAction() == MotionEvent.ACTION_UP) && sliderOffset != 0 && sliderOffset != sliderOffsetMax) {
                animateToHome();
            }
            return gestureDetector.onTouchEvent(event);
        }
        // Returning false in PROGRESS or DISABLED drops the whole gesture, so no drag or fling can
        // start.
        return false;
    }

    /**
     * Cancelling also runs onAnimationCancel, which clears the field too.
     */
    public void resetSliderAnimation() {
        if (sliderAnimator != null && sliderAnimator.isRunning()) {
            sliderAnimator.cancel();
            sliderAnimator = null;
        }
    }

    public void setInitialOn() {
        initialOn = true;
    }

    /**
     * The state guard makes repeated calls do nothing; the progress animation stops here because
     * setProgress starts it with infinite repeats.
     */
    public void setOff() {
        if (state != State.OFF) {
            logger.info("set off");
            state = State.OFF;

            sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sliderPaint.setColor(Color.parseColor("#ff5a00"));
            sliderPaint.setStyle(Paint.Style.FILL);

            backgroundTextPaint.setTextAlign(Paint.Align.RIGHT);

            sliderText = SLIDER_TEXT_OFF;
            backgroundText = BACKGROUND_TEXT_OFF;

            setSliderOffset(0f);

            if (progressAnimator.isRunning()) {
                progressAnimator.end();
            }
        }
    }

    public void setOn() {
        if (state != State.ON) {
            logger.info("set on");
            state = State.ON;

            sliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            sliderPaint.setColor(Color.parseColor("#00b108"));
            sliderPaint.setStyle(Paint.Style.FILL);

            backgroundTextPaint.setTextAlign(Paint.Align.LEFT);

            sliderText = SLIDER_TEXT_ON;
            backgroundText = BACKGROUND_TEXT_ON;

            setSliderOffset(sliderOffsetMax);

            if (progressAnimator.isRunning()) {
                progressAnimator.end();
            }
        }
    }

    /**
     * The hint text is chosen from the state being left: from ON it reads as turning off, from OFF
     * as turning on; entering from DISABLED keeps the current text.
     */
    public void setProgress() {
        if (state != State.PROGRESS) {
            if (state == State.ON) {
                backgroundTextPaint.setTextAlign(Paint.Align.RIGHT);
                backgroundText = TURNING_OFF_TEXT;
            } else if (state == State.OFF) {
                backgroundTextPaint.setTextAlign(Paint.Align.LEFT);
                backgroundText = TURNING_ON_TEXT;
            }
            state = State.PROGRESS;
            progressAnimator.start();
        }
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }
}
