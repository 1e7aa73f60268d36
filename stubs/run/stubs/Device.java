package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TV device: launches the app under Robolectric from its launcher activity, with
 * the API stand-in ({@link ApiServer}) behind the JVM's HTTP proxy setting. It runs the main looper
 * and clock, brings up each activity the app starts and drops the finished ones, and after every
 * command prints the foreground screen (the showing dialog, else the top activity) and new toasts.
 * Commands, one a line on standard input: click ID, type ID TEXT, item ID N, back, wait SECONDS,
 * quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {

	private static ApiServer api;

	private final Application app = RuntimeEnvironment.getApplication();
	private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private int toastsSeen;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Device.class);
		result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		System.out.print(launch());
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			if (!line.trim().isEmpty()) {
				System.out.println("> " + line.trim());
				System.out.print(command(line.trim()));
			}
		}
	}

	/** Starts the API stand-in (once a JVM) and the app's launcher activity; returns the screen. */
	public String launch() throws Exception {
		if (api == null) {
			api = ApiServer.start();
		}
		start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		settle();
		return screen();
	}

	/** Runs one command as a user would, waits for what it set going, and returns the screen. */
	public String command(String line) {
		String[] words = line.split("\\s+", 3);
		try {
			switch (words[0]) {
			case "click":
				find(words[1]).performClick();
				break;
			case "type":
				((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
				break;
			case "item":
				tapItem((AdapterView<?>) find(words[1]), Integer.parseInt(words[2]));
				break;
			case "back":
				Object target = dialog() != null ? dialog() : top();
				// A real device routes the key through its input system to the focused window;
				// here both halves of the press go straight to the showing dialog or else the top
				// activity.
				for (int action : new int[] { KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP }) {
					KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
					if (target instanceof Dialog) {
						((Dialog) target).dispatchKeyEvent(event);
					} else {
						((Activity) target).dispatchKeyEvent(event);
					}
				}
				break;
			case "wait":
				// Unlike a device, whose clock runs on its own, Robolectric's clock moves only
				// when told, so delayed posts run only after a wait like this advances it; settle
				// only runs what is already due.
				mainLooper.idleFor(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
				break;
			default:
				return "unknown command: " + words[0] + "\n";
			}
		} catch (RuntimeException e) {
			settle();
			return "cannot " + line + ": " + e + "\n" + screen();
		}
		settle();
		return screen();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	public Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/** The view with this id name on the foreground screen. */
	public View find(String idName) {
		int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
		View view = id == 0 ? null : root().findViewById(id);
		if (view == null) {
			throw new IllegalArgumentException("no view " + idName);
		}
		return view;
	}

	private View root() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	private void tapItem(AdapterView<?> list, int position) {
		View row = row(list, position);
		if (row.hasOnClickListeners()) {
			row.performClick();
		} else {
			list.performItemClick(row, position, list.getAdapter().getItemId(position));
		}
	}

	private static View row(AdapterView<?> list, int position) {
		int shown = position - list.getFirstVisiblePosition();
		if (shown >= 0 && shown < list.getChildCount()) {
			return list.getChildAt(shown);
		}
		return list.getAdapter().getView(position, null, list);
	}

	private void start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null) {
			previous.pause();
		}
		// Android applies launch modes and intent flags such as clearing the activities above;
		// here every intent pushes a new instance onto the stack.
		stack.add(Robolectric.buildActivity(type, intent).setup());
		if (previous != null) {
			previous.stop();
		}
	}

	/** Runs the main looper until no request or image load is in flight and no activity changes. */
	private void settle() {
		for (int quiet = 0, round = 0; quiet < 3 && round < 500; round++) {
			mainLooper.idle();
			boolean changed = false;
			try {
				for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; changed = true) {
					start(next);
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				ActivityController<? extends Activity> controller = stack.get(i);
				if (controller.get().isFinishing()) {
					boolean wasTop = i == stack.size() - 1;
					stack.remove(i);
					(wasTop ? controller.pause().stop() : controller).destroy();
					if (wasTop && !stack.isEmpty()) {
						// Android would hand any result set by the finished activity to the one
						// beneath it; restart().resume() passes none on.
						stack.get(stack.size() - 1).restart().resume();
					}
					changed = true;
				}
			}
			quiet = changed || busy() || !mainLooper.isIdle() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private static boolean busy() {
		return Thread.getAllStackTraces().values().stream().anyMatch(frames -> {
			for (StackTraceElement frame : frames) {
				if (frame.getClassName().startsWith("com.ixvivel.struct2.")) {
					return true;
				}
			}
			return false;
		});
	}

	/** The foreground screen: each shown view, list rows, and the toasts shown since last time. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		if (dialog() != null) {
			out.append("[dialog]\n");
		} else if (top() != null) {
			out.append("[").append(top().getClass().getSimpleName()).append("]\n");
		} else {
			out.append("[no activity]\n");
		}
		if (top() != null || dialog() != null) {
			dump(root(), "  ", out);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private void dump(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = describe(view);
		if (line != null) {
			out.append(indent).append(line).append('\n');
		}
		if (view instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) view).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				View row = row((AdapterView<?>) view, i);
				StringBuilder cells = new StringBuilder();
				rowText(row, cells);
				if (row.getVisibility() == View.VISIBLE) {
					out.append(indent).append("  [").append(i).append("]").append(cells).append('\n');
				}
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				dump(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}

	private void rowText(View view, StringBuilder cells) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			cells.append(" | ").append(((TextView) view).getText());
		} else if (view instanceof ImageView) {
			cells.append(" | ").append(image((ImageView) view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				rowText(((ViewGroup) view).getChildAt(i), cells);
			}
		}
	}

	private String describe(View view) {
		String name = null;
		if (view.getId() > 0) {
			try {
				name = app.getResources().getResourceEntryName(view.getId());
			} catch (RuntimeException e) {
				name = null;
			}
		}
		String what = name == null ? view.getClass().getSimpleName() : name;
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String checked = view instanceof CompoundButton && ((CompoundButton) view).isChecked() ? " (checked)" : "";
			String hint = text.getText().length() == 0 && text.getHint() != null ? " hint \"" + text.getHint() + "\"" : "";
			return what + " \"" + text.getText() + "\"" + hint + checked;
		}
		if (view instanceof ImageView) {
			return what + " " + image((ImageView) view);
		}
		return name;
	}

	private String image(ImageView view) {
		Drawable drawable = view.getDrawable();
		if (drawable == null) {
			return "image none";
		}
		int res = shadowOf(drawable).getCreatedFromResId();
		if (res > 0) {
			return "image " + app.getResources().getResourceEntryName(res);
		}
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return "image bitmap " + ((BitmapDrawable) drawable).getBitmap().getWidth() + "x"
					+ ((BitmapDrawable) drawable).getBitmap().getHeight();
		}
		return "image";
	}
}
