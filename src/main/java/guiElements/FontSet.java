package guiElements;

import java.awt.Font;

/**
 * Shared fonts, the companion of ColorSet. The launcher calls initialize()
 * before the applet is built; the fonts also exist before that call.
 */
public class FontSet {

	public static Font FIXED;
	public static Font FIXED_SEMIPROMINENT;
	public static Font SMALL;
	public static Font MSMALL;
	public static Font MEDIUM;
	public static Font SEMIPROMINENT;
	public static Font PROMINENT;

	static {
		// Built when the class loads, so the fields are never null even if initialize() is never
		// called.
		createFonts();
	}

	public FontSet() {
	}

	/**
	 * (Re)creates the fonts.
	 */
	public void initialize() {
		// New Font objects replace the fields; components already given the old ones keep them.
		createFonts();
	}

	private static void createFonts() {
		FIXED = new Font("Monospaced", Font.PLAIN, 12);
		FIXED_SEMIPROMINENT = new Font("Monospaced", Font.BOLD, 12);
		SMALL = new Font("SansSerif", Font.PLAIN, 10);
		MSMALL = new Font("SansSerif", Font.PLAIN, 11);
		MEDIUM = new Font("SansSerif", Font.PLAIN, 12);
		SEMIPROMINENT = new Font("SansSerif", Font.BOLD, 12);
		PROMINENT = new Font("SansSerif", Font.BOLD, 14);
	}
}
