/*
 * Bundles one info reply: a User record, app version data, a maintenance flag, unread counters, a
 * membership plan, a gift, a contest and a video ad. Gson's SerializedName maps the JSON keys
 * membershipData, gift_info and contestData onto these fields. The other fields take their JSON
 * names from the field names. Success is read only from errorcode, so callers should check
 * isSuccess before trusting the rest.
 */
package com.bralevia.matrubharti.bites.callback;

import com.google.gson.annotations.SerializedName;
import com.bralevia.matrubharti.bites.objects.User;
import com.bralevia.matrubharti.objects.AppVersion;
import com.bralevia.matrubharti.objects.ContestModel;
import com.bralevia.matrubharti.vishesh.model.GiftModel;
import com.bralevia.matrubharti.vishesh.model.PlanModel;
import com.bralevia.matrubharti.vishesh.model.VideoAdsModel;

public class CallbackBasicInfo
{
	private int errorcode = 0;
	private boolean is_free_content;
	public String message = "";
	private String vishesh_intro = "";

	@SerializedName(value = "membershipData")
	private PlanModel membershipData;

	private float planMinPrice;

	/**
	 * Stays null when the reply has no gift_info, so callers must null-check getGiftModel.
	 */
	@SerializedName(value = "gift_info")
	private GiftModel giftModel = null;

	@SerializedName(value = "contestData")
	private ContestModel contestModel;

	/**
	 * Starts as an empty User, so getData is non-null unless the reply sends null for data.
	 */
	private User data = new User();
	/**
	 * These counters are public and have no getters, so callers read them directly.
	 */
	public int unreadCount = 0, inbox_unread_count = 0;
	public boolean my_account_update;
	private boolean maintenance = false;
	private AppVersion appVersionData = new AppVersion();

	/**
	 * Has no default, so it is null when the reply omits video_ad.
	 */
	private VideoAdsModel video_ad;

	public AppVersion getAppVersionData()
	{
		return appVersionData;
	}

	public ContestModel getContestModel()
	{
		return contestModel;
	}

	public User getData()
	{
		return data;
	}

	public GiftModel getGiftModel()
	{
		return giftModel;
	}

	public PlanModel getMembershipData()
	{
		return membershipData;
	}

	public float getPlanMinPrice()
	{
		return planMinPrice;
	}

	public VideoAdsModel getVideo_ad()
	{
		return video_ad;
	}

	public String getVishesh_intro()
	{
		return vishesh_intro;
	}

	public boolean isIs_free_content()
	{
		return is_free_content;
	}

	public boolean isMaintenance()
	{
		return maintenance;
	}

	public boolean isMy_account_update()
	{
		return my_account_update;
	}

	public boolean isSuccess()
	{
		// Only 1 is success; 0, the default when errorcode is absent, means failure.
		return errorcode == 1;
	}

	/**
	 * The setters let callers replace parsed values after deserialization.
	 */
	public void setContestModel(ContestModel contestModel)
	{
		this.contestModel = contestModel;
	}

	public void setGiftModel(GiftModel giftModel)
	{
		this.giftModel = giftModel;
	}

	public void setIs_free_content(boolean is_free_content)
	{
		this.is_free_content = is_free_content;
	}

	public void setMembershipData(PlanModel membershipData)
	{
		this.membershipData = membershipData;
	}

	public void setMy_account_update(boolean my_account_update)
	{
		this.my_account_update = my_account_update;
	}

	public void setPlanMinPrice(float planMinPrice)
	{
		this.planMinPrice = planMinPrice;
	}

	public void setVideo_ad(VideoAdsModel video_ad)
	{
		this.video_ad = video_ad;
	}

	public void setVishesh_intro(String vishesh_intro)
	{
		this.vishesh_intro = vishesh_intro;
	}
}
