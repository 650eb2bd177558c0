/*
 * Draws a line of text centred on top of a progress bar. setText and setTextSize change the text
 * and its paint, then invalidate so the view is redrawn, and onDraw paints the text after the bar.
 */
package fenvedex.quiz.hawaiidl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar that draws its text centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

	private String text = "";
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TextProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(Color.BLACK);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	/** Size in sp. */
	public void setTextSize(float size) {
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
				getResources().getDisplayMetrics()));
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The bar is drawn first so that the text painted afterwards lies on top of it.
		super.onDraw(canvas);
		// Places the baseline so the middle of the glyphs sits at the view's centre; ascent is
		// negative, so for a 40 px high view with ascent -28 and descent 7, y = 20 - (7 - 28) / 2
		// = 30.5.
		float y = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
		canvas.drawText(text, getWidth() / 2f, y, textPaint);
	}
}
