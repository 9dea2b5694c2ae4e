/*
 * Pairs a series id with the BooksSeries entry that comes next in it; nextBook stays null and
 * series_id 0 until their setters run.
 */
package com.bralevia.matrubharti.objects;

public class SeriesNextData
{

    private BooksSeries nextBook;
    private long series_id;


    public BooksSeries getNextBook()
    {
        return nextBook;
    }

    public long getSeries_id()
    {
        return series_id;
    }

    public void setNextBook(BooksSeries aBooksSeries)
    {
        nextBook = aBooksSeries;
    }

    public void setSeries_id(long aSeries_id)
    {
        series_id = aSeries_id;
    }

}
