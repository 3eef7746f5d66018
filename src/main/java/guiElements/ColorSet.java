/*
 * Shared palette of named AWT colors, where public role constants alias a few private base colors
 * so that several roles share one value.
 */
package guiElements;

import java.awt.Color;

public class ColorSet  {

private static final Color defaultColor = new Color(204, 223, 255);
private static final Color secondaryColor = new Color(0, 153, 230);
/**
 * This has the same RGB as defaultColor, so action buttons, stop buttons, prominent output and
 * default labels all match.
 */
private static final Color prominentColor = new Color(204, 223, 255);
private static final Color alertColor  = Color.yellow;
private static final Color alarmColor = Color.red;

public static final Color defaultLabelColor = defaultColor;
public static final Color secondaryLabelColor = secondaryColor;

public static final Color toolTipColor = new Color(255, 255, 230);
public static final Color helpColor = new Color(250, 250, 240);

public static final Color defaultOutputColor = secondaryLabelColor;
public static final Color statusOutputColor = Color.white;
public static final Color prominentOutputColor = prominentColor;
public static final Color errorMessageColor = alarmColor;
public static final Color warningColor = alertColor;

public static final Color actionButtonColor = prominentColor;
public static final Color stopButtonColor = defaultColor;

public static final Color FixedSQLHeaderColor = secondaryLabelColor;

}
