/*
 * Shows classification markers as title and description rows in a RecyclerView. Lists arrive
 * through submitList, and the diff callback decides which rows stay, move or change, so only
 * affected rows are rebound. Each holder inflates its row once, and bind runs again whenever the
 * holder is reused for another position.
 */
package com.android.email.activity.security.classification;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;
import com.elrero.classification.model.ClassificationMarker;

class MarkersAdapter extends ListAdapter<ClassificationMarker, MarkersAdapter.MarkerViewHolder> {

    /**
     * Rows count as the same marker when their ids match, with TextUtils.equals treating two null
     * ids as equal; a matched row is rebound only when equals reports a content change.
     */
    private static final DiffUtil.ItemCallback<ClassificationMarker> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<ClassificationMarker>() {

                @Override
                public boolean areItemsTheSame(ClassificationMarker oldItem, ClassificationMarker newItem) {
                    return TextUtils.equals(oldItem.getId(), newItem.getId());
                }

                @Override
                public boolean areContentsTheSame(ClassificationMarker oldItem, ClassificationMarker newItem) {
                    return oldItem.equals(newItem);
                }
            };


    MarkersAdapter() {
        super(DIFF_CALLBACK);
    }

    @Override
    public MarkerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarkerViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(MarkerViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    static class MarkerViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private TextView mDescription;

        MarkerViewHolder(ViewGroup parent) {
            // attachToRoot is false because RecyclerView adds the row to its parent itself.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_row, parent, false));
            bindUI(itemView);
        }

        private void bindUI(View view) {
            mName = view.findViewById(R.id.name);
            mDescription = view.findViewById(R.id.description);
        }

        void bind(ClassificationMarker marker) {
            mName.setText(marker.getTitle());
            String description = marker.getDescription();
            // Reused holders keep their earlier text, so a null or empty description must clear
            // it; otherwise one marker's description would show under a later marker that has
            // none.
            if (!TextUtils.isEmpty(description)) {
                mDescription.setText(description);
            } else {
                mDescription.setText("");
            }
        }
    }
}
