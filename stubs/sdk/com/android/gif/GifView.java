// Stand-in for the GifView of the com.android.gif GIF library (not served): an ImageView that shows a still picture.
package com.android.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
