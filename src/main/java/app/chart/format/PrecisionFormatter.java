/*
 * Formats values with grouping and a fraction-digit count that is fixed at construction and can be
 * read back with getDecimalPlaces.
 */
package app.chart.format;

import java.text.DecimalFormat;

public class PrecisionFormatter extends ValueFormatter
{
	protected DecimalFormat format;
	protected int decimalPlaces;

	public PrecisionFormatter(int decimalPlaces)
	{
		this.decimalPlaces = decimalPlaces;

		// Builds the fraction suffix: 3 places gives .000, while 0 or a negative count adds
		// nothing, so values print as whole numbers.
		StringBuffer b = new StringBuffer();
		for(int i=0; i<decimalPlaces; i++)
		{
			if(i==0) b.append(".");
			b.append("0");
		}

		format = new DecimalFormat("###,###,###,##0" + b.toString());
	}

	@Override
	public String format(float value)
	{
		return format.format(value);
	}

	public int getDecimalPlaces()
	{
		return decimalPlaces;
	}
}
