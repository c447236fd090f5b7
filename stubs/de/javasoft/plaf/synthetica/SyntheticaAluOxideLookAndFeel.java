package de.javasoft.plaf.synthetica;

/**
 * Stand-in for Synthetica's AluOxide theme (commercial, not on Maven Central), loaded by name in
 * QAMainApp.setLookAndFeel. Its name and toString hold "AluOxide", which MainFrame tests.
 */
public class SyntheticaAluOxideLookAndFeel extends SyntheticaLookAndFeel {

	@Override
	public String getName() {
		return "Synthetica AluOxide Look and Feel";
	}

	@Override
	public String getID() {
		return "SyntheticaAluOxideLookAndFeel";
	}
}
