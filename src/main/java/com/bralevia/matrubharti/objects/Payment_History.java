/*
 * Plain payment record whose fields are public and mostly strings.
 */
package com.bralevia.matrubharti.objects;

public class Payment_History {
	public String payment_start_date,payment_end_date,payment_status,paid_amount,title,payment_for,payment_mode,response_msg,ebook_id;
	public int order_id,payment_id;
}
