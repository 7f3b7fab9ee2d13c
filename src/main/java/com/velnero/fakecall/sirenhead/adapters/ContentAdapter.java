/*
 * Binds a list of content items into RecyclerView rows showing a thumbnail, title, format and a
 * display-only rating. Each bind decrypts the item's stored picture URL with a key from a string
 * resource and loads it through Picasso. Row clicks and long clicks go to one static listener that
 * setItemClickListener installs and every adapter instance shares.
 */
package com.velnero.fakecall.sirenhead.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velnero.fakecall.sirenhead.R;
import com.velnero.fakecall.sirenhead.datamodel.MyContent;
import com.velnero.fakecall.sirenhead.security.AesDecryptor;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Random;

public class ContentAdapter extends RecyclerView.Adapter<ContentAdapter.ContentViewHolder> {

    private List<MyContent> items;
    private Context context;
    /**
     * Static, so the last listener set by any ContentAdapter receives clicks from all rows. It
     * must be set before a row is tapped, because the holder calls it without a null check.
     */
    private static ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position, View view);
        void onItemLongClick(int position, View view);
    }

    public ContentAdapter(List<MyContent> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {


        //we need the encrypted image url to decrypt it
        AesDecryptor aesDecryptor = new AesDecryptor(context.getString(R.string.unity_ads));
        // A new decryptor is built for every bind, and the decrypted string goes straight to
        // Picasso as the image URL.
        String thumbUrl = aesDecryptor.decryptString(items.get(position).getPicture());

        Picasso.get().load(thumbUrl).into(holder.pictureView);
        // The plain title is always set first and then replaced with a trophy suffix for premium
        // items, so a recycled row never keeps a stale suffix.
        holder.titleView.setText(items.get(position).getTitle());
        holder.formatView.setText(items.get(position).getFormat().getContentFormat());
        if(items.get(position).isPremium()){
            String newTitle = items.get(position).getTitle()+ " \uD83C\uDFC6";
            holder.titleView.setText(newTitle);
        }

        // The generator is seeded with 1234 on each call, so nextFloat returns the same value
        // every time and every row gets the same rating, between 4.0 and 5.0.
        float randomRating = 4.0F + new Random(1234).nextFloat();
        holder.ratingBar.setNumStars(5);
        holder.ratingBar.setStepSize(0.1f);
        holder.ratingBar.setRating(randomRating);
        // Indicator mode makes the bar display-only.
        holder.ratingBar.setIsIndicator(true);
        holder.ratingBar.invalidate();

    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_content, parent, false);

        return new ContentViewHolder(itemView);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView titleView;
        TextView formatView;
        ImageView pictureView;
        RatingBar ratingBar;

        ContentViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            titleView = itemView.findViewById(R.id.textViewTitleContent);
            pictureView = itemView.findViewById(R.id.imageViewPicture);
            formatView = itemView.findViewById(R.id.textViewFormat);
            ratingBar = itemView.findViewById(R.id.ratingBar);

        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition can be NO_POSITION (-1) while the adapter is updating; the
            // listener receives that value unchanged.
            listener.onItemClick(getAdapterPosition(), view);
        }

        @Override
        public boolean onLongClick(View view) {
            listener.onItemLongClick(getAdapterPosition(), view);
            // Returning false reports the long click as not consumed.
            return false;
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        // Writes the static field, replacing the listener for every adapter instance.
        this.listener = itemClickListener;
    }
}
