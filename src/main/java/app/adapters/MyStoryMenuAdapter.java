/*
 * Fills a list with menu rows, each showing the title and icon of the MyStoryMenuItem at that
 * position in the list given to the constructor. getView inflates a row only when no recycled view
 * is offered. It caches the row's views in a holder stored as the view's tag, so later binds skip
 * findViewById.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.objects.MyStoryMenuItem;

import java.util.List;

public class MyStoryMenuAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MyStoryMenuItem> menuItems;

    public MyStoryMenuAdapter(Context context, List<MyStoryMenuItem> menuItems) {
        inflater = LayoutInflater.from(context);
        this.menuItems = menuItems;
    }

    @Override
    public int getCount() {
        return menuItems.size();
    }

    @Override
    public MyStoryMenuItem getItem(int i) {
        return menuItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Item ids are plain positions, so an id does not stay with an item if the list is
        // reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MenuItemViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means the layout params on the row's root in XML are
            // not applied.
            view = inflater.inflate(R.layout.item_my_draft_story_menu_list, null);
            viewHolder = new MenuItemViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (MenuItemViewHolder) view.getTag();
        }
        viewHolder.titleText.setText(getItem(i).getMenuTitle());
        viewHolder.iconView.setImageResource(getItem(i).getMenuIcon());

        return view;
    }

    static class MenuItemViewHolder {
        ImageView iconView;
        TextView titleText;

        MenuItemViewHolder(View itemView) {
            titleText = itemView.findViewById(R.id.text);
            iconView = itemView.findViewById(R.id.image);
        }
    }
}
