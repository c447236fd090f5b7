package com.sysarex.core.update;

import com.sysarex.core.compilation.SQStructure;
import com.sysarex.lib.app.MainApp;
import com.sysarex.lib.language.L;
import com.sysarex.lib.scripter.ProgramInterface;
import com.sysarex.lib.scripter.ProgramMethodDoesntExistException;
import com.sysarex.lib.utils.SQUtils;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * The "PluginManager" program. displayUpdates shows the update installed last, whose name the
 * application wrote to the last-update file before it started the updater.
 */
public class PluginManagerProgram implements ProgramInterface {

	@Override
	public Object call(String methodName, Object param) throws Exception {
		if (!methodName.equals("displayUpdates")) {
			throw new ProgramMethodDoesntExistException(methodName);
		}

		String updateName = SQUtils.fileToString(new File(SQStructure.LAST_UPDATE_PATH)).trim();
		JOptionPane.showMessageDialog(MainApp.getFrame(), String.format(L.t("Update %s was installed."), updateName), L.t("Installed updates"),
				JOptionPane.INFORMATION_MESSAGE);
		return null;
	}
}
