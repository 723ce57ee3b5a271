/*
 * Draws a vertical strip of 27 index letters, each in an equal slice of the view's height, and
 * turns touches on that strip into letter callbacks. onDraw hands each slice's centre to
 * drawLetter, which turns it into a clamped baseline. dispatchTouchEvent maps the touch's y to a
 * slice index. It reports each new letter with show=true while the finger is down or moving, and
 * reports the letter under the release point with show=false on up or cancel. lastIndex, shared by
 * these cases, keeps the same letter from being reported twice in a row.
 */
package com.bralefen.contacts.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bralefen.im.R;

public class TouchIndexView extends View{

	private OnTouchLetterChangedListener listener;
	float widthOffset = 30f;
	int letterSize = 52;
	int fontColor = 0xff555555;
	int selectedColor = 0xff767877;
	int tipFontColor = 0xff555555;
	private final String[] letters = {"A", "B", "C", "D", "E", "F", "G","H", "I", "J", "K", "L", "M", "N", "O", "P","Q", 
			"R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
	/**
	 * Index of the letter last reported with show=true; -1 means none, so any valid index differs
	 * from it and the first touch on the strip is reported.
	 */
	private int lastIndex = -1;
	private Paint paint = new Paint();//绘制
	private int type = 0;
	public TouchIndexView(Context context) {
		super(context);
		// Without a context or attribute set, loadAttributes keeps the field defaults.
		loadAttributes(null, null);
	}


	public TouchIndexView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

    public TouchIndexView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}
    public void setType(int type) {
    	this.type = type;
    	invalidate();
    }
	private void loadAttributes(Context context, AttributeSet attrs){
		if(context != null && attrs != null){
		TypedArray a=context.obtainStyledAttributes(attrs, R.styleable.TouchIndexView, 0, 0);  
		widthOffset = a.getDimension(R.styleable.TouchIndexView_widthOffset, widthOffset);
		fontColor = a.getColor(R.styleable.TouchIndexView_fontColor, fontColor);
		tipFontColor = a.getColor(R.styleable.TouchIndexView_tipFontColor, tipFontColor);
		a.recycle(); 
		}
	}
	@Override  
    protected void onDraw(Canvas canvas) {
        int height = this.getHeight();
        int width = this.getWidth();
        // With a height of 540 px, each of the 27 letters gets a 20 px slice.
        float singleHeight = height / (letters.length * 1f);
        paint.reset();
        int c = canvas.save();
        float y = 0;
        for (int i = 0; i < letters.length; i++) {
            paint.setAntiAlias(true);
            if(type == 1) {
            	paint.setColor(fontColor);
            } else {
            	paint.setColor(fontColor);
            }
            // Letters are centred a third of widthOffset in from the right edge: width 90 and
            // widthOffset 30 give x = 80.
            float x = width - widthOffset / 3;
            float top = y + singleHeight / 2;
            // A 20 px slice gives text size 16 here, or 20 when type is 1.
            int textSize = (int)(singleHeight * 0.8);
            if(type == 1) {
            	textSize = (int)(singleHeight * 1); 
            }
            
            paint.setTextSize(textSize);
            y += singleHeight;
            drawLetter(canvas, letters[i], x, top);
            paint.reset();
        }
        canvas.restoreToCount(c);
    }
    private void drawLetter(Canvas canvas, String letter, float x, float y) {
        
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Turns the slice centre into a baseline so the glyph sits around that centre, then clamps
        // it so the first letter's top is not cut off and no baseline falls below the view.
        y = y + paint.getFontSpacing() / 2 - fontMetrics.descent;
        if(y < -fontMetrics.ascent - fontMetrics.descent){
        	y = -fontMetrics.ascent - fontMetrics.descent;
        }
        if(y > getHeight()){
        	y = getHeight();
        }
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(letter, x, y, paint);
    }
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        // Scales y to a slot index: on a 540 px view, y = 105 gives (int)(105 / 540 * 27) = 5,
        // which is "F". A y below 0 or past the height can give an index outside 0..26, which the
        // checks below reject.
        final int aboveIndex = (int) (event.getY() / getHeight() * letters.length);
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	// Returning false on a down that lands left of the right-hand widthOffset band leaves
        	// the whole gesture to other views; the band check only applies when the view is wider
        	// than widthOffset.
        	if(getWidth() > widthOffset && event.getX() < getWidth() - widthOffset) {
        		return false;
        	}
            if (lastIndex != aboveIndex && listener != null && aboveIndex >= 0 && aboveIndex < letters.length) {
                    // 显示
            		listener.onLetterChanged(letters[aboveIndex], true);
                    lastIndex = aboveIndex;
            }
            invalidate();
            break;
        // The release letter is clamped instead of dropped: y = -30 gives -1 and reports "A", and
        // y = 600 gives 30 and reports "#".
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            postInvalidate();
            if (listener != null) {
            	int index = aboveIndex;
            	if(index < 0) {
            		index = 0;
            	}
            	if(index >= letters.length) {
            		index = letters.length - 1;
            	}
            		listener.onLetterChanged(letters[index], false);
            		// Resetting lastIndex lets the next gesture report even the same letter again.
            		lastIndex = -1;
            	}
            	
            break;
        case MotionEvent.ACTION_MOVE:
        	invalidate();
        
            if (lastIndex != aboveIndex && listener != null && aboveIndex >= 0 && aboveIndex < letters.length) {
                    // 显示
            	listener.onLetterChanged(letters[aboveIndex], true);
                lastIndex = aboveIndex;
            }
            break;
        default:
            break;
        }
        // Consuming every other event keeps the rest of the gesture coming to this view.
        return true;
    }
	public void setOnTouchLetterChangedListener(
			OnTouchLetterChangedListener listener) {
		this.listener = listener;
	}
	public interface OnTouchLetterChangedListener{
		
		public void onLetterChanged(String letter, boolean show);
		
	}
}
