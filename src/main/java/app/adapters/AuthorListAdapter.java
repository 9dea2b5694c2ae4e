/*
 * Keeps two lists: the full author list passed in, which every filter pass scans, and the shown
 * list, which binding, counting and clicks read. The Filter's performFiltering runs on a worker
 * thread and builds a fresh match list. publishResults then swaps that list in as the shown list,
 * redraws everything and tells the filter listener. Clicks resolve the row's adapter position
 * against the shown list, so a tap after filtering reports the filtered author.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.MyAuthor;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The favourite authors of AuthorListFragment: photo, name and book count per row. The search box
 * filters the rows by name (getFilter), reporting to the AuthorFilterListener whether anything is
 * left; a tap on a row reports the author to the click listener.
 */
public class AuthorListAdapter extends RecyclerView.Adapter<AuthorListAdapter.AuthorViewHolder> implements Filterable {

    /**
     * Stored without copying; the caller's list stays the source that every filter pass reads.
     */
    private final List<MyAuthor> allAuthors;
    private List<MyAuthor> shownAuthors;
    private final Context context;
    private AuthorFilterListener filterListener;
    private AuthorClickListener clickListener;

    public AuthorListAdapter(List<MyAuthor> authors, Context context) {
        this.allAuthors = authors;
        // Starts as a separate list holding every author, so all rows show before any filter runs.
        this.shownAuthors = new ArrayList<>(authors);
        this.context = context;
    }

    public void setFilterListener(AuthorFilterListener filterListener) {
        this.filterListener = filterListener;
    }

    public void setClickListener(AuthorClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public AuthorViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_author_list, parent, false);
        return new AuthorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AuthorViewHolder holder, int position) {
        MyAuthor author = shownAuthors.get(position);
        holder.nameText.setText(author.getName());
        holder.booksText.setText(author.getTotalBooks());
        // Glide is bound to the adapter's context; the book placeholder shows while the photo
        // loads.
        Glide.with(context).load(author.getImage()).placeholder(R.drawable.ic_placeholder_book).into(holder.photo);
    }

    @Override
    public int getItemCount() {
        return shownAuthors.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint becomes empty. The query is trimmed and lower-cased in the
                // default locale, as each name is below, so matching ignores case: "  SHA "
                // becomes "sha" and matches "Asha".
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                List<MyAuthor> matches = new ArrayList<>();
                for (MyAuthor author : allAuthors) {
                    // Authors without a name compare as the empty string, so they are kept only by
                    // the empty query instead of throwing.
                    String name = author.getName() == null ? "" : author.getName().toLowerCase(Locale.getDefault());
                    // An empty query keeps every author in the original order.
                    if (query.isEmpty() || name.contains(query)) {
                        matches.add(author);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The shown list is replaced wholesale, and rows are not diffed, hence the full
                // notifyDataSetChanged.
                shownAuthors = (List<MyAuthor>) results.values;
                notifyDataSetChanged();
                if (filterListener != null) {
                    // An empty match goes to onNoResults instead of onFilterResults, so exactly
                    // one callback fires per publish, and none without a listener.
                    if (shownAuthors.isEmpty()) {
                        filterListener.onNoResults(constraint);
                    } else {
                        filterListener.onFilterResults(constraint, shownAuthors);
                    }
                }
            }
        };
    }

    class AuthorViewHolder extends RecyclerView.ViewHolder {
        final CircleImageView photo;
        final AppCompatTextView nameText;
        final AppCompatTextView booksText;

        AuthorViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.ivAuthorPhoto);
            nameText = itemView.findViewById(R.id.tvAuthorName);
            booksText = itemView.findViewById(R.id.tvAuthorBooks);
            itemView.setOnClickListener(v -> {
                // getAdapterPosition is NO_POSITION while a row is being removed or not yet laid
                // out; such taps are dropped, as are all taps with no click listener.
                int position = getAdapterPosition();
                if (clickListener != null && position != RecyclerView.NO_POSITION) {
                    clickListener.onAuthorClick(shownAuthors.get(position));
                }
            });
        }
    }

    public interface AuthorFilterListener {
        void onFilterResults(CharSequence constraint, List<MyAuthor> filteredMetas);

        void onNoResults(CharSequence constraint);
    }

    public interface AuthorClickListener {
        void onAuthorClick(MyAuthor author);
    }
}
