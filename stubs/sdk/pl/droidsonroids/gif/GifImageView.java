/* Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): the ImageView that shows a
 * GifDrawable. Here it is a plain ImageView. Only what the project calls. */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

	public GifImageView(Context context) {
		super(context);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
