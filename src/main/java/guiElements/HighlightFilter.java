/*
 * Scales each pixel's red, green and blue toward white (brighter) or toward black by a percentage
 * and keeps alpha; since the result ignores x and y, the filter can be applied to an index color
 * model's palette directly.
 */
package guiElements;

import java.awt.image.RGBImageFilter;

public class HighlightFilter extends RGBImageFilter {
    boolean brighter;
    int percent;

    public HighlightFilter(boolean brighter, int percent) {
	this.brighter = brighter;
	this.percent = percent;
	canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
	int r = (rgb >> 16) & 0xFF;
	int g = (rgb >>  8) & 0xFF;
	int b = (rgb >>  0) & 0xFF;
	if (brighter) {
	    // With percent 40, a channel of 100 becomes 255 - (155 * 60) / 100 = 162.
	    r = (255 - (((255 - r) * (100 - percent)) / 100));
	    g = (255 - (((255 - g) * (100 - percent)) / 100));
	    b = (255 - (((255 - b) * (100 - percent)) / 100));
	} else {
	    r = (r * (100 - percent)) / 100;
	    g = (g * (100 - percent)) / 100;
	    b = (b * (100 - percent)) / 100;
	}
	if (r < 0) r = 0;
	if (r > 255) r = 255;
	if (g < 0) g = 0;
	if (g > 255) g = 255;
	if (b < 0) b = 0;
	if (b > 255) b = 255;
	return (rgb & 0xFF000000) | (r << 16) | (g << 8) | (b << 0);
    }
}
