/*
 * Runs the app inside Robolectric as a manual launcher. run() builds the launch intent and calls
 * show() once or twice; show() drives the main looper and uses texts() to turn the view tree into
 * one line each time it changes. The SoapService is started before any screen opens and is stopped
 * only after the last one ends.
 */
package com.syrovan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrovan.soapservice.SoapService;
import com.syrovan.webservice.WebServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the program under Robolectric, its host; no test. It points the settings at the SOAP
 * stand-in started here on a free port, opens the launcher screen with the intent extras of
 * -Dextras (name=value,...; whole numbers are passed as int) and, after 3 seconds, the screen that
 * -Dscreen names, if any, with the same extras; it runs -Dseconds in all (default 8) and prints
 * each change of the texts that the top screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		// Started first so that the saved server settings are in place before any screen is
		// created.
		SoapService service = WebServiceTest.startService();

		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Entries without '=' are skipped. The limit 2 keeps any further '=' in the value, so
		// a=b=c gives extra a with the value "b=c".
		for (String extra : System.getProperty("extras", "").split(",")) {
			String[] pair = extra.split("=", 2);
			if (pair.length < 2)
				continue;
			// "7" and "-12" go in as int, while "7.5" or "x" go in as String; a number too large
			// for int makes parseInt throw and fails the run.
			if (pair[1].matches("-?\\d+"))
				intent.putExtra(pair[0], Integer.parseInt(pair[1]));
			else
				intent.putExtra(pair[0], pair[1]);
		}
		// Long.getLong falls back to 8 when the property is unset or not a number; -Dseconds=20
		// puts end 20000 ms from now.
		long end = System.currentTimeMillis() + 1000 * Long.getLong("seconds", 8);
		String screen = System.getProperty("screen");
		// When a second screen is named, the launcher gets only 3 seconds, and the second show()
		// gets whatever remains up to end.
		show(intent, screen == null ? end : System.currentTimeMillis() + 3000);
		if (screen != null)
			show(intent.setClassName(context, screen), end);
		service.stop();
	}

	/** Opens the intent's screen and prints what it shows until it ends or the time is up. */
	private static void show(Intent intent, long end) throws Exception {
		// The component must name an Activity class on the test classpath; otherwise forName or
		// asSubclass throws and the run fails.
		Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println("== " + screen.getSimpleName() + " " + intent.getExtras());
		// setup() carries the activity through create, start, resume and visible before the loop
		// reads its views.
		Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
		String last = "";
		// The clause i < 1 forces one pass, so a screen that finishes at once, or an end already
		// past, still prints its first state.
		for (int i = 0; System.currentTimeMillis() < end && !activity.isFinishing() || i < 1; i++) {
			// Runs the work posted to the main thread, including results posted by background
			// threads, before the views are read.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
			StringBuilder shown = new StringBuilder();
			texts(activity.getWindow().getDecorView(), shown);
			// This is the latest toast of the whole run, so a toast from the earlier screen can
			// still appear here.
			shown.append(" | toast: ").append(ShadowToast.getTextOfLatestToast());
			// Only changes are printed; last is updated on every pass.
			if (!shown.toString().equals(last))
				System.out.println(shown);
			last = shown.toString();
		}
	}

	/**
	 * Walks depth-first in child order. A view that is not VISIBLE hides its whole subtree,
	 * TextViews with no text add nothing, and an ImageView with a drawable adds a placeholder.
	 */
	private static void texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			out.append('[').append(((TextView) view).getText()).append("] ");
		if (view instanceof ImageView && ((ImageView) view).getDrawable() != null)
			out.append("[picture] ");
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
