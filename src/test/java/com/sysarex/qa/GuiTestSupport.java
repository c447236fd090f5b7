package com.sysarex.qa;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.plugins.SQGlobalEvents;
import com.sysarex.lib.time.SQTime;
import com.sysarex.qa.settings.Db;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Stream;

/**
 * Shared set-up of the GUI tests: what QAMainApp.startGUI and createMainWindow do, on a copy of the
 * data folder in a temp directory, except the licence check, which nothing passes. The main window
 * is constructed directly (startFrame: new MainWindow().init()), behind the licence check.
 */
public class GuiTestSupport {

	public static Path dataDir;
	public static QAMainApp app;

	/**
	 * Starts the program's window once per JVM and returns it; later calls register the same app,
	 * database and plugins again (other tests may have registered their own app or product) and
	 * forget the remembered loader options.
	 */
	public static synchronized MainFrame start() throws Exception {
		if (app != null) {
			MainApp.add(app);
			// the loader options that tests run before this one remembered
			Files.deleteIfExists(dataDir.resolve("settings/Loader/AdvancedOptions.ini"));
			Db.init();
			call("initPluginSystem");
			return app.getWindow().getFrame();
		}

		dataDir = Files.createTempDirectory("qa-gui");
		copyDataFolder(Paths.get("").toAbsolutePath(), dataDir);

		app = new QAMainApp() {
			@Override
			public String _getDataPath() {
				return dataDir + File.separator;
			}
		};
		MainApp.add(app);

		// startGUI without checkWritable, the splash and verifyLicense
		Db.init();
		boolean opened = Db.getInstance()._openDB();
		call("initJide");
		SQTime.setDefaultTimeZone();
		call("initLanguage");
		call("checkSnippets");
		call("initPluginSystem");
		call("initPrograms");
		if (opened)
			Db.getInstance()._closeDB();

		// createMainWindow after its licence check
		EventQueue.invokeAndWait(() -> {
			try {
				call("setLookAndFeel");
				call("startFrame");
				SQGlobalEvents.getInstance().callChangeEvent("ApplicationStart");
				MainApp.getTaskFrame().printTitle();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return app.getWindow().getFrame();
	}

	/** Calls a private no-argument method of QAMainApp on the test app. */
	public static Object call(String method) throws Exception {
		Method m = QAMainApp.class.getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(app);
	}

	/** Waits until the events queued so far on the event thread have run. */
	public static void flushEvents() throws Exception {
		EventQueue.invokeAndWait(() -> {});
	}

	/** What runs write in the data folder; a fresh data folder has none of it. */
	private static final List<String> SKIPPED = List.of("db", "log", "temp", "temp.txt", "updater.log", "internal/compiled", "internal/lastUpdate.txt", "settings/Loader");

	private static void copyDataFolder(Path from, Path to) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files::iterator) {
				Path rel = from.relativize(f);
				if (SKIPPED.stream().anyMatch(p -> rel.startsWith(p)))
					continue;
				if (Files.isDirectory(f))
					Files.createDirectories(to.resolve(rel.toString()));
				else
					Files.copy(f, to.resolve(rel.toString()), StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}
}
