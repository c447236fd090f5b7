package de.javasoft.plaf.synthetica;

/**
 * Stand-in for Synthetica's AluOxide theme (commercial, not on Maven Central), loaded by name in
 * QAMainApp.setLookAndFeel. Its toString holds the class name, so MainFrame finds "AluOxide" in it.
 */
public class SyntheticaAluOxideLookAndFeel extends SyntheticaLookAndFeel {
}
