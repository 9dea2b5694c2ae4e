/*
 * Shows MyCategory items as icon-and-name rows inflated from item_category, and reports a tapped
 * row's category to an OnCategoryClickListener. The adapter's listener is copied into each holder
 * when it is bound. The holder's tap handler reads the category that was stored at that same time.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.common.Utils;
import com.bralevia.matrubharti.objects.MyCategory;

import java.util.List;

import com.bumptech.glide.request.RequestOptions;

public class
CategoryAdapter
		extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>
{
	
	
	
	/**
	 * Static, so it reaches adapter state only through the category and listener fields filled in
	 * onBindViewHolder.
	 */
	public static
	class CategoryViewHolder
			extends RecyclerView.ViewHolder
	{
		AppCompatImageView iconView;
		AppCompatTextView nameView;
		MyCategory category;
		private OnCategoryClickListener clickListener;
		
		
		
		CategoryViewHolder(View v)
		{
			super(v);
			this.iconView =
					v
							.findViewById(R.id.iv_catImage);
			this.nameView =
					v
							.findViewById(R.id.tv_catName);
			
			// Taps are ignored before the first bind or when no listener is set.
			v.setOnClickListener(
					view ->
					{
						if (
								clickListener != null
						)
						{
							clickListener.onCategoryClick(this.category);
						}
					});
		}
	}
	
	private List<MyCategory> categories;
	private OnCategoryClickListener clickListener;
	
	/**
	 * The list is held as given and must not be null, because getItemCount calls size on it.
	 */
	public CategoryAdapter(List<MyCategory> categories)
	{
		this.categories = categories;
	}
	
	@Override
	public int getItemCount()
	{
		return this.categories.size();
	}
	
	@Override
	public void onBindViewHolder(CategoryViewHolder holder, int position)
	{
		
		// An out-of-range position leaves the holder as it was.
		if (this.categories.size() > 0 && position < this.categories.size())
		{
			holder.category = this.categories.get(position);
			holder.clickListener = clickListener;
			
			// An empty icon URL loads the square placeholder, so a recycled row drops its old
			// icon. Both paths fit-center the image and fall back to the placeholder on error.
			if (Utils.isFilled(this.categories.get(position).getCat_icon()))
			{
				Glide
						.with(holder.iconView.getContext())
						.load(this.categories.get(position).getCat_icon())
						.apply(RequestOptions.fitCenterTransform().error(R.drawable.ic_placeholder_square))
						.into(holder.iconView);
			}
			else
			{
				Glide
						.with(holder.iconView.getContext())
						.load(R.drawable.ic_placeholder_square)
						.apply(RequestOptions.fitCenterTransform().error(R.drawable.ic_placeholder_square))
						.into(holder.iconView);
			}
			
			// Formatting with "%s" turns a null name into the text "null" rather than passing null
			// to setText.
			holder.nameView.setText(String.format("%s", this.categories.get(position).getName()));
			
		}
		
	}
	
	@Override
	public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View v = LayoutInflater
				.from(parent.getContext())
				.inflate(R.layout.item_category, parent, false);
		return new CategoryViewHolder(v);
	}
	
	/**
	 * Affects only rows bound after this call.
	 */
	public void setClickListener(OnCategoryClickListener onCategoryClickListener)
	{
		this.clickListener = onCategoryClickListener;
	}
	
	public
	interface OnCategoryClickListener
	{
		void onCategoryClick(MyCategory category);
	}
}
