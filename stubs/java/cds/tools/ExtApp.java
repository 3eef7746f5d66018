/*
 * Stand-in for the interface cds.tools.ExtApp of the external sky atlas (an applet the client may
 * load by name to show images). It holds only the methods that ida.ObsCat implements and
 * ida.AladinLauncher calls.
 */
package cds.tools;

import java.io.InputStream;

/** An application that exchanges commands and VOTables with the sky atlas. */
public interface ExtApp {

	/** Runs a script command, answers its output */
	public String execCommand(String command);

	public void loadVOTable(ExtApp app, InputStream in);

	public void selectVOTableObject(String[] ids);

	public void showVOTableObject(String[] ids);
}
