/*
 * Shows rights management templates in a RecyclerView, one row per template with its name and
 * description. setTemplates replaces the adapter's list and redraws everything. onCreateViewHolder
 * inflates a template_row, and the holder looks up its two text views once, so onBindViewHolder
 * only sets text.
 */
package com.android.email.activity.security.aip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.emailcommon.provider.RightManagementTemplate;
import com.android.mi.email.R;

import java.util.ArrayList;
import java.util.List;

class TemplatesAdapter extends RecyclerView.Adapter<TemplatesAdapter.TemplateViewHolder> {
    /**
     * The adapter owns this list, and setTemplates copies entries into it. Later changes to the
     * caller's list therefore do not show until setTemplates is called again.
     */
    private final List<RightManagementTemplate> mTemplates = new ArrayList<>();

    public void setTemplates(List<RightManagementTemplate> templates) {
        mTemplates.clear();
        mTemplates.addAll(templates);
        // Every row is redrawn, because the old and new lists are never compared.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TemplateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.template_row, parent, false);
        return new TemplatesAdapter.TemplateViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull TemplateViewHolder holder, int position) {
        final RightManagementTemplate template = mTemplates.get(position);
        holder.mName.setText(template.getName());
        holder.mDescription.setText(template.getDescription());
    }

    @Override
    public int getItemCount() {
        return mTemplates.size();
    }

    final class TemplateViewHolder extends RecyclerView.ViewHolder {
        private TextView mName;
        private TextView mDescription;

        TemplateViewHolder(View view) {
            super(view);
            bindUI(view);
        }

        private void bindUI(View itemView) {
            mName = itemView.findViewById(R.id.name);
            mDescription = itemView.findViewById(R.id.description);
        }
    }

}
