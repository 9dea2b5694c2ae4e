package com.bralevia.matrubharti.bites.callback;

import com.bralevia.matrubharti.bites.objects.CouponModel;

/**
 * Response of M.callApplyCoupon: whether the coupon applies to the chosen plan, the server's
 * message, and the coupon with its discount.
 */
public class CallbackCoupon
{
	/**
	 * These defaults stand when the response leaves a field out, so a missing flag reads as
	 * failure.
	 */
	private boolean success = false;
	private String message = "";
	private CouponModel data;

	public boolean isSuccess()
	{
		return success;
	}

	public String getMessage()
	{
		return message;
	}

	public CouponModel getData()
	{
		return data;
	}
}
