/*
 * Shows categories as tappable chips, each with an icon loaded by Glide and a "#title" label, and
 * tracks one selection across the list. The shared state is the adapter-wide selectedPosition. A
 * tap on the title or the row clears the selected flag on every Category, records the tapped
 * layout position, and asks the RecyclerView to rebind. bindCategory then reads selectedPosition
 * to pick the title colour and background, and writes the matching flag back onto the Category.
 * The result is carried by the Category objects in the list given to the constructor.
 */
package adapters;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.bites.objects.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {
    /**
     * Kept by reference, so the selection flags set here land on the same Category objects the
     * caller passed in.
     */
    private List<Category> categories;
    /**
     * -1 means nothing is selected yet. No layout position equals it, so every row binds with the
     * default background until the first tap.
     */
    private int selectedPosition=-1;

    public CategoryAdapter(List<Category> categories) {
        this.categories = categories;
    }

    public int getItemCount() {
        return categories.size();
    }

    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        // Stores the bound item so the listeners, created once in the constructor, act on
        // whichever category the recycled holder shows now.
        holder.category=categories.get(position);
        holder.bindCategory(categories.get(position));
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bites_category_bottom_sheet, parent, false);
        return new CategoryViewHolder(view);
    }

    /**
     * Inner, not static, so its listeners can write the adapter's selectedPosition and call the
     * adapter's notify methods.
     */
    protected class CategoryViewHolder extends RecyclerView.ViewHolder {
        Category category;
        AppCompatTextView titleText;
        AppCompatImageView iconImage;
        LinearLayout container;

        CategoryViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.tvTitle);
            iconImage = view.findViewById(R.id.ivIcon);
            container = view.findViewById(R.id.linearLayout);

            // Same steps as onItemClick, so a tap on the label text selects the row just like a
            // tap elsewhere on it.
            titleText.setOnClickListener(view1 -> {
                // Clearing every flag first keeps at most one Category marked as selected.
                for (Category c : categories) c.setSelected(false);
                selectedPosition = getLayoutPosition();
                container.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.bg_bites_category_bottom_sheet_selected));
                container.setSelected(true);
                category.setSelected(true);
                notifyItemChanged(selectedPosition);
                // Rebinding all rows is what returns the previously selected row to the default
                // background; notifyItemChanged alone would refresh only the tapped row.
                notifyDataSetChanged();
            });

            view.setOnClickListener(this::onItemClick);
        }

        private void bindCategory(Category category){
            Glide.with(iconImage.getContext())
                    .load(category.getEcat_full_img())
                    .into(iconImage);
            // For title "Poems" the text is "#Poems".
            SpannableString ss=new SpannableString("#"+category.getTitle());

            String title=category.getTitle();
            // startIndex is always 0 because "#" is prepended. endIndex is the first match of the
            // title, which is 1 for "Poems", so titleSpan covers 1 to 6.
            int startIndex=ss.toString().indexOf("#");
            int endIndex=ss.toString().indexOf(title);

            // Draws the "#" bold in a fixed dark colour with no underline; its click does nothing.
            ClickableSpan hashtagSpan=new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(ContextCompat.getColor(titleText.getContext(),R.color.textColor_black_5));
                    ds.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                }
            };

            // The colour is chosen each time the span is drawn: white when this row is the
            // selected one, so it stays readable on the selected background, and grey-black
            // otherwise.
            ClickableSpan titleSpan=new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);

                    if(getLayoutPosition()==selectedPosition)
                        ds.setColor(Color.WHITE);
                    else
                        ds.setColor(ContextCompat.getColor(titleText.getContext(),R.color.textColor_black_4));

                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View v) {

                }
            };

            ss.setSpan(hashtagSpan,startIndex,startIndex+1,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(titleSpan,endIndex,endIndex+title.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            titleText.setText(ss,TextView.BufferType.SPANNABLE);

            // LinkMovementMethod is what lets the ClickableSpans receive touches inside the
            // TextView.
            titleText.setMovementMethod(LinkMovementMethod.getInstance());
            titleText.setText(ss);

            // Selection comes from the position on every bind. This overwrites the Category's own
            // flag, so flag and highlight always agree after a bind.
            if(getLayoutPosition()==selectedPosition){
                container.setSelected(true);
                category.setSelected(true);
                container.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.bg_bites_category_bottom_sheet_selected));
            }
            else{
                category.setSelected(false);
                container.setSelected(false);
                container.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.bg_bites_category_bottom_sheet_default));
            }
        }

        /**
         * Row-wide tap handler, wired in the constructor with the same steps as the title
         * listener.
         */
        private void onItemClick(View view) {
            for (Category c : categories) c.setSelected(false);
            selectedPosition = getLayoutPosition();
            container.setBackground(ContextCompat.getDrawable(container.getContext(), R.drawable.bg_bites_category_bottom_sheet_selected));
            container.setSelected(true);
            category.setSelected(true);
            notifyItemChanged(selectedPosition);
            notifyDataSetChanged();
        }
    }
}
