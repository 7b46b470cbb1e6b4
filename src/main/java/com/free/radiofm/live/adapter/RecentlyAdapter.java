/*
 * Shows a list of stations, each row with a title and a round icon. The icon is Glide-loaded
 * either from decoded Base64 bytes or from a web address. The owner builds the adapter with a list
 * and a context, then registers a ClickListener. A tap on a row reports its adapter position back
 * to that listener. setStations swaps in a new list and redraws every row.
 */
package com.free.radiofm.live.adapter;

import android.content.Context;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.free.radiofm.live.R;
import com.free.radiofm.live.helpers.CircleTransform;
import com.free.radiofm.live.helpers.TransistorKeys;
import com.free.radiofm.live.models.StationModel;

import java.util.List;

public class RecentlyAdapter extends RecyclerView.Adapter implements TransistorKeys {
    /**
     * Stored by reference, not copied, so changes the caller makes to this list show up at the
     * next bind.
     */
    private List<StationModel> stations;
    private Context mContext;
    private ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public RecentlyAdapter(List<StationModel> stations, Context mContext) {
        this.stations = stations;
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recycler_recently, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        StationModel model = stations.get(position);
        viewHolder.tvName.setText(model.getTitle());
        try {
            // A non-empty string with neither scheme is treated as Base64 data, and anything with
            // a scheme goes to the web branch. An empty string fails the first test, so Glide is
            // asked to load an empty address and the placeholder stays. A null image string throws
            // here and lands in the catch, which leaves the icon as it was.
            if (!model.getUrl_image().isEmpty() && !model.getUrl_image().contains("http://") && !model.getUrl_image().contains("https://")) {
                // The image is embedded as Base64 data; decode it and load the bytes
                Glide.with(mContext)
                        .load(Base64.decode(model.getUrl_image(), Base64.DEFAULT))
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(AppCompatResources.getDrawable(mContext, R.drawable.ic_music_video_black_36dp))
                        .transform(new CircleTransform(mContext))
                        .into(viewHolder.ivStationIcon);
            } else {
                // if not, load the image from the web
                Glide.with(mContext)
                        .load(model.getUrl_image())
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .placeholder(AppCompatResources.getDrawable(mContext, R.drawable.ic_music_video_black_36dp))
                        .transform(new CircleTransform(mContext))
                        .into(viewHolder.ivStationIcon);
            }
        } catch (Exception e) {
            // Errors, including bad Base64 input to decode, are only logged, so one bad row does
            // not stop binding.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView can be laid out before any data
        // arrives.
        return stations == null ? 0 : stations.size();
    }

    /**
     * Replaces the list reference and triggers a full rebind; no per-item change animations are
     * run.
     */
    public void setStations(List<StationModel> stations) {
        this.stations = stations;
        notifyDataSetChanged();
    }

    /**
     * The pattern uses android.text.format.DateFormat letters and is applied in the device's
     * default time zone.
     */
    public String convertDate(long dateInMilliseconds, String dateFormat) {
        return DateFormat.format(dateFormat, dateInMilliseconds).toString();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ViewHolder(View itemView) {
            super(itemView);
            ivStationIcon = (ImageView) itemView.findViewById(R.id.iv_station_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            // The whole row is the click target, and this holder handles the click itself.
            itemView.setOnClickListener(this);
        }

        ImageView ivStationIcon;
        TextView tvName;

        @Override
        public void onClick(View view) {
            // Expects setClickListener to have been called before a row is tapped. The position is
            // read at click time, so it reflects the row's current place after any list changes.
            clickListener.onClick(getAdapterPosition());
        }
    }

    public interface ClickListener {
        void onClick(int position);
    }
}
