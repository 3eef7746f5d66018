/*
 * Stand-in for com.apple.mrj.MRJFileUtils of Apple's old Mac OS Java runtime (MRJ), which ida.ObsCat
 * uses to open a URL in the browser when it runs in MRJ. Here the URL is handed to the desktop's
 * browser, or printed when there is none.
 */
package com.apple.mrj;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

public class MRJFileUtils {

	public void openURL(String url) throws IOException {
		if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Desktop.getDesktop().browse(URI.create(url));
		}
		else {
			System.out.println("Open URL: " + url);
		}
	}
}
