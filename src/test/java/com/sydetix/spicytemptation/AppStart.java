package com.sydetix.spicytemptation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sydetix.spicytemptation.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (not a test; README): the backend replacement on a free port, then MainActivity under
 * Robolectric through the splash to the home tab. Prints the texts on the screen and writes target/start.png.
 * Run with: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		MainActivity activity = AppTestSupport.startMain();
		AppTestSupport.pump(3000);
		View window = activity.getWindow().getDecorView();
		System.out.println("Backend replacement: " + AppTestSupport.server().url());
		System.out.println("Screen texts: " + AppTestSupport.texts(activity));
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window picture: " + png.getAbsolutePath());
	}
}
