/*
 * Holds the reply to starting a payment: a status code, a message, cashback coin text and a nested
 * PaymentData record. PaymentData holds order, amount, user, channel, theme, website, callback URL
 * and checksum strings. Every field defaults to the empty string, so an unset value reads as ""
 * rather than null.
 */
package com.bralevia.matrubharti.ws.callback;

public class CallbackPaymentInitiate
{
	private int errorcode = 0;
	private String message = "";
	/**
	 * The cashback is kept as text; callers must parse it before using it as a number.
	 */
	private String cashback_coins = "";

	private PaymentData data = new PaymentData();

	public CallbackPaymentInitiate()
	{
		errorcode = 0;
		message = "";
		cashback_coins = "";

		data = new PaymentData();
	}

	public String getCashback_coins()
	{
		return cashback_coins;
	}

	public PaymentData getData()
	{
		return data;
	}

	public int getErrorcode()
	{
		return errorcode;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSuccess()
	{
		return errorcode == 1;
	}

	/**
	 * Overrides the stored code, which directly changes isSuccess: setting 1 makes it true, and
	 * any other value makes it false.
	 */
	public void setErrorcode(int errorcode)
	{
		this.errorcode = errorcode;
	}

	/**
	 * This is a non-static inner class, so each PaymentData belongs to an enclosing
	 * CallbackPaymentInitiate.
	 */
	public class PaymentData
	{
		private String order_id = "";
		private String paid_amount = "";
		private String user_id = "";
		private String user_email = "";
		private String user_phone = "";
		private String channel_id = "";
		private String industry_type_id = "";
		private String mid = "";
		private String theme = "";
		private String website = "";
		/**
		 * There are three separate checksum fields, gen_chksm, ver_chksm and checksum, read by
		 * getGenerateChecksum, getVerifyChecksum and getChecksumHash respectively; none is derived
		 * from another here.
		 */
		private String gen_chksm = "";
		private String ver_chksm = "";
		private String callback_url = "";
		private String checksum = "";

		public PaymentData()
		{
			order_id = "";
			paid_amount = "";
			user_id = "";
			user_email = "";
			user_phone = "";
			channel_id = "";
			industry_type_id = "";
			mid = "";
			theme = "";
			website = "";
			gen_chksm = "";
			ver_chksm = "";
			callback_url = "";
			checksum = "";
		}

		public String getCallbackUrl()
		{
			return callback_url;
		}

		public String getChannelId()
		{
			return channel_id;
		}

		public String getChecksumHash()
		{
			return checksum;
		}

		public String getGenerateChecksum()
		{
			return gen_chksm;
		}

		public String getIndustryTypeId()
		{
			return industry_type_id;
		}

		public String getMID()
		{
			return mid;
		}

		public String getOrderId()
		{
			return order_id;
		}

		public String getPaidAmount()
		{
			return paid_amount;
		}

		public String getTheme()
		{
			return theme;
		}

		public String getUserEmail()
		{
			return user_email;
		}

		public String getUserId()
		{
			return user_id;
		}

		public String getUserPhone()
		{
			return user_phone;
		}

		public String getVerifyChecksum()
		{
			return ver_chksm;
		}

		public String getWebsite()
		{
			return website;
		}
	}
}
