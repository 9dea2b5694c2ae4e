/*
 * Bundles the startup payload into one object. It holds a status code and a maintenance flag, a
 * user profile, subscription details, default settings, app version data and two ad banners. It
 * also holds unread counters, book and story carousels and a banner list. UserInfo,
 * SubscriptionInfo and Settings are non-static inner classes, so they exist only alongside an
 * enclosing instance. Every object and list field starts non-null, so getters such as
 * getUserInfo().getName() can be chained as long as nothing overwrites those fields with null.
 */
package com.bralevia.matrubharti.ws.callback;

import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.AdsBanner;
import com.bralevia.matrubharti.objects.AppVersion;
import com.bralevia.matrubharti.objects.Banners;
import com.bralevia.matrubharti.objects.Carosuel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CallbackInitialData implements Serializable {
    private int errorcode = 0;
    /**
     * This flag is independent of errorcode: a reply can report success and maintenance at once,
     * so the two must be read separately.
     */
    private boolean maintenance = false;
    private String message = "";

    private UserInfo user_info = new UserInfo();

    private SubscriptionInfo subscription_info = new SubscriptionInfo();
    private boolean isHavingBook = false;
    private Settings default_settings = new Settings();

    private AppVersion appVersionData = new AppVersion();
    private AdsBanner adsBanner = new AdsBanner();
    private AdsBanner sub_banner = new AdsBanner();
    /**
     * This field has no initializer and the constructor does not reset it; as an int it still
     * starts at 0 by Java default.
     */
    private int unread_count;
    private int inbox_unread_count = 0;
    private List<Carosuel> bookCarosuel = new ArrayList<>();
    private List<Carosuel> storyCarosuel = new ArrayList<>();

    private List<Banners> banners = new ArrayList<>();

    /**
     * Field initializers have already run when this body executes, so these reassignments only
     * swap in fresh, equal defaults; the carousels, banners and unread_count keep their declared
     * values.
     */
    public CallbackInitialData() {
        errorcode = 0;
        maintenance = false;
        message = "";

        user_info = new UserInfo();

        subscription_info = new SubscriptionInfo();
        isHavingBook = false;
        default_settings = new Settings();

        appVersionData = new AppVersion();
        adsBanner = new AdsBanner();
        sub_banner = new AdsBanner();
        inbox_unread_count = 0;
    }

    public AdsBanner getAdsBanner() {
        return adsBanner;
    }

    public AppVersion getAppVersionData() {
        return appVersionData;
    }

    public List<Banners> getBanners() {
        return banners;
    }

    public List<Carosuel> getBookCarosuel() {
        return bookCarosuel;
    }

    public Settings getDefaultSettings() {
        return default_settings;
    }

    public int getInbox_unread_count() {
        return inbox_unread_count;
    }

    public String getMessage() {
        return message;
    }

    public List<Carosuel> getStoryCarosuel() {
        return storyCarosuel;
    }

    public AdsBanner getSub_banner() {
        return sub_banner;
    }

    public SubscriptionInfo getSubscriptionInfo() {
        return subscription_info;
    }

    public int getUnread_count() {
        return unread_count;
    }

    public UserInfo getUserInfo() {
        return user_info;
    }

    public boolean isMaintenance() {
        return maintenance;
    }

    public boolean isPaidHavingBook() {
        return isHavingBook;
    }

    /**
     * True only for errorcode 1; 0, the default, means failure.
     */
    public boolean isSuccess() {
        return errorcode == 1;
    }

    public void setInbox_unread_count(int inbox_unread_count) {
        this.inbox_unread_count = inbox_unread_count;
    }

    public class Settings {
        private int ads_interval = 0;
        /**
         * This flag defaults to true, unlike the other flags here, so premium reads as enabled
         * unless something overwrites it.
         */
        private boolean premium_enable = true;

        public Settings() {
            ads_interval = 0;
        }

        public int getAdsInterval() {
            return ads_interval;
        }

        public boolean isPremium_enable() {
            return premium_enable;
        }
    }

    public class SubscriptionInfo {
        private String sub_end_date = "";
        private int days_left = 0;
        /**
         * This field is public with no getter, so it is read and written directly.
         */
        public boolean show_renew = false;

        public SubscriptionInfo() {
            sub_end_date = "";
            days_left = 0;
            show_renew = false;
        }

        public int getDaysLeft() {
            return days_left;
        }

        public String getEndDate() {
            return sub_end_date;
        }
    }

    public class UserInfo {
        private long user_id = 0;
        private String user_name = "";
        private String user_email = "";
        private String user_phone = "";

        private String languages = "";

        /**
         * The coins are a boxed Float, so setUserCoins can store null, and a caller that unboxes
         * getUserCoins() would then get a NullPointerException.
         */
        private Float user_coins = Float.valueOf(0);

        private String photo_link = "";
        /**
         * The constructor does not reset user_photo or author_id, but they keep their declared
         * defaults of "" and 0.
         */
        private String user_photo = "";
        private int user_type = 0;
        private String user_status = "";

        private String upgrade_to_free = "";

        private String fav_category = "";
        private long author_id = 0;

        public UserInfo() {
            user_id = 0;
            user_name = "";
            user_email = "";
            user_phone = "";

            languages = "";

            user_coins = Float.valueOf(0);

            photo_link = "";

            user_type = 0;
            user_status = "";

            upgrade_to_free = "";

            fav_category = "";
        }

        public long getAuthor_id() {
            return author_id;
        }

        public String getEmail() {
            return user_email;
        }

        public String getFavCategory() {
            return fav_category;
        }

        public long getId() {
            return user_id;
        }

        public String getLanguages() {
            return languages;
        }

        public String getMobile() {
            return user_phone;
        }

        public String getName() {
            return user_name;
        }

        public String getPhotoLink() {
            return photo_link;
        }

        public String getUpgradeToFree() {
            return upgrade_to_free;
        }

        public Float getUserCoins() {
            return user_coins;
        }

        public int getUserType() {
            return user_type;
        }

        public String getUser_photo() {
            return user_photo;
        }

        /**
         * Requires Utils.isFilled to accept the status and a case-insensitive match with "Active":
         * "ACTIVE" gives true, while "Inactive" or "Active " gives false.
         */
        public boolean isActive() {
            return Utils.isFilled(user_status) && user_status.equalsIgnoreCase("Active");
        }

        public void setAuthor_id(long author_id) {
            this.author_id = author_id;
        }

        public void setUserCoins(Float user_coins) {
            this.user_coins = user_coins;
        }
    }
}
