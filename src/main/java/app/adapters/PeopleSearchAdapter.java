/*
 * Shows people search results as rows with the user's name, an optional verified badge and a round
 * photo loaded with Glide. Each bind looks up the model through the holder's adapter position,
 * fills the views and attaches a new click listener that passes that model to the listener from
 * setOnPeopleClickListener. A MessageHelper built from the adapter's Context adds the badge to the
 * name text.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.ImageOptions;
import com.bralevia.matrubharti.common.MessageHelper;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.PeopleSearchModel;

import java.util.List;

public class PeopleSearchAdapter extends RecyclerView.Adapter<PeopleSearchAdapter.PeopleViewHolder>{

  private List<PeopleSearchModel> people;
  private OnPeopleClickListener peopleListener;
  private Context context;
  /**
   * Built once in the constructor and reused for every row's badge.
   */
  private MessageHelper verifiedHelper;

  public PeopleSearchAdapter(Context context,List<PeopleSearchModel> peopleList) {
    this.context = context;
    this.people = peopleList;
    this.verifiedHelper = new MessageHelper(context);
  }

  @Override public int getItemCount() {
    return people.size();
  }


  @Override public void onBindViewHolder(PeopleViewHolder holder, int position) {
    // The model is looked up through holder.getAdapterPosition() instead of the position
    // parameter, and this same object is captured by the click listener below.
    PeopleSearchModel book = people.get(holder.getAdapterPosition());

    holder.nameText.setText(book.getUserName());
    // Only a flag value of exactly 1 counts as verified and adds the badge.
    if(book.getUser_is_verified() == 1){
      verifiedHelper.addVerifiedBadge(holder.nameText);
    }
    try {
      // A missing or empty photo URL shows the round user placeholder, and the circle options
      // apply only to a real photo. Exceptions from these Glide calls are caught and printed, so
      // the bind still finishes.
      if (Utils.isFilled(book.getUserPhoto())) {
        Glide.with(context).load(book.getUserPhoto()).apply(ImageOptions.circleOptions).into(holder.photoView);
      } else {
        Glide.with(context).load(R.drawable.ic_placeholder_user_round).into(holder.photoView);
      }
    }catch (Exception e){e.printStackTrace();}

    // Each bind replaces the previous listener, so a recycled row reports the person it now shows.
    // peopleListener is called without a null check, so setOnPeopleClickListener has to be called
    // before any row is tapped.
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        peopleListener.onPeopleClick(book);
      }
    });
  }

  @Override public PeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    View layoutView;

    layoutView = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.people_search_item_view, parent, false);
    return new PeopleViewHolder(layoutView);
  }


  public void setOnPeopleClickListener(OnPeopleClickListener listener) {
    peopleListener = listener;
  }

  public interface OnPeopleClickListener {
    /**Called when a person item is clicked*/
    void onPeopleClick(PeopleSearchModel book);
  }

  public static class PeopleViewHolder extends RecyclerView.ViewHolder {

    private TextView nameText;
    private ImageView photoView;

    public PeopleViewHolder(View itemView) {
      super(itemView);

      nameText = itemView.findViewById(R.id.tvName);
      TextView userNameText = itemView.findViewById(R.id.tvUserName);
      photoView = itemView.findViewById(R.id.ivUser);
    }
  }
}
