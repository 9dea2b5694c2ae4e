/*
 * Declares only private message and errorcode fields with no accessors, so no code outside the
 * class reads them through methods.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackShareModel {

	private String message = "";
	private int errorcode = 0;
}
