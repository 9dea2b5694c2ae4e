/*
 * Lists a user's orders in a RecyclerView, binding each OrderModel's number, title, type label,
 * delivery status, cover image and paid coins or amount. If the RecyclerView already has a
 * LinearLayoutManager, the constructor also adds a scroll listener. That listener calls the end
 * listener once the last rows come into view and load-more is enabled. Row taps and arrow taps
 * both report the adapter position to the single OnOrderClickListener. Callers must set that
 * listener before rows can be tapped, and they switch setLoadMoreEnabled as paging allows.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import com.bumptech.glide.Glide;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.OrderModel;

import java.util.ArrayList;

import helper.StatusColorHelper;

import com.bumptech.glide.request.RequestOptions;

public class OrderListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<OrderModel> orders;
    private OnOrderClickListener orderListener;
    /**
     * Built once and applied to every cover load: rounded corners, plus a book placeholder shown
     * while loading and on failure.
     */
    private final RequestOptions glideOptions;

    /**
     * A scratch value shared by all rows. Every branch of the type check in onBindViewHolder
     * overwrites it before it is applied, so no row inherits another row's scale.
     */
    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    private boolean loadMoreEnabled = false;
    /**
     * Number of rows from the end that triggers load-more. With 1, the callback runs once the last
     * visible index reaches itemCount - 1.
     */
    private int threshold = 1;
    private int lastVisibleIndex;
    private int totalCount;
    private OnOrderEndListener loadMoreListener;

    public OrderListAdapter(Context context,
                            ArrayList<OrderModel> orders,
                            RecyclerView recyclerView) {
        this.context = context;
        this.orders = orders;
        this.glideOptions = new RequestOptions()
                .transform(new RoundedCorners(10))
                .placeholder(R.drawable.ic_placeholder_book)
                .error(R.drawable.ic_placeholder_book);

        // If no LinearLayoutManager is set before construction, no scroll listener is added and
        // onEndReached is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            totalCount = layoutManager.getItemCount();
                            lastVisibleIndex = layoutManager.findLastVisibleItemPosition();
                            // Example: with 20 items and last visible index 18, 20 > 19 holds and
                            // the method returns; at index 19, 20 > 20 fails and the callback
                            // runs. It runs on each scroll event while this holds. With no items
                            // the index is -1, 0 > 0 fails, and the callback still runs when
                            // enabled.
                            if (
                                    !loadMoreEnabled
                                            || totalCount > lastVisibleIndex + threshold
                            )
                                return;

                            if (loadMoreListener != null) {
                                loadMoreListener.onEndReached();
                            }
                        }
                    });
        }
    }

    /**
     * Non-static, so its click handler can reach the adapter's orderListener.
     */
    public class OrderViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView coverImage;
        AppCompatTextView descText;
        AppCompatTextView idText;
        AppCompatTextView typeText;
        AppCompatTextView statusText;
        AppCompatTextView coinText;
        AppCompatTextView priceText;
        AppCompatImageView arrowButton;

        OrderViewHolder(View view) {
            super(view);

            coverImage = view.findViewById(R.id.ivCover);
            descText = view.findViewById(R.id.tvDesc);
            idText = view.findViewById(R.id.tvID);
            typeText = view.findViewById(R.id.tvType);
            statusText = view.findViewById(R.id.tvStatus);
            coinText = view.findViewById(R.id.tvCoin);
            priceText = view.findViewById(R.id.tvPrice);
            arrowButton = view.findViewById(R.id.btn_arrow);

            // Position is read at tap time, so it reflects changes made after binding.
            // orderListener must be set by then, since it is used without a null check.
            view.setOnClickListener(v -> orderListener.onOrderClick(
                    v, getAdapterPosition()
            ));
        }
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OrderViewHolder viewHolder = (OrderViewHolder) holder;
        OrderModel model = orders.get(position);

        viewHolder.idText.setText(model.getOrderNo());
        viewHolder.descText.setText(model.getOrderTitle());

        // Type names match regardless of case; an unknown type is shown as its raw string.
        if (model.getOrderType().equalsIgnoreCase("ebook")) {
            viewHolder.typeText.setText(R.string.ebook);
            // The ebook and paperback types stretch the cover to fill the view, and all other
            // types fit it inside.
            scaleType = ImageView.ScaleType.FIT_XY;
        } else if (model.getOrderType().equalsIgnoreCase("paperback")) {
            viewHolder.typeText.setText(R.string.paperback);
            scaleType = ImageView.ScaleType.FIT_XY;
        } else if (model.getOrderType().equalsIgnoreCase("eventpass")) {
            viewHolder.typeText.setText(R.string.eventpass);
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else if (model.getOrderType().equalsIgnoreCase("subscription_2016") ||
                model.getOrderType().equalsIgnoreCase("subscription_2019")) {
            viewHolder.typeText.setText(R.string.subscription);
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else if (model.getOrderType().equalsIgnoreCase("subscription_2019_gift")) {
            viewHolder.typeText.setText(R.string.gift_vishesh);
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else if (model.getOrderType().equalsIgnoreCase("vishesh_video")) {
            viewHolder.typeText.setText(R.string.vishesh_video);
            scaleType = ImageView.ScaleType.FIT_CENTER;
        } else {
            viewHolder.typeText.setText(model.getOrderType());
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        // The same status string also picks the text colour through StatusColorHelper.
        viewHolder.statusText.setText(model.getOrder_delivery_status());
        viewHolder.statusText.setTextColor(
                StatusColorHelper.getStatusColor(
                        context,
                        model.getOrder_delivery_status()
                )
        );

        // Set before the Glide load, so both the placeholder and the final image use this row's
        // scale.
        viewHolder.coverImage.setScaleType(scaleType);
        Glide.with(viewHolder.coverImage.getContext())
                .applyDefaultRequestOptions(glideOptions)
                .load(model.getOrderImage())
                .into(viewHolder.coverImage);

        // Only the exact string 0.00 hides the coins; values such as 0 or 0.0 are still shown.
        if (model.getPaidCoins().equalsIgnoreCase("0.00")) {
            viewHolder.coinText.setVisibility(View.GONE);
        } else {
            viewHolder.coinText.setText(model.getPaidCoins());
            viewHolder.coinText.setVisibility(View.VISIBLE);
        }

        if (model.getPaidAmount().equalsIgnoreCase("0.00")) {
            viewHolder.priceText.setVisibility(View.GONE);
        } else {
            viewHolder.priceText.setVisibility(View.VISIBLE);
            // The amount string is inserted into the wallet price format resource.
            viewHolder.priceText.setText(context.getString(
                    R.string.format_wallet_product_price,
                    model.getPaidAmount()
            ));
        }

        // Set again on every bind, so the arrow and the whole row report the same position to the
        // listener.
        viewHolder.arrowButton.setOnClickListener(v -> onOrderClicked(holder, v));
    }

    private void onOrderClicked(RecyclerView.ViewHolder holder, View v) {
        // Reads the holder's position at tap time rather than the position it was bound at.
        orderListener.onOrderClick(v, holder.getAdapterPosition());
    }

    @Override
    public OrderListAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_order_list, parent, false);
        return new OrderViewHolder(view);
    }

    public void setOrderListener(OnOrderClickListener listener) {
        this.orderListener = listener;
    }

    public void setLoadMoreListener(OnOrderEndListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public interface OnOrderClickListener {
        void onOrderClick(View view, int position);
    }

    public interface OnOrderEndListener {
        void onEndReached();
    }

}
