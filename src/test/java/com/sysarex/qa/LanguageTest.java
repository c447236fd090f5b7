/*
 * Writes a language file into the temp data folder's lang/, makes it the stored language and
 * reruns initLanguage, then checks that L.t translates its keys and falls back for the rest. The
 * View menu is rebuilt on a fresh menu bar on the event thread to read the language submenu, after
 * which the shown bar is put back. The finally block deletes the file, restores the stored
 * language and reruns initLanguage, so later tests see the old language again.
 */
package com.sysarex.qa;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/**
 * A language file put in the data folder's lang/ is listed in View > Language, and once it is the
 * stored language, the next start's initLanguage makes L.t translate its texts.
 */
class LanguageTest {

	@Test
	void languageFileIsListedAndTranslates() throws Exception {
		MainFrame frame = GuiTestSupport.start();
		File file = new File(GuiTestSupport.dataDir.toFile(), "lang" + File.separator + "Testish.lang");
		file.getParentFile().mkdirs();
		// One key=translation pair per line; the key may hold spaces and a %s, which must come
		// back unchanged in the translation.
		SQUtils.stringToFile(file, "# test language\nFile=Soubor\nLanguage=Jazyk\n\nSelected language is %s.=Zvolen jazyk %s.\n");
		String stored = MainApp.getDb().getSetting("language");

		try {
			MainApp.getDb().setSetting("language", "Testish");
			GuiTestSupport.call("initLanguage");

			assertEquals("Soubor", L.t("File"));
			assertEquals("Zvolen jazyk %s.", L.t("Selected language is %s."));
			// Exit has no line in the file, so L.t is expected to return the key itself.
			assertEquals("Exit", L.t("Exit"));

			List<String> items = new ArrayList<>();
			GuiTestSupport.flushEvents();
			java.awt.EventQueue.invokeAndWait(() -> {
				try {
					// MainFrame.initMenu on a fresh menu bar, as the next start builds it
					Field bar = frame.getClass().getSuperclass().getDeclaredField("menuBar");
					bar.setAccessible(true);
					JMenuBar shown = (JMenuBar) bar.get(frame);
					bar.set(frame, new JMenuBar());
					Method initMenu = MainFrame.class.getDeclaredMethod("initMenu");
					initMenu.setAccessible(true);
					initMenu.invoke(frame);
					JMenu language = (JMenu) SQUtils.getMenuByName((JMenuBar) bar.get(frame), "View").getItem(0);
					for (int i = 0; i < language.getItemCount(); i++)
						items.add(language.getItem(i).getText());
					assertEquals("Jazyk", language.getText());
					// The window's own bar goes back, so later tests find the menus that are
					// actually shown.
					bar.set(frame, shown);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			assertTrue(items.contains("Testish"), items.toString());
		} finally {
			file.delete();
			// With no stored language before the test, English is written back.
			if (stored == null) MainApp.getDb().setSetting("language", "English");
			else MainApp.getDb().setSetting("language", stored);
			GuiTestSupport.call("initLanguage");
		}
	}
}
