/*
 * getSaveCfgFileName builds a new time-stamped path for an array's saved configuration.
 * deleteCfgFiles prunes older files, matching them by the WWN line written inside each file rather
 * than by the file name, so files written before the array was renamed still match. Both methods
 * read the directory from the system property on every call, so changing the property affects the
 * next call.
 */
package com.dalritra.devicemgt;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

/**
 * Names and removes saved configuration files. They are kept in the directory of system property
 * devicemgt.savecfg.dir (the user's home by default) as {@code <array>_<yyyyMMdd_HHmmss>.cfg}.
 */
public class SaveConfigUtils {
	/**
	 * Eight date digits, an underscore, six time digits and ".cfg" make 19 characters, and the
	 * sort in deleteCfgFiles relies on that length.
	 */
	private static final String STAMP = "\\d{8}_\\d{6}\\.cfg";

	private static File getSaveCfgDir() {
		return new File(System.getProperty("devicemgt.savecfg.dir", System.getProperty("user.home")));
	}

	/**
	 * A new file name for the array's configuration; creates the directory if needed.
	 */
	public static String getSaveCfgFileName(String arrayName, Logger log) {
		File dir = getSaveCfgDir();
		// A failed mkdirs is only logged, and the name is still returned.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			log.log(Level.WARNING, "Cannot create directory " + dir);
		}
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		// Every character other than a letter, digit, dot or hyphen becomes "_", so "Array 1/a"
		// becomes "Array_1_a". Two names can therefore map to the same file, and two calls within
		// one second give the same path.
		return new File(dir, arrayName.replaceAll("[^A-Za-z0-9.-]", "_") + "_" + stamp + ".cfg").getPath();
	}

	/**
	 * Deletes the saved configuration files of the array with the given WWN, whatever name the
	 * array had when each was written (see namesWwn); unless all is set, the newest stays.
	 */
	public static void deleteCfgFiles(String wwn, boolean all, Logger log) {
		// Thanks to the short-circuit, a file's contents are read only when its name ends in a
		// stamp.
		File[] files = getSaveCfgDir().listFiles((dir, name) -> name.matches(".*_" + STAMP) && namesWwn(new File(dir, name), wwn));
		// listFiles returns null when the directory is missing or cannot be read.
		if (files == null) {
			return;
		}
		// oldest first, by the time stamp that ends each name
		Arrays.sort(files, Comparator.comparing((File f) -> f.getName().substring(f.getName().length() - 19)));
		// Keeping 1 leaves the last entry of the sorted array, the newest file. When nothing
		// matches, the loop never runs.
		int keep = all ? 0 : 1;
		for (int i = 0; i < files.length - keep; i++) {
			if (!files[i].delete()) {
				log.log(Level.INFO, "Failed to delete file " + files[i]);
			}
		}
	}

	/**
	 * Whether the file has the array line that SaveConfig writes, "array ... wwn=&lt;WWN&gt;", for wwn.
	 */
	private static boolean namesWwn(File f, String wwn) {
		try (Stream<String> lines = Files.lines(f.toPath(), Charset.defaultCharset())) {
			// The WWN must match exactly, colons and case included, as it was written into the
			// file.
			return lines.anyMatch(l -> l.startsWith("array ") && l.endsWith(" wwn=" + wwn));
		} catch (IOException | UncheckedIOException e) {
			// An unreadable file counts as not matching, so it is never deleted.
			// UncheckedIOException covers read errors that the line stream raises while it is
			// being consumed.
			return false;
		}
	}
}
