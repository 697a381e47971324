/*
 * Applies a font file from the app's assets, named by the customFont XML attribute, and records
 * the starting text size in pixels so setSize can shrink text by its length and resetSize can
 * restore it.
 */
package iddk.book.a50130004bf;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class TextViewPlus extends TextView {
	float TextSize;
	final float scaledDensity = getResources().getDisplayMetrics().scaledDensity;

	
public TextViewPlus(Context context) {
	    super(context);
	    init();
	}

	public TextViewPlus(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    init(attrs);
	}

	public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	    init(attrs);
	}

	private void init() {
		TextSize = getTextSize();
	}
	
	private void init(AttributeSet attrs) {
		 init();
		 // the "flg" tag marks a view whose custom font is already applied
		 if (getTag()==null || !getTag().equals("flg")){
			 try {
				  String font = attrs.getAttributeValue(
					          "http://schemas.android.com/apk/res/iddk.book.a50130004bf", "customFont");
	
				  if (font != null) {
				      Typeface tf = Typeface.createFromAsset(getContext()
				              .getAssets(), "fonts/" + font);
				      setTypeface(tf);
				      setTag("flg");
				  }
	
				  } catch (Exception e) {
					  Log.d("TextViewPlus", e.toString());
				  }
		 }
	}
	
	public void resetSize(){
		// getTextSize returns pixels while setTextSize(float) takes sp, so dividing by
		// scaledDensity restores the original size.
		setTextSize(TextSize/scaledDensity);
	}
	
	// shrinks the text as it gets longer, down to 8sp
	public void setSize(){
		// For a 48 px start, density 2 and 30 characters: (48 - 10) / 2 gives 19 sp; the character
		// count is divided with integer division.
		int t = (int) ((TextSize - getText().length()/3)/scaledDensity);
		if (t < 8) t = 8;
		setTextSize(t);
	}
}
