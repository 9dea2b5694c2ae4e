/*
 * Holds a list of BooksSeries in the public data field, with a count and a message. It implements
 * Serializable, so it can be passed where Java serialization is expected, and isSuccess is true
 * only for errorcode 1.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.objects.BooksSeries;

import java.io.Serializable;
import java.util.ArrayList;

public class CallbackSeriesDetailsWS implements Serializable{
    private int errorcode = 0;
	private String message = "";
	public ArrayList<BooksSeries> data;
	private int count = 0;

    public int getCount() {
		return count;
	}


    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return (errorcode == 1 ? true : false);
    }
}
