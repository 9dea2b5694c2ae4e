/*
 * Shows plan cards in a list; a tap marks its row as the only selected PlanModel and redraws every
 * card. Each card's checkbox icon, price colour and border follow its model's selected flag.
 * Because selection is stored in the models, the caller can read the chosen plan from the same
 * list.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.bralevia.matrubharti.R;
import com.bralevia.matrubharti.vishesh.model.PlanModel;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PlanListAdapter extends RecyclerView.Adapter {

    private ArrayList<PlanModel> plans;
    private Context context;

    public PlanListAdapter(Context context, ArrayList<PlanModel> plans) {
        this.context = context;
        this.plans = plans;
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {

        MaterialCardView cardView;
        AppCompatTextView priceText;
        AppCompatTextView titleText;
        AppCompatTextView descText;
        AppCompatImageView checkBox;

        PlanViewHolder(View view) {
            super(view);

            cardView = view.findViewById(R.id.cardView);
            priceText = view.findViewById(R.id.tvPrice);
            titleText = view.findViewById(R.id.tvTitle);
            descText = view.findViewById(R.id.tvDesc);
            checkBox = view.findViewById(R.id.checkBox);
            // Tapping a row makes it the only selected plan
            view.setOnClickListener(v -> {
                // Every model is rewritten, so any earlier choice is cleared in the same pass.
                for(int i=0; i<plans.size(); i++) {
                    plans.get(i).setSelected(i == getAdapterPosition());
                }
                // Rebinds all rows, so both the old and the new selection are redrawn.
                notifyDataSetChanged();
            });
        }
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_gift_membership_plan, parent, false);

        return new PlanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        PlanViewHolder holder = (PlanViewHolder) viewHolder;
        PlanModel model = plans.get(i);

        // BigDecimal drops trailing zeros and toPlainString avoids exponent form: 199.00 shows as
        // ₹199, 99.50 as ₹99.5, and 100.00 as ₹100 rather than ₹1E+2. A price string that is not a
        // number throws NumberFormatException.
        holder.priceText.setText("₹"+ new BigDecimal(model.getPlanPrice()).stripTrailingZeros().toPlainString());
        holder.titleText.setText(model.getPlanName());
        // Features are joined into one line; for example, A and B become "A + B".
        holder.descText.setText(TextUtils.join(" + ", model.getFeatures()));

        // Both branches set all four visuals, so a recycled card never keeps the previous row's
        // look.
        if(model.isSelected()){
            holder.checkBox.setImageResource(R.drawable.ic_checked_true);
            holder.checkBox.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_tint_orange)));
            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.textColor_orange));
            holder.cardView.setStrokeColor(ContextCompat.getColor(context, R.color.border_orange));
        } else {
            holder.checkBox.setImageResource(R.drawable.ic_checked_false);
            holder.checkBox.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.icon_tint_gray)));

            holder.priceText.setTextColor(ContextCompat.getColor(context, R.color.textColor_black_3));
            holder.cardView.setStrokeColor(ContextCompat.getColor(context, R.color.border_gray_2));
        }
    }
}
