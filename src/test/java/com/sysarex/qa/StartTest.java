/*
 * Tests the start-up pieces one by one against a QAMainApp whose data path is a temp directory:
 * the settings Db, the splash step count, licence reverification and the licence panel, the news
 * feed, the update check with the updater run, and PluginManager's update message. setUp registers
 * the app and calls Db.init once, and every test then works through Db.getInstance(). Dialogs are
 * opened with invokeLater, found by polling Window.getWindows() and read for their texts, and
 * private QAMainApp steps are reached by reflection.
 */
package com.sysarex.qa;

import static org.junit.jupiter.api.Assertions.*;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.core.gui.panels.SQSplashScreen;
import com.sysarex.core.lib.UpdaterRunner;
import com.sysarex.core.news.SQNews;
import com.sysarex.core.update.SQUpdater;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.scripter.Program;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.licenses.SQLicenser;
import com.sysarex.qa.settings.Db;
import com.sysarex.qa.windows.AboutDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The start pieces (settings database, splash, licence, news, updates) on a data folder in a temp
 * directory.
 */
public class StartTest {

	static Path dir;
	/**
	 * Returned by the app's _getSplashScreen; it stays null until
	 * splashStepsAreTheNextStartsMaximum assigns it.
	 */
	static SQSplashScreen splash;
	static QAMainApp app;

	@BeforeAll
	static void setUp() throws Exception {
		dir = Files.createTempDirectory("qa-start");
		app = new QAMainApp() {
			public String _getDataPath() { return dir + File.separator; }
			// The app version the update check compares against: 40400 is below it, while 40600
			// and 40700 are above.
			public int _getAppVersion() { return 40500; }
			public SQSplashScreen _getSplashScreen() { return splash; }
		};
		MainApp.add(app);
		Db.init();
	}

	/** Runs the action on the EDT, waits for the dialog it opens, closes it and returns its texts. */
	static String closeDialog(Runnable action) throws Exception {
		// The action is queued so that a modal dialog cannot block this thread, which polls up to
		// 100 times, 100 ms apart (about 10 s).
		EventQueue.invokeLater(action);
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					String texts = texts(w);
					w.dispose();
					return texts;
				}
			}
		}
		return fail("no dialog shown");
	}

	static String texts(Component c) {
		// Takes the text of labels and text components; every child adds a newline before its own
		// texts, even when it has none.
		String s = c instanceof JLabel ? ((JLabel) c).getText() : c instanceof JTextComponent ? ((JTextComponent) c).getText() : "";
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				s += "\n" + texts(child);
			}
		}
		return s;
	}

	static Object callPrivate(String method) throws Exception {
		Method m = QAMainApp.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(app);
	}

	@Test
	void dbOpensOnceAndKeepsSettings() {
		Db db = Db.getInstance();
		assertTrue(db._openDB());
		// A second open while the database is already open is expected to return false.
		assertFalse(db._openDB());
		db.setSetting("name", "O'Brien");
		db._closeDB();

		// Settings are expected to be readable after _closeDB, with the stored value unchanged.
		assertEquals("O'Brien", db.getSetting("name"));
		// A missing key yields the given default.
		assertEquals("x", db.getSetting("missing", "x"));
	}

	@Test
	void splashStepsAreTheNextStartsMaximum() {
		splash = new SQSplashScreen();
		for (int i = 0; i < 3; i++) {
			MainApp.drawSplashProgress("Step " + i);
		}
		SQSplashScreen.setMaxValueToDB();

		// Three drawSplashProgress calls give a stored maximum of "3", which the next start uses.
		assertEquals("3", Db.getInstance().getSetting("splash_max_value"));
		assertFalse(splash.isDisplayable());
	}

	@Test
	void licenceFileToReverifyIsRemovedAndRefused() throws Exception {
		// A licence file plus reverify=1: verifyLicense is expected to delete the file, leave the
		// licence unverified, reset reverify to "0" and leave eaa_online_license unset.
		Files.writeString(dir.resolve("licenceFile.lic"), "CODE-1\n");
		Db.getInstance().setSetting("reverify", "1");

		callPrivate("verifyLicense");

		assertFalse(Files.exists(dir.resolve("licenceFile.lic")));
		assertFalse(SQLicenser.getInstance().licenseVerified());
		assertEquals("0", Db.getInstance().getSetting("reverify"));
		assertNull(Db.getInstance().getSetting("eaa_online_license"));
	}

	@Test
	void codeEnteredInLicencePanelIsRefused() {
		AboutDialog dlg = new AboutDialog(null);
		dlg.setMode(30);
		// With a null text, the first JTextArea in the dialog matches.
		find(dlg, JTextArea.class, null).setText("ABCD-EFGH");
		find(dlg, AbstractButton.class, "Verify").doClick();

		assertFalse(SQLicenser.getInstance().licenseVerified());
		assertTrue(texts(dlg).contains("License was refused:<br>The license code is not valid"), texts(dlg));
		dlg.dispose();
	}

	@SuppressWarnings("unchecked")
	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c.getComponents()) {
			// A null text matches any component of the type; otherwise the component's text is
			// read as a button's.
			if (type.isInstance(child) && (text == null || text.equals(((AbstractButton) child).getText()))) {
				return (T) child;
			}
			if (child instanceof Container && find((Container) child, type, text) != null) {
				return find((Container) child, type, text);
			}
		}
		return null;
	}

	@Test
	void newsAreShownOnce() throws Exception {
		Path feed = dir.resolve("news.xml");
		// The two items have ids 1 and 2; with news_last_id at 1 only item 2 counts as new, so the
		// dialog must show New one and not Old one.
		Files.writeString(feed, "<News><Item id='1' date='d1' title='Old one'>a</Item><Item id='2' date='d2' title='New one'>b</Item></News>");
		Db.getInstance().setSetting("news_url", feed.toUri().toString());
		Db.getInstance().setSetting("news_last_id", "1");

		SQNews.getInstance().checkForNews();
		assertTrue(SQNews.getInstance().newsExists());
		String shown = closeDialog(() -> SQNews.getInstance().displayNews());
		assertTrue(shown.contains("New one") && !shown.contains("Old one"), shown);

		// After the news has been displayed, a second check must find nothing new.
		SQNews.getInstance().checkForNews();
		assertFalse(SQNews.getInstance().newsExists());
	}

	@Test
	void newestUpdateAboveVersionStartsUpdater() throws Exception {
		Path server = Files.createDirectories(dir.resolve("server"));
		Files.writeString(server.resolve("upd.bin"), "new updater");
		// With the app at 40500, u0 (40400) is ignored; of u1 (40600) and u2 (40700), u2 is
		// expected as the newest even though u1 comes after it in the file; s1 is the special
		// update that names upd.bin.
		Files.writeString(server.resolve("updates.xml"), "<Updates><Update name='u0' version='40400'/><Update name='u2' version='40700'/>"
				+ "<Update name='u1' version='40600'/><Update name='s1' version='40600' special='true' file='upd.bin'/></Updates>");
		Db.getInstance().setSetting("update_url", server.resolve("updates.xml").toUri().toString());

		SQUpdater su = new SQUpdater();
		su.checkForUpdates();
		assertTrue(su.newUpdateExists());
		assertEquals("u2", su.getUpdateName());
		assertTrue(su.specialUpdateExists());
		su.installSpecialUpdate();
		// Installing the special update is expected to copy upd.bin from the server folder into
		// the data folder.
		assertEquals("new updater", Files.readString(dir.resolve("upd.bin")));

		UpdaterRunner.run("QA4", su.getUpdateName());
		Path log = dir.resolve("updater.log");
		// Polls up to 10 s, until updater.log exists and ends with a newline, so that a complete
		// line is read.
		for (int i = 0; i < 100 && !(Files.exists(log) && Files.readString(log).endsWith("\n")); i++) {
			Thread.sleep(100);
		}
		assertTrue(Files.readString(log).contains("update u2 of QA4"));
	}

	@Test
	void pluginManagerDisplaysInstalledUpdate() throws Exception {
		File last = new File(SQStructure.LAST_UPDATE_PATH);
		// The file's earlier contents are kept so that the finally block can restore it, or delete
		// it if it did not exist.
		String kept = last.exists() ? Files.readString(last.toPath()) : null;
		last.getParentFile().mkdirs();
		Files.writeString(last.toPath(), "u2");
		try {
			// initPrograms has to run first, so that Program.get can find PluginManager.
			callPrivate("initPrograms");
			String shown = closeDialog(() -> {
				try {
					Program.get("PluginManager").call("displayUpdates", null);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertTrue(shown.contains("Update u2 was installed."), shown);
			// Calling a method name the program lacks throws ProgramMethodDoesntExistException.
			assertThrows(ProgramMethodDoesntExistException.class, () -> Program.get("PluginManager").call("other", null));
		} finally {
			if (kept == null) {
				last.delete();
			} else {
				Files.writeString(last.toPath(), kept);
			}
		}
	}
}
