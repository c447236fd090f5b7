/*
 * compile gathers every .java file under the snippets folder and compiles each in its own compiler
 * run into the compiled folder. It then loads every top-level class found there through a new
 * class loader and registers the concrete StatValue and DatabankColumn subclasses. Names of
 * sources that fail collect in uncompiled, which findUncompiledSnippetsList logs and returns.
 */
package com.sysarex.core.compilation;

import com.sysarex.core.databanks.DatabankColumns;
import com.sysarex.lib.databank.DatabankColumn;
import com.sysarex.lib.results.StatValue;
import com.sysarex.lib.results.StatValues;

import java.io.File;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Compiles the user snippet sources (SQStructure.SNIPPETS_DIR_PATH) one by one with the JDK's
 * compiler into SQStructure.COMPILED_DIR_PATH, then registers the stat values (StatValues) and
 * databank columns (DatabankColumns) among the compiled classes. A source that fails to compile
 * is logged with the compiler's messages and the others still load.
 */
public class CompilerBulk {

	public static final Logger Log = LoggerFactory.getLogger("CompilerBulk");

	/**
	 * Filled by compile and not cleared between calls.
	 */
	private final ArrayList<String> uncompiled = new ArrayList<String>();

	public void compile() {
		ArrayList<File> sources = new ArrayList<File>();
		findFiles(new File(SQStructure.SNIPPETS_DIR_PATH), ".java", sources);
		// With no sources it returns before registerCompiled, so classes already in the compiled
		// folder are not loaded.
		if (sources.isEmpty()) return;

		// Null when the running Java has no compiler; each source is then listed as uncompiled,
		// yet registerCompiled still runs.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		File outDir = new File(SQStructure.COMPILED_DIR_PATH);
		outDir.mkdirs();
		// the program's own classes, also when they come from a jar named only in a manifest
		String classPath = outDir.getAbsolutePath() + File.pathSeparator + System.getProperty("java.class.path");
		try {
			// Adds the folder or jar that holds StatValue; on failure it is only logged and the
			// class path stays as built above.
			classPath += File.pathSeparator + new File(StatValue.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		} catch (Exception e) {
			Log.error("Exc.", e);
		}

		for (File source : sources) {
			if (compiler == null) {
				Log.error("Snippet '" + source.getName() + "' not compiled: no Java compiler available (run the program with a JDK)");
				uncompiled.add(source.getName());
				continue;
			}
			ByteArrayOutputStream messages = new ByteArrayOutputStream();
			// outDir is on the class path, so a snippet can use classes compiled by an earlier run
			// of this loop.
			List<String> args = Arrays.asList("-nowarn", "-encoding", "UTF-8", "-d", outDir.getAbsolutePath(), "-cp", classPath, source.getAbsolutePath());
			// A non-zero result means failure; the compiler's output and error text both go to the
			// one buffer that is logged.
			if (compiler.run(null, messages, messages, args.toArray(new String[0])) != 0) {
				Log.error("Snippet '" + source.getName() + "' failed to compile:\n" + messages);
				uncompiled.add(source.getName());
			}
		}

		registerCompiled(outDir);
	}

	private void registerCompiled(File outDir) {
		ArrayList<File> classFiles = new ArrayList<File>();
		findFiles(outDir, ".class", classFiles);
		try {
			// Parented to StatValue's loader, so the isAssignableFrom checks below compare against
			// the program's own StatValue and DatabankColumn.
			URLClassLoader loader = new URLClassLoader(new URL[] { outDir.toURI().toURL() }, StatValue.class.getClassLoader());
			for (File classFile : classFiles) {
				// For outDir/pkg/MyStat.class this gives "pkg/MyStat.class", turned below into
				// "pkg.MyStat".
				String path = outDir.toURI().relativize(classFile.toURI()).getPath();
				// Nested and anonymous classes, whose file names hold '$', are skipped.
				if (path.contains("$")) continue;
				String className = path.substring(0, path.length() - ".class".length()).replace('/', '.');
				try {
					Class<?> c = loader.loadClass(className);
					// Abstract classes and interfaces cannot be instantiated, so they are skipped.
					if (Modifier.isAbstract(c.getModifiers())) continue;
					if (StatValue.class.isAssignableFrom(c)) {
						StatValues.getInstance().add(c.asSubclass(StatValue.class));
						Log.info("Stat value snippet registered: " + className);
					}
					else if (DatabankColumn.class.isAssignableFrom(c)) {
						// Needs a public no-argument constructor; a column whose name is already
						// listed replaces that column.
						DatabankColumns.getInstance().add((DatabankColumn) c.getDeclaredConstructor().newInstance());
						Log.info("Databank column snippet registered: " + className);
					}
				} catch (Throwable e) {
					Log.error("Snippet class '" + className + "' cannot be registered", e);
				}
			}
		} catch (Exception e) {
			Log.error("Exc.", e);
		}
	}

	/** Names of the snippet sources that did not compile, also written to the log. */
	public ArrayList<String> findUncompiledSnippetsList() {
		if (!uncompiled.isEmpty()) {
			Log.warn("Uncompiled snippets: " + String.join(", ", uncompiled));
		}
		return uncompiled;
	}

	private void findFiles(File dir, String extension, ArrayList<File> found) {
		File[] children = dir.listFiles();
		// listFiles returns null when dir is missing or not a directory, which ends that branch.
		if (children == null) return;
		for (File child : children) {
			if (child.isDirectory()) findFiles(child, extension, found);
			else if (child.getName().endsWith(extension)) found.add(child);
		}
	}
}
