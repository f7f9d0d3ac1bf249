/*
 * Asserts nothing. It runs MascotWalk through resume and visibility, renders the decor view into
 * an ARGB bitmap with native graphics so that real pixels come out, and writes the bitmap as a
 * PNG. The target folder must already exist, or opening the FileOutputStream throws.
 */
package jp.ne.dorratix.freewing.CatAndDogRun;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MascotWalk as the launcher does and draws its window into
 * target/MascotWalk.png. Run with: mvn -q test -Dtest=StartMascotWalk
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMascotWalk {

	@Test
	public void start() throws Exception {
		MascotWalk activity = Robolectric.buildActivity(MascotWalk.class).setup().visible().get();
		View window = activity.getWindow().getDecorView();
		// The decor view has a size only after visible() has attached the window; a zero width or
		// height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File file = new File("target/MascotWalk.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Main screen drawn to " + file.getAbsolutePath());
	}
}
