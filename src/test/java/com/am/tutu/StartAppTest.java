/*
 * Starts a TutuServer and the launcher activity, presses the enter button if there is one, then
 * keeps opening each activity the current screen started until a screen starts nothing. The last
 * screen's window is drawn into a PNG, and its class name plus the visible texts are written to
 * target/screen.txt and printed. NATIVE graphics mode makes draw produce real pixels.
 */
package com.am.tutu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.am.tutu.activity.BannerActivity2;
import com.am.tutu.http.HttpPostBase;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import tutuserver.TutuServer;

/**
 * Starts the stand-in server and the app's launcher, follows the screens it opens, and leaves
 * target/screen.png and target/screen.txt (the texts shown) of the screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void startApp() throws Exception {
		TutuServer server = TutuServer.start(0);
		try {
			System.setProperty(HttpPostBase.SERVER_SETTING, server.url());
			Activity screen = Robolectric.buildActivity(BannerActivity2.class).setup().get();
			// Runs the launcher's posted main-thread work before its views are looked up.
			ShadowLooper.idleMainLooper();
			View enter = screen.findViewById(R.id.btn_enter);
			// When the layout has no such view, the loop follows only whatever the launcher
			// started on its own.
			if (enter != null) {
				enter.performClick();
			}
			// getNextStartedActivity takes the intent off Robolectric's record, so the loop ends
			// as soon as the newest screen has started nothing.
			for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
				// The activity class is loaded by the name in the intent's component, and the
				// intent itself is passed so its extras reach the new screen.
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				ShadowLooper.idleMainLooper();
			}
			View decor = screen.getWindow().getDecorView();
			// The bitmap takes the decor view's laid-out size; a zero width or height makes
			// createBitmap throw.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			try (OutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			StringBuilder texts = new StringBuilder(screen.getClass().getSimpleName()).append('\n');
			collect(decor, texts);
			Files.write(Paths.get("target/screen.txt"), texts.toString().getBytes(StandardCharsets.UTF_8));
			System.out.print(texts);
		} finally {
			// Runs even when a screen fails, so the server's port is released.
			server.stop();
		}
	}

	/** Texts of the shown TextViews (an empty field gives its hint in brackets). */
	private static void collect(View v, StringBuilder out) {
		// isShown is false for a view that is hidden itself or has a hidden ancestor, so the whole
		// subtree is skipped.
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			// An empty EditText with hint "phone" is written as "[phone]"; an empty field with no
			// hint, or an empty plain TextView, adds no line.
			if (text.length() == 0 && v instanceof EditText && ((EditText) v).getHint() != null) {
				text = "[" + ((EditText) v).getHint() + "]";
			}
			if (text.length() > 0) {
				out.append(text).append('\n');
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
