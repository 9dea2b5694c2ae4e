/*
 * Formats chart values with thousands grouping and a fixed number of fraction digits, rebuilding
 * its pattern whenever that count changes.
 */
package app.chart.format;

import java.text.DecimalFormat;

public class DecimalFormatter extends ValueFormatter
{
	protected DecimalFormat format;

	public DecimalFormatter(int decimalPlaces)
	{
		setDecimalPlaces(decimalPlaces);
	}

	@Override
	public String format(float value)
	{
		return format.format(value);
	}

	/**
	 * With 2 places the pattern becomes ###,###,###,##0.00, so 1234.5 prints 1,234.50; a count of
	 * 0 or less adds no fraction part.
	 */
	public void setDecimalPlaces(int decimalPlaces)
	{
		StringBuffer b = new StringBuffer();
		for(int i=0; i<decimalPlaces; i++) {
			if (i == 0) b.append(".");
			b.append("0");
		}

		format = new DecimalFormat("###,###,###,##0" + b.toString());
	}
}
