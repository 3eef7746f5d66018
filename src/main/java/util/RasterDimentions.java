package util;

/** The dimensions of a raster: m by n points, dm and dn arcseconds apart. */
public class RasterDimentions {

	public int m;
	public int n;
	public int dm;
	public int dn;

	/**
	 * The counts come first and then the spacings, in the same order as the fields. Nothing here
	 * checks them.
	 */
	public RasterDimentions(int m, int n, int dm, int dn) {
		this.m = m;
		this.n = n;
		this.dm = dm;
		this.dn = dn;
	}
}
