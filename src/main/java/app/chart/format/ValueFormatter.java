/*
 * Base formatter whose entry, highlight and entry-value methods all pass only a float to format,
 * so overriding that one method changes every label.
 */
package app.chart.format;

import app.chart.data.ChartEntry;
import app.chart.data.EntryValue;
import app.chart.highlight.HighlightInfo;

/**
 * Base class that turns chart values into display text.
 */
public abstract class ValueFormatter
{
	/**
	 * The default uses Java's float text form, so 1234.5f prints 1234.5 with no grouping.
	 */
	public String format(float value)
	{
		return String.valueOf(value);
	}

	public String formatEntry(EntryValue barVal)
	{
		return format(barVal.getValue());
	}

	public String formatHighlight(float value, HighlightInfo highlight)
	{
		return format(value);
	}

	public String formatEntryObject(ChartEntry ce)
	{
		return format(ce.getValue());
	}

	public String formatEntryValue(float value, EntryValue entryValue)
	{
		return format(value);
	}
}
