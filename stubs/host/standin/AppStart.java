package standin;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The start command (see README): starts the app from its launcher screen on a Phone whose SIM is
 * -Dsim (default 46001, China Unicom), with the school server stand-in (started here unless it
 * runs already), prints each screen and takes a user's actions, one a line, from the file that
 * -Dsteps names or else from standard input; notify taps a push notification.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	private static final String HELP = "actions: show | tap <id or text> | type <id> <text> | choose <id> <n>"
			+ " | back | wait <ms> | notify <message_type> <title>|<text> | quit";

	@Test
	public void start() throws IOException {
		try {
			SchoolServer.start();
		} catch (BindException e) {
			System.out.println("the school server stand-in is already running: using it");
		}
		Application app = RuntimeEnvironment.getApplication();
		Phone phone = new Phone(System.getProperty("sim", "46001"));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		phone.launch(launcher);
		phone.run(1500);
		System.out.print(phone.describe());
		System.out.println(HELP);
		String steps = System.getProperty("steps");
		BufferedReader in = steps != null && !steps.isEmpty() ? Files.newBufferedReader(Paths.get(steps), StandardCharsets.UTF_8)
				: new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line);
			String[] words = line.split("\\s+", 3);
			try {
				switch (words[0]) {
				case "show":
					break;
				case "tap":
					phone.tap(line.substring(4).trim());
					break;
				case "type":
					phone.type(words[1], words.length > 2 ? words[2] : "");
					break;
				case "choose":
					phone.choose(words[1], Integer.parseInt(words[2]));
					break;
				case "back":
					phone.back();
					break;
				case "notify":
					String[] note = (words.length > 2 ? words[2] : "").split("\\|", 2);
					phone.clickNotification(note[0], note.length > 1 ? note[1] : "",
							"{\"message_type\":\"" + words[1] + "\"}");
					break;
				case "wait":
					phone.run(Long.parseLong(words[1]));
					break;
				case "quit":
					return;
				default:
					System.out.println(HELP);
				}
			} catch (RuntimeException e) {
				System.out.println("  cannot: " + e.getMessage());
			}
			phone.run(1500);
			System.out.print(phone.describe());
		}
	}
}
