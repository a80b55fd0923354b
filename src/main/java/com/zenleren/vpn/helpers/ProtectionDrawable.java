/*
 * Draws a round start button: a light filled disc with an offset shadow and a gray outline, plus
 * an inner colored ring that spins at 90 degrees per second. The ring's color, and for PROGRESS a
 * dashed pattern, are fixed by the State passed to the constructor. Rotation is computed from the
 * time since animationStartTime. startAnimation begins a Handler loop that invalidates every 15
 * ms, and that loop keeps running until stopAnimation is called.
 */
package com.zenleren.vpn.helpers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;

import com.zenleren.vpn.R;

public class ProtectionDrawable extends Drawable {
	
	public static enum State {
		ON,
		OFF,
		PROGRESS
	}

	private final Context context;

	private Paint fillPaint;
	private Paint circle1;
	private Paint circle2;
	private Paint shadowPaint;

	/**
	 * Bound to the looper of the thread that creates the drawable, so construction must happen on
	 * a thread that has a looper.
	 */
	private Handler handler = new Handler();

	private float radiusDelta1;
	private float radiusDelta2;
	private float strokeWidth;
	private float strokeGap;
	private float lineWidth;
	private float shadowOffset; 
	
	private int alpha;

	private long animationStartTime = SystemClock.uptimeMillis();

	/**
	 * Reposts itself after every redraw request, so only removeCallbacks ends the loop.
	 */
	private Runnable animationRunnable = new Runnable() {
		public void run() {
			invalidateSelf();
			handler.postDelayed(animationRunnable, 15);
		}
	}; 

	public ProtectionDrawable(Context context, State state) {
		this.context = context;
		int strokesCount = 7;
		
		radiusDelta1 = DisplayHelper.dpToPx(context, 5);
		radiusDelta2 = DisplayHelper.dpToPx(context, 15);
		lineWidth = DisplayHelper.dpToPx(context, 3);
		strokeGap = DisplayHelper.dpToPx(context, 15);
		// Splits the ring's circumference into seven equal dash-plus-gap slots. With a 150 px
		// button and 1 px per dp, (75 - 15) * 2 * 3.1415 / 7 - 15 ≈ 38.85 px per dash. The dashes
		// tile evenly only when the canvas width matches start_button_size.
		strokeWidth = (float) ((context.getResources().getDimension(R.dimen.start_button_size) / 2f - radiusDelta2) * 
			2.0 * 3.1415f / strokesCount - strokeGap);
		shadowOffset = DisplayHelper.dpToPx(context, 1);

		circle1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle1.setStyle(Paint.Style.STROKE);
		circle1.setColor(Color.parseColor("#cdcdcd"));
		circle1.setStrokeWidth(lineWidth);

		circle2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		circle2.setStyle(Paint.Style.STROKE);
		circle2.setStrokeWidth(lineWidth);

		fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		fillPaint.setColor(Color.parseColor("#f2f2f2"));
		fillPaint.setStyle(Paint.Style.FILL);

		switch (state) {
			case ON:
				circle2.setColor(Color.parseColor("#e65100"));
				break;
	
			case OFF:
				circle2.setColor(Color.parseColor("#65b400"));
				break;
		
			case PROGRESS:
				circle2.setColor(context.getResources().getColor(R.color.gold));
				circle2.setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeGap}, 0));
				break;				
		}

		shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setColor(Color.parseColor("#b7b7b7"));
		shadowPaint.setStrokeWidth(lineWidth);
	}

	@Override
	public void draw(Canvas canvas) {
		float centerX = canvas.getWidth() / 2f;
		float centerY = canvas.getHeight() / 2f;
		float smallRadius = canvas.getWidth() / 2f - radiusDelta1;
		float largeRadius = canvas.getWidth() / 2f - radiusDelta2;
		long currentTime = SystemClock.uptimeMillis();
		// After 1.5 s this is 135; after 5 s it is 450, which is reduced once to 90.
		float rotationAngle = ((float) (currentTime - animationStartTime)) / 1000f * 90f;
		if (rotationAngle > 360f) {
			rotationAngle -= 360f;
		} else if (rotationAngle < 0f) {
			rotationAngle += 360f;
		}
		canvas.drawCircle(centerX, centerY, smallRadius, fillPaint);
		canvas.drawCircle(centerX, centerY - shadowOffset, smallRadius, shadowPaint);
		canvas.drawCircle(centerX, centerY, smallRadius, circle1);
		// Rotating the canvas rather than the paint makes the dashes move. Rotating back
		// afterwards leaves the canvas as the caller handed it.
		canvas.rotate(rotationAngle, centerX, centerY);
		canvas.drawCircle(centerX, centerY, largeRadius, circle2);
		canvas.rotate(-rotationAngle, centerX, centerY);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {
		this.alpha = alpha;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}
	
	public void startAnimation() {
		animationStartTime = SystemClock.uptimeMillis();
		// Removing first stops a second call from running two loops and doubling the redraw rate.
		handler.removeCallbacks(animationRunnable);
		handler.post(animationRunnable);
	}

	public void stopAnimation() {
		handler.removeCallbacks(animationRunnable);
	}

}
