/*
 * Binds a list of user name strings to horizontal RecyclerView items. The entry equal to the
 * localized add_user string is treated as an add button, with its own marker and border color.
 * Clicks on an item or on its delete badge go to one optional ItemClickListener, together with the
 * holder's adapter position.
 */
package com.ALTALIX.MSTMobile.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ALTALIX.MSTMobile.R;

import java.util.List;

public class HorizontalRecyclerViewAdapter extends RecyclerView.Adapter<HorizontalRecyclerViewAdapter.ViewHolder> {

    private List<String> usersNames;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;


    public HorizontalRecyclerViewAdapter(Context context, List<String> data) {
        this.mInflater = LayoutInflater.from(context);
        this.usersNames = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.horizontal_recyclerview_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String usersName = usersNames.get(position);
        // The marker is hidden first on every bind because holders are recycled; only the add-user
        // entry turns it back on.
        holder.itemView.findViewById(R.id.add_user_recycler).setVisibility(View.GONE);
        // The add entry is recognized by its text alone. Its border is stroked 8 pixels wide in
        // primaryColor, other entries in secondBackgroundColor, and the background must be a
        // GradientDrawable for the cast to hold.
        if(usersName.equals(mInflater.getContext().getResources().getString(R.string.add_user)) ){
            holder.itemView.findViewById(R.id.add_user_recycler).setVisibility(View.VISIBLE);
            ((GradientDrawable) holder.itemView.findViewById(R.id.driverRecycler).getBackground()).setStroke(8, mInflater.getContext().getResources().getColor(R.color.primaryColor));
        }else {
            ((GradientDrawable) holder.itemView.findViewById(R.id.driverRecycler).getBackground()).setStroke(8, mInflater.getContext().getResources().getColor(R.color.secondBackgroundColor));

        }
        holder.myTextView.setText(usersName);
    }

    @Override
    public int getItemCount() {
        return usersNames.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView myTextView;
        TextView deleteBadgeView;

        ViewHolder(View itemView) {
            super(itemView);
            myTextView = itemView.findViewById(R.id.driver_recycler);
            deleteBadgeView = itemView.findViewById(R.id.delete_badge);
            // The badge and the whole item both report through onClick, so listeners tell them
            // apart by the view passed in.
            deleteBadgeView.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener set, clicks are ignored; getAdapterPosition returns NO_POSITION
            // (-1) while the item is being removed.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    /**
     * Takes a list position and returns the name stored there.
     */
    public String getItem(int id) {
        return usersNames.get(id);
    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
