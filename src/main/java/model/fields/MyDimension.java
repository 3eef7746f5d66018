package model.fields;

/** A pair of doubles, width and height (e.g. the extreme RA and Dec of a region). */
public class MyDimension {

	protected double width;
	protected double heigth;

	/**
	 * There is no check, so negative or NaN values are kept as given.
	 */
	public MyDimension(double width, double heigth) {
		this.width = width;
		this.heigth = heigth;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeigth() {
		return heigth;
	}

	public void setHeigth(double heigth) {
		this.heigth = heigth;
	}
}
