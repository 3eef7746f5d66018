/*
 * Describes a strided window over list positions, from lowLimit to highLimit inclusive in steps of
 * increment, which ObserVector uses to pick entries.
 */
package model.vector;

import interfaces.ui.AbstractObsView;

import java.io.Serializable;

public class ObsView extends AbstractObsView implements Serializable
{
	protected int lowLimit;
	protected int highLimit;
	protected int increment;
	public ObsView(int lowLimit, int highLimit, int increment)
	{
		this.lowLimit = lowLimit;
		this.highLimit = highLimit;
		this.increment = increment;
	}
	public int getLowLimit()
	{
		return lowLimit;
	}
	public int getHighLimit()
	{
		return highLimit;
	}
	public int getIncrement()
	{
		return increment;
	}
	public boolean equals(ObsView obsView)
	{
		return lowLimit == obsView.getLowLimit() && highLimit == obsView.getHighLimit() && increment == obsView.getIncrement();
	}
	public int getSize()
	{
		// Integer division of the inclusive span, e.g. 0 to 9 step 3 gives 10 / 3 = 3; an
		// increment of zero throws ArithmeticException.
		return (highLimit - lowLimit + 1) / increment;
	}

	static final long serialVersionUID = -8831789937609163539L;

}
