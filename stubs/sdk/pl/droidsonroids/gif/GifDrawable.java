/* Stand-in for the android-gif-drawable library (pl.droidsonroids.gif): a drawable made from GIF bytes. This
 * stand-in decodes the first frame with BitmapFactory and shows it still; start/stop only keep the running
 * flag. Bytes that do not decode throw IOException, as the library does. Only what the project calls. */
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

	private boolean running;

	public GifDrawable(byte[] bytes) throws IOException {
		super(null, decode(bytes));
	}

	private static Bitmap decode(byte[] bytes) throws IOException {
		Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		if (bitmap == null) {
			throw new IOException("GIF data could not be decoded");
		}
		return bitmap;
	}

	@Override
	public void start() {
		running = true;
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}
}
