package com.evvenix.cf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvenix.cf.ui.game.dbhelper.BaseDbHelper;
import com.evvenix.cf.ui.game.dbhelper.UserDBHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Drives the app in Robolectric as a user would: starts a screen, follows the screens it opens,
 * taps views by their text or id, types, goes back, and reads what the screen shows.
 */
public class AppDriver {

	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
	private final List<Intent> outsideIntents = new ArrayList<>();

	public AppDriver() {
		// the host plays any sound the app asks for: a second of it, ready at once
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// each test has a new application with new folders, while the app's statics keep the first one's
		Application application = RuntimeEnvironment.getApplication();
		BaseDbHelper.DB_DIR = application.getFilesDir().getParent() + "/databases/";
		for (String helper : new String[] { "mEquipBaseHelper", "mHeroBaseHelper", "mMapBaseHelper" }) {
			ReflectionHelpers.setStaticField(BaseDbHelper.class, helper, null);
		}
		UserDBHelper.sp = application.getSharedPreferences("USER_TAG", Context.MODE_PRIVATE);
	}

	/** Starts a screen with an intent, as a launcher would, and lets it settle. */
	public AppDriver start(Intent intent) {
		open(intent);
		return settle();
	}

	public AppDriver start(Class<? extends Activity> screen) {
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	@SuppressWarnings("unchecked")
	private void open(Intent intent) {
		try {
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!screens.isEmpty()) {
				screens.peek().pause().stop();
			}
			screens.push(Robolectric.buildActivity(screen, intent).setup());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	public Activity current() {
		return screens.peek().get();
	}

	/** Intents that open no screen of this app (a player, a browser, a share sheet). */
	public List<Intent> outsideIntents() {
		return outsideIntents;
	}

	/**
	 * Runs the main thread's queue, lets background work finish (as long as a loading spinner
	 * shows, up to 12 s), and follows opened or closed screens.
	 */
	public AppDriver settle() {
		for (int round = 0; round < 200; round++) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean changed = follow();
			if (!changed && round > 3) {
				sleep(30);
				shadowOf(Looper.getMainLooper()).idle();
				if (!follow() && round > 8 && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog
						&& ShadowDialog.getLatestDialog().isShowing())) {
					break;
				}
			}
			sleep(30);
		}
		return this;
	}

	/** Lets the clock run, for delayed messages such as a splash screen's. */
	public AppDriver wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return settle();
	}

	private boolean follow() {
		boolean changed = false;
		Activity activity = current();
		// every start, from a screen or from the application, is on this one list
		for (ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult(); next != null;
				next = shadowOf(activity).getNextStartedActivityForResult()) {
			if (next.intent.getComponent() != null) {
				open(next.intent);
				changed = true;
			} else {
				outsideIntents.add(next.intent);
			}
		}
		while (current().isFinishing() && screens.size() > 1) {
			ActivityController<? extends Activity> closed = screens.pop();
			ShadowActivity result = shadowOf(closed.get());
			closed.pause().stop().destroy();
			if (!current().isFinishing()) {
				try {
					shadowOf(current()).receiveResult(closed.getIntent(), result.getResultCode(), result.getResultIntent());
				} catch (RuntimeException notStartedForResult) {
					// started with startActivity: no result to hand back
				}
				screens.peek().restart().resume();
			}
			changed = true;
		}
		return changed;
	}

	private static void sleep(int millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private View root() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			return dialog.getWindow().getDecorView();
		}
		return current().getWindow().getDecorView();
	}

	/** A finger touches the middle of the view whose text is this, or whose id is "@name" ("@name#N": row N of that list). */
	public AppDriver tap(String target) {
		// a moment after the last change
		wait(300);
		frames(root());
		String name = target.split("#")[0];
		View view = find(root(), name, true);
		if (view == null && (view = find(name)) != null) {
			// out of sight: a swipe brings it in
			view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		}
		if (view != null && target.contains("#")) {
			AdapterView<?> list = (AdapterView<?>) view;
			view = list.getChildAt(Integer.parseInt(target.split("#")[1]) - list.getFirstVisiblePosition());
		}
		Rect shown = new Rect();
		if (view == null || !view.getGlobalVisibleRect(shown)) {
			throw new AssertionError("nothing shows \"" + target + "\" on " + current().getClass().getSimpleName() + ": " + texts());
		}
		// a device's activity names its window's focused view
		shadowOf(current()).setCurrentFocus(current().getWindow().getDecorView().findFocus());
		long time = SystemClock.uptimeMillis();
		root().dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, shown.exactCenterX(), shown.exactCenterY(), 0));
		root().dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, shown.exactCenterX(), shown.exactCenterY(), 0));
		// a list clicks its row once the row has shown pressed
		return wait(200);
	}

	/** Two frames a device draws: a scroll whose time is up moves to its end, then rests. */
	private static void frames(View view) {
		view.computeScroll();
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				frames(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Drags a finger up the view "@name" (or with this text), as to see what is below. */
	public AppDriver swipeUp(String target) {
		View view = find(target);
		long time = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, from = view.getHeight() * 0.5f, to = view.getHeight() * 0.1f;
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, to, 0));
		return wait(500);
	}

	/** Types into the shown text field whose id is "@name". */
	public AppDriver type(String target, String text) {
		((TextView) find(target)).setText(text);
		return settle();
	}

	/** Scrolls each shown list to its end, as a finger would, so that its last rows and footer show. */
	public AppDriver scroll() {
		scroll(root());
		return settle();
	}

	private void scroll(View view) {
		if (view instanceof AbsListView && view.isShown()) {
			AbsListView list = (AbsListView) view;
			// swipes of a list's height, till its last row shows
			for (int i = 0; i < 100 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
				list.scrollListBy(list.getHeight());
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scroll(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	public AppDriver back() {
		current().onBackPressed();
		return settle();
	}

	public View find(String target) {
		return find(root(), target, false);
	}

	/** Only what shows counts: a view folded to no height (a list's header at rest) shows nothing. */
	private View find(View view, String target, boolean onScreen) {
		if (!view.isShown() || view.isLaidOut() && view.getHeight() == 0) {
			return null;
		}
		boolean match = target.startsWith("@")
				? view.getId() != 0 && view.getId() == view.getResources().getIdentifier(target.substring(1), "id", view.getContext().getPackageName())
				: view instanceof TextView && target.contentEquals(((TextView) view).getText());
		if (match && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), target, onScreen);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts the screen shows, in order (a web view: the address it loaded), and the latest toast. */
	public List<String> texts() {
		List<String> texts = new ArrayList<>();
		collect(root(), texts);
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			texts.add("toast: " + toast);
		}
		return texts;
	}

	public boolean shows(String text) {
		for (String shown : texts()) {
			if (shown.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** The texts of the page that the pager "@name" shows now, without the pages kept beside it. */
	public List<String> page(String pager) {
		ViewPager viewPager = (ViewPager) find(pager);
		frames(viewPager);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < viewPager.getChildCount(); i++) {
			if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX()) {
				collect(viewPager.getChildAt(i), texts);
			}
		}
		return texts;
	}

	private void collect(View view, List<String> texts) {
		if (view instanceof WebView && view.isShown()) {
			// the host draws no page: its address stands for it
			texts.add("web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (!view.isShown() || view.isLaidOut() && view.getHeight() == 0) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public File screenshot(File file) throws Exception {
		View root = root();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
