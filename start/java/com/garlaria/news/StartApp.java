/*
 * Walks the app screen by screen without assertions. start builds each activity from the intent
 * the previous screen started, polls that activity for its own next start, and passes it to show.
 * show renders the window to a PNG and prints its visible texts and any toasts not yet printed.
 * The app's data directory is seeded from target/device before the first screen and copied back
 * after the last, with copy merging the trees in each direction.
 */
package com.garlaria.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * The start: Robolectric plays Android's part. It launches FirstActivity, lets the splash time pass and,
 * as Android would, starts each activity that the app starts until a screen starts no other. Each screen
 * is written as target/start-N-Name.png and its texts are printed. The app's data (preferences,
 * database) is kept in target/device between starts, as a phone keeps it. -Dnetwork=off starts it offline.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Missing on the first run, when copy skips it and the app starts with empty data.
	 */
	private final File device = new File("target/device");
	/**
	 * Index of the first toast not yet printed; the shown-toast list grows over the whole run, so
	 * each screen prints only those added since the previous one.
	 */
	private int toastsShown;

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Path data = app.getDataDir().toPath();
		copy(device.toPath(), data);
		if ("off".equals(System.getProperty("network"))) {
			shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		}
		Intent next = new Intent(app, FirstActivity.class);
		// n numbers the PNG files: 1 for the launcher screen, 2 for the screen it opens, and so
		// on. The loop ends when a screen starts nothing within its wait.
		for (int n = 1; next != null; n++) {
			Activity screen = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			next = null;
			// Up to 80 rounds of idle plus a 50 ms sleep, about 4 s a screen. A splash that waits
			// longer than that before starting its successor ends the chain at the splash.
			for (int i = 0; i < 80 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
				next = shadowOf(screen).getNextStartedActivity();
			}
			show(n, screen);
			// Tells a screen that closed itself apart from one that simply stays open.
			if (next == null && screen.isFinishing()) {
				System.out.println("(" + screen.getClass().getSimpleName() + " finished)");
			}
		}
		// Reached only when every screen ran without an exception; otherwise target/device keeps
		// its earlier contents.
		copy(data, device.toPath());
	}

	private void show(int n, Activity screen) throws Exception {
		View root = screen.getWindow().getDecorView();
		// Clamped to at least 1×1 because Bitmap.createBitmap rejects a zero width or height,
		// which a decor view that was never laid out reports.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start-" + n + "-" + screen.getClass().getSimpleName() + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + screen.getClass().getSimpleName() + " (" + png + ")");
		texts(root);
		List<Toast> toasts = shadowOf(screen.getApplication()).getShownToasts();
		for (; toastsShown < toasts.size(); toastsShown++) {
			Toast toast = toasts.get(toastsShown);
			System.out.println("  toast:");
			// Toasts with their own view print through texts; plain toasts print ShadowToast's
			// latest text.
			if (toast.getView() != null) texts(toast.getView());
			else System.out.println("  " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		}
	}

	private void texts(View view) {
		// Invisible and gone views are skipped along with their whole subtree, so only what the
		// user could see is printed; empty TextViews print nothing either.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i));
		}
	}

	private static void copy(Path from, Path to) throws Exception {
		// A missing source, such as target/device on the first run, copies nothing.
		if (!Files.isDirectory(from)) return;
		try (Stream<Path> files = Files.walk(from)) {
			// Files.walk visits a directory before its entries, so each target directory exists
			// before its files are copied into it.
			for (Path f : (Iterable<Path>) files::iterator) {
				// Each entry keeps its place under from, e.g. from/shared_prefs/a.xml goes to
				// to/shared_prefs/a.xml. Existing files are overwritten, and files present only in
				// to are kept.
				Path target = to.resolve(from.relativize(f).toString());
				if (Files.isDirectory(f)) Files.createDirectories(target);
				else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
