// Stand-in for the AdMob native-ad RecyclerView wrapper (no registry serves it): only what the
// app calls. No native ad is placed; the wrapped adapter's rows show as they are.
package com.efaso.admob_advanced_native_recyvlerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings({"rawtypes", "unchecked"})
public class AdmobNativeAdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter adapter;

    private AdmobNativeAdAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        adapter.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public static class Builder {

        private final RecyclerView.Adapter adapter;

        private Builder(RecyclerView.Adapter adapter) {
            this.adapter = adapter;
        }

        public static Builder with(String adUnitId, RecyclerView.Adapter adapter, String layout) {
            return new Builder(adapter);
        }

        /**
         * This stub ignores the interval and inserts no ad rows, unlike the library, which places
         * native ads among the wrapped adapter's rows at this interval.
         */
        public Builder adItemInterval(int interval) {
            return this;
        }

        public AdmobNativeAdAdapter build() {
            return new AdmobNativeAdAdapter(adapter);
        }
    }
}
