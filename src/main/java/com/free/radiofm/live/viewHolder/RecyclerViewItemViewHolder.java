/*
 * Holds the views of one station row so that an adapter can fill them, and forwards taps and long
 * presses on the row to a listener along with the row's position. The views are looked up once in
 * the constructor, and the getters hand them out for binding.
 */
package com.free.radiofm.live.viewHolder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.radiofm.live.R;

/**
 * One station row of R.layout.layout_recycler_item. A tap and a long press report the holder's
 * adapter position to the ClickListener.
 */
public class RecyclerViewItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
        View.OnLongClickListener {
    private final TextView textView;
    private final TextView itemTextTime;
    private final ImageView ivStationIcon;
    private final ImageView ivLike;
    private final Button itemMoreButton;
    private final View ivArrowRight;
    /**
     * Must be set before the row can be tapped, as both handlers call it without a null check.
     */
    private ClickListener clickListener;

    public RecyclerViewItemViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.tv_name);
        itemTextTime = (TextView) itemView.findViewById(R.id.tv_time);
        ivStationIcon = (ImageView) itemView.findViewById(R.id.iv_station_icon);
        ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
        itemMoreButton = (Button) itemView.findViewById(R.id.btn_more);
        ivArrowRight = itemView.findViewById(R.id.iv_arrow_right);
        // The listeners sit on the whole row, so a tap anywhere on it counts.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    public static RecyclerViewItemViewHolder newInstance(View parent) {
        return new RecyclerViewItemViewHolder(parent);
    }

    public void setTextView(String text) {
        textView.setText(text);
    }

    public ImageView getIvStationIcon() {
        return ivStationIcon;
    }

    public ImageView getIvLike() {
        return ivLike;
    }

    public Button getItemMoreButton() {
        return itemMoreButton;
    }

    public View getIvArrowRight() {
        return ivArrowRight;
    }

    public TextView getItemTextTime() {
        return itemTextTime;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View view) {
        // getAdapterPosition is read at tap time, so it reflects inserts and removals made after
        // the row was bound.
        clickListener.onClick(view, getAdapterPosition());
    }

    @Override
    public boolean onLongClick(View view) {
        clickListener.onLongClick(view, getAdapterPosition());
        // true consumes the long press, so no ordinary click follows it.
        return true;
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }
}
