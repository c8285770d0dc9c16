package standin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone around the app (Robolectric provides Android itself): its SIM, the
 * launcher and the activity manager. It starts the screens that the app starts, on one back stack,
 * runs their lifecycles in the order a device does (the new screen resumes before the one it
 * replaces stops or is destroyed), hands results back to the screen that asked, and lets time pass
 * on the main thread while the app's background work goes on. It turns the device when the screen
 * in front asks for landscape or portrait. Intents for other apps (dial, browser) are kept in
 * external().
 */
public class Phone {

	private static final long TICK = 50;

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Screen> stack = new ArrayList<Screen>();
	private final List<Intent> external = new ArrayList<Intent>();
	private int toastsSeen;
	private int externalSeen;

	private static class Screen {
		ActivityController<? extends Activity> controller;
		Screen caller;
		int requestCode;
		boolean resumed;
		boolean stopped;

		Activity activity() {
			return controller.get();
		}
	}

	/**
	 * A phone with a SIM of that operator code (MCC+MNC), "46001" being China Unicom. Its windows
	 * are in touch mode, as on a phone that the user taps.
	 */
	public Phone(String simOperator) {
		TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setSimOperator(simOperator);
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Starts the app's screen as the launcher does and runs until it shows.
	 */
	public Activity launch(Class<? extends Activity> screen) {
		return launch(new Intent(app, screen));
	}

	public Activity launch(Intent intent) {
		app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		step();
		return top();
	}

	/** The screen in front, or null when the app has closed. */
	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
	}

	public List<Intent> external() {
		return external;
	}

	public void back() {
		Activity top = top();
		if (top != null) {
			top.onBackPressed();
		}
		step();
	}

	/**
	 * Taps a notification of the push service: it reaches the app as the push service stand-in's
	 * broadcast, customContent being the notification's JSON, such as {"message_type":"2"}.
	 */
	public void clickNotification(String title, String description, String customContent) {
		Intent click = new Intent(PushManager.ACTION_RECEIVE).setPackage(app.getPackageName());
		click.putExtra(PushManager.EXTRA_METHOD, "onNotificationClicked");
		click.putExtra(PushManager.EXTRA_TITLE, title);
		click.putExtra(PushManager.EXTRA_DESCRIPTION, description);
		click.putExtra(PushManager.EXTRA_CUSTOM_CONTENT, customContent);
		app.sendBroadcast(click);
		step();
	}

	/** Closes every screen, as when the user leaves the app from its first screen. */
	public void quit() {
		for (int i = stack.size() - 1; i >= 0; i--) {
			stack.get(i).activity().finish();
		}
		step();
	}

	/** Lets that many milliseconds pass. */
	public void run(long millis) {
		for (long t = 0; t < millis; t += TICK) {
			tick();
		}
	}

	/** Lets time pass until the condition holds, at most timeoutMillis of real time. */
	public boolean waitFor(BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			tick();
		}
		return true;
	}

	private void tick() {
		step();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TICK));
		try {
			Thread.sleep(5);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		step();
	}

	/**
	 * Runs what the main thread has due, then starts the screens asked for and closes the finished
	 * ones, until nothing is left to do.
	 */
	public void step() {
		boolean busy = true;
		while (busy) {
			shadowOf(Looper.getMainLooper()).idle();
			busy = startRequested() | closeFinished() | rotate();
		}
	}

	private boolean startRequested() {
		Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
		List<ShadowActivity.IntentForResult> started = new ArrayList<ShadowActivity.IntentForResult>();
		ShadowActivity.IntentForResult next;
		while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
			ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivity");
			started.add(next);
		}
		Collections.reverse(started);
		for (ShadowActivity.IntentForResult request : started) {
			start(request.intent, request.requestCode);
		}
		return !started.isEmpty();
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent, int requestCode) {
		ComponentName component = intent.getComponent();
		if (component == null || !component.getPackageName().equals(app.getPackageName())) {
			external.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		int launchMode;
		try {
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
		} catch (ClassNotFoundException | PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("not a screen of the app: " + component, e);
		}
		// Every launch mode but standard is treated here as singleTop. On Android, a singleTask or
		// singleInstance screen already in the task is reused and the screens above it are closed.
		// Here, a screen that is not in front is reused only with FLAG_ACTIVITY_CLEAR_TOP.
		boolean singleTop = launchMode != ActivityInfo.LAUNCH_MULTIPLE
				|| (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
		Screen existing = null;
		for (Screen screen : stack) {
			if (screen.activity().getClass() == cls && !screen.activity().isFinishing()) {
				existing = screen;
			}
		}
		if (existing != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.indexOf(existing) + 1; i < stack.size(); i++) {
				stack.get(i).activity().finish();
			}
			if (!singleTop) {
				existing.activity().finish();
				existing = null;
			}
		} else if (existing == null || existing.activity() != top() || !singleTop) {
			existing = null;
		}
		Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (existing != null) {
			pause(existing);
			existing.controller.newIntent(intent);
			closeFinished();
			resume(existing);
			return;
		}
		if (caller != null) {
			pause(caller);
		}
		Screen screen = new Screen();
		screen.caller = caller;
		screen.requestCode = requestCode;
		screen.controller = Robolectric.buildActivity(cls, intent);
		stack.add(screen);
		screen.controller.create().start().postCreate(null).resume().visible().windowFocusChanged(true);
		screen.resumed = true;
		if (caller != null && !caller.activity().isFinishing()) {
			stop(caller);
		}
	}

	/**
	 * Turns the device when the screen in front asks for landscape or portrait: a screen that
	 * handles rotation itself gets onConfigurationChanged, any other is recreated.
	 */
	private boolean rotate() {
		Activity top = top();
		if (top == null || top.isFinishing()) {
			return false;
		}
		int current = app.getResources().getConfiguration().orientation;
		int requested = top.getRequestedOrientation();
		int wanted = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? Configuration.ORIENTATION_LANDSCAPE
				: requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ? Configuration.ORIENTATION_PORTRAIT
				: current;
		if (wanted == current) {
			return false;
		}
		RuntimeEnvironment.setQualifiers(wanted == Configuration.ORIENTATION_LANDSCAPE ? "+land" : "+port");
		Screen screen = stack.get(stack.size() - 1);
		screen.controller.configurationChange(app.getResources().getConfiguration());
		if (screen.activity() != top) {
			screen.controller.visible().windowFocusChanged(true);
		}
		return true;
	}

	private boolean closeFinished() {
		boolean closed = false;
		for (int i = stack.size() - 1; i >= 0; i--) {
			Screen screen = stack.get(i);
			if (!screen.activity().isFinishing() || screen.activity().isDestroyed()) {
				continue;
			}
			boolean wasTop = i == stack.size() - 1;
			pause(screen);
			stack.remove(i);
			closed = true;
			if (screen.caller != null && screen.requestCode >= 0 && stack.contains(screen.caller)) {
				ShadowActivity shadow = shadowOf(screen.activity());
				shadowOf(screen.caller.activity()).callOnActivityResult(screen.requestCode, shadow.getResultCode(),
						shadow.getResultIntent());
			}
			if (wasTop && !stack.isEmpty()) {
				resume(stack.get(stack.size() - 1));
			}
			stop(screen);
			screen.controller.destroy();
		}
		return closed;
	}

	private void pause(Screen screen) {
		if (screen.resumed) {
			screen.controller.windowFocusChanged(false).pause();
			screen.resumed = false;
		}
	}

	private void stop(Screen screen) {
		if (!screen.stopped) {
			screen.controller.stop();
			screen.stopped = true;
		}
	}

	private void resume(Screen screen) {
		if (screen.activity().isFinishing()) {
			return;
		}
		if (screen.stopped) {
			screen.controller.restart();
			screen.stopped = false;
		}
		if (!screen.resumed) {
			screen.controller.resume().windowFocusChanged(true);
			screen.resumed = true;
		}
	}

	/** The view of the screen in front (or of its dialog) with that id name or text. */
	public View find(String idOrText) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = null;
		if (dialog != null && dialog.isShowing()) {
			found = find(dialog.getWindow().getDecorView(), idOrText);
		}
		if (found == null && top() != null) {
			found = find(top().getWindow().getDecorView(), idOrText);
		}
		if (found == null) {
			throw new IllegalArgumentException("no view '" + idOrText + "' on " + describe());
		}
		return found;
	}

	private View find(View view, String idOrText) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (idOrText.equals(idName(view))
				|| (view instanceof TextView && idOrText.equals(((TextView) view).getText().toString()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), idOrText);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the view; a disabled one takes no tap, as on a touch screen, and is reported. */
	public void tap(String idOrText) {
		View view = find(idOrText);
		// On a device a disabled view silently ignores a tap. Here the tap throws.
		if (!view.isEnabled()) {
			throw new IllegalStateException(idOrText + " is disabled");
		}
		if (!view.performClick() && view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		}
		step();
	}

	public void type(String id, String text) {
		((EditText) find(id)).setText(text);
		step();
	}

	/** Chooses item n of a list or spinner, or turns a pager to page n. */
	public void choose(String id, int position) {
		View view = find(id);
		if (view instanceof ViewPager) {
			((ViewPager) view).setCurrentItem(position);
			step();
			return;
		}
		AdapterView<?> list = (AdapterView<?>) view;
		if (list instanceof android.widget.Spinner) {
			list.setSelection(position);
		} else {
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
		}
		step();
	}

	/** What the screen in front shows: its visible texts and inputs, an open dialog and new toasts. */
	public String describe() {
		StringBuilder out = new StringBuilder();
		Activity top = top();
		out.append(top == null ? "(the app is closed)" : "== " + top.getClass().getSimpleName());
		if (top != null && top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			out.append("  (landscape)");
		}
		out.append('\n');
		if (top != null) {
			describe(top.getWindow().getDecorView(), out, "  ");
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("  -- dialog\n");
			describe(dialog.getWindow().getDecorView(), out, "    ");
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("  toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		if (external.size() > externalSeen) {
			externalSeen = external.size();
			out.append("  opened in another app: ").append(external.get(externalSeen - 1)).append('\n');
		}
		return out.toString();
	}

	private void describe(View view, StringBuilder out, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String id = idName(view);
		String text = view instanceof TextView ? ((TextView) view).getText().toString().trim() : "";
		if (view instanceof EditText) {
			text = "[" + text + "]" + (((EditText) view).getHint() != null ? " hint: " + ((EditText) view).getHint() : "");
		}
		if (view instanceof ImageView && id != null) {
			text = ((ImageView) view).getDrawable() == null ? "(no picture)" : "(picture)";
		}
		if (view instanceof Checkable && ((Checkable) view).isChecked()) {
			text = "(x) " + text;
		}
		if (!text.isEmpty() || (id != null && (view.isClickable() || view instanceof AdapterView))) {
			out.append(indent).append(text.replace('\n', ' '));
			if (id != null) {
				out.append("  #").append(id);
			}
			if (!view.isEnabled()) {
				out.append("  (disabled)");
			}
			out.append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), out, indent + "  ");
			}
		}
	}

	private String idName(View view) {
		if (view.getId() == View.NO_ID || (view.getId() >>> 24) != 0x7f) {
			return null;
		}
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return null;
		}
	}
}
