/*
 * Builds one rating card from values gathered through a chained Builder and appends it to a
 * LinearLayoutCompat. The setters only store fields; attachTo reads them all when it runs, so it
 * must come after them, and one builder can attach several cards. attachTo inflates the card,
 * loads a circle-cropped profile image with Glide, and fills the name, stars, reformatted date and
 * a combined title and description line. It then wires the click listener: to an edit button when
 * userId matches the signed-in user from UserPrefs, otherwise to the image, stars and name.
 */
package app.ratings;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.DateFormatUtils;
import com.bralevia.matrubharti.common.UserPrefs;
import com.bralevia.matrubharti.common.Utils;

public class RatingCardBuilder {

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private final Context context;
        /**
         * Created once per builder from the same context; read in attachTo to get the current user
         * id.
         */
        private UserPrefs session;
        private MessageHelper nameFormatter;
        private float rating;
        private String date;
        private String title;
        private String description;
        private String raterName;
        /**
         * Only the value 1 has an effect: it adds a small verified badge to the name.
         */
        private int styleType;
        private String imageUrl;
        private View.OnClickListener clickListener;
        /**
         * Compared with the session's user id in attachTo to decide whether the edit button shows.
         */
        private long userId=0l;


        /**
         * Package-private, so callers outside the package go through builder(context).
         */
        Builder(Context context) {
            this.context = context;
            this.session = new UserPrefs(context);
            this.nameFormatter = new MessageHelper(context);
        }

        public Builder setRaterName(String name) {
            this.raterName = name;
            return this;
        }

        public Builder setImageUrl(String url) {
            this.imageUrl = url;
            return this;
        }

        public Builder setStyleType(int type) {
            this.styleType = type;
            return this;
        }



        /**
         * Sets rating and returns builder
         *
         * @param rating is rating value
         * @return Builder {RatingCardBuilder}
         */
        public Builder setRating(float rating) {
            this.rating = rating;
            return this;
        }

        /**
         * Sets Date and returns builder
         *
         * @param date is rating date
         * @return Builder {RatingCardBuilder}
         */
        public Builder setDate(String date) {
            this.date = date;
            return this;
        }

        /**
         * Sets Title and returns builder
         *
         * @param title {string} for rating
         * @return Builder {RatingCardBuilder}
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Sets Description and returns builder
         *
         * @param description {string} for rating
         * @return Builder {RatingCardBuilder}
         */
        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setClickListener(View.OnClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setUserId(long userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Attach rating view with its properties and add to {LinearLayoutCompat}
         */
        public void attachTo(LinearLayoutCompat viewGroup) {

            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Inflated against the group so it gets matching layout params, but not attached until
            // the end of attachTo.
            View customView = layoutInflater.inflate(R.layout.item_rating_view, viewGroup, false);

            AppCompatImageView ivProfile = customView.findViewById(R.id.ratingUserImage);
            // The placeholder is shown while the image loads and if it fails; with no usable URL,
            // the placeholder itself goes through Glide so it gets the same circle crop.
            if (Utils.isFilled(imageUrl)) {
                Glide.with(context).load(imageUrl)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().error(R.drawable.ic_placeholder_user_round).placeholder(R.drawable
                                .ic_placeholder_user_round))
                        .into(ivProfile);
            } else {
                Glide.with(context).load(R.drawable.ic_placeholder_user_round)
                        .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().error(R.drawable.ic_placeholder_user_round).placeholder(R.drawable
                                .ic_placeholder_user_round))
                        .into(ivProfile);
            }

            AppCompatTextView tvName = customView.findViewById(R.id.tvRaterName);
            tvName.setText(raterName);
            if(styleType == 1)
                nameFormatter.addVerifiedBadgeSmall(tvName);

            AppCompatRatingBar rbRatingBar = customView.findViewById(R.id.rbRatingBar);
            rbRatingBar.setRating(rating);
            AppCompatTextView tvRatingDate=customView.findViewById(R.id.ratingtvdate);
            // The date is expected as "yyyy-MM-dd HH:mm:ss" and shown as day, short month and
            // year.
            String dateTime=DateFormatUtils.convertDate(date,"yyyy-MM-dd HH:mm:ss","dd MMM, yyyy");

            tvRatingDate.setText(dateTime);

            AppCompatTextView tvTitle = customView.findViewById(R.id.tvTitleDesc);
            // The line is hidden only when neither text is filled; otherwise the description is
            // shown in gray after the title. Example: "Great" and "Loved it" give "Great <font
            // color='#868686'>Loved it</font>". Both strings are inserted as given, so markup
            // inside them is parsed as HTML too.
            if (!Utils.isFilled(title) && !Utils.isFilled(description)) {
                tvTitle.setVisibility(View.GONE);
            } else {
                String tText;

                if (Utils.isBlank(description))
                    tText = title;
                else if (Utils.isBlank(title))
                    tText = "<font color='#868686'>" + description + "</font>";
                else
                    tText = title + " <font color='#868686'>" + description + "</font>";

                tvTitle.setText(Html.fromHtml(tText));



            }


      // With no listener, nothing is clickable and the edit button keeps its layout default
      // visibility.
      if(clickListener != null){
            AppCompatImageView ivEdit = customView.findViewById(R.id.btnEdit);
                // The author of the rating gets only the edit button; for anyone else the button
                // is hidden and the listener goes on the image, stars and name.
                if(userId == session.getUserId()){
                    ivEdit.setVisibility(View.VISIBLE);
                    ivEdit.setOnClickListener(clickListener);
                } else{
                   ivEdit.setVisibility(View.GONE);
                    ivProfile.setOnClickListener(clickListener);
                    rbRatingBar.setOnClickListener(clickListener);
                    tvName.setOnClickListener(clickListener);
                }
      }



            // The card is added after any existing children of the group.
            viewGroup.addView(customView);

        }
    }
}
