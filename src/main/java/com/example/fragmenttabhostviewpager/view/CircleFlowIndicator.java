/*
 * Draws one dot for each unit of the attached ViewFlow's mSideBuffer count, centred in the view,
 * and fills the dot for the displayed child modulo that count.
 */
package com.example.fragmenttabhostviewpager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下的圆点：每张图一个，当前那张实心
 */
public class CircleFlowIndicator extends View {
	ViewFlow viewFlow;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Nothing is drawn until viewFlow is set, and a zero count would otherwise make the modulo
		// below throw.
		if (viewFlow == null || viewFlow.mSideBuffer == 0) {
			return;
		}
		float radius = getHeight() / 4f;
		// Dots sit three radii apart and the first centre is 1.5 radii in; for example, width 300,
		// height 40 and count 4 give r=10 and left=(300-120)/2+15=105, with centres from 105 to
		// 195.
		float left = (getWidth() - viewFlow.mSideBuffer * radius * 3) / 2 + radius * 1.5f;
		int current = viewFlow.getDisplayedChild() % viewFlow.mSideBuffer;
		for (int i = 0; i < viewFlow.mSideBuffer; i++) {
			paint.setColor(i == current ? Color.WHITE : Color.GRAY);
			paint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
			canvas.drawCircle(left + i * radius * 3, getHeight() / 2f, radius, paint);
		}
	}
}
