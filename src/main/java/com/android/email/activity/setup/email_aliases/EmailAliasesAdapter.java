/*
 * Holds the alias strings behind the fragment's list and turns each one into a row with a remove
 * icon. The fragment replaces the whole list through setAliases and appends rows through addAlias.
 * When the user removes a row, the alias is taken out of mAliases and the listener is told.
 */
package com.android.email.activity.setup.email_aliases;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.mi.email.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class EmailAliasesAdapter extends RecyclerView.Adapter<EmailAliasesAdapter.AliasViewHolder> {

    private final List<String> mAliases = new ArrayList<>();
    /**
     * Weak, so the adapter does not keep the listener alive. If the listener has been collected,
     * removals still update the list, but nobody is notified.
     */
    private final WeakReference<ItemsListener> mListenerRef;

    EmailAliasesAdapter(ItemsListener listener) {
        mListenerRef = new WeakReference<>(listener);
    }

    public void setAliases(List<String> aliases) {
        mAliases.clear();
        mAliases.addAll(aliases);
    }

    void addAlias(String emailAlias) {
        mAliases.add(emailAlias);
        // This is the index of the new last row: for example, 3 after adding to a list of three.
        notifyItemInserted(mAliases.size() - 1);
    }

    public List<String> getAliases() {
        // Returns the live internal list, not a copy, so later adds and removes show through it.
        return mAliases;
    }

    @NonNull
    @Override
    public AliasViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.email_alias_row, parent, false);
        AliasViewHolder holder = new AliasViewHolder(v);
        holder.mRemoveIcon
                .setOnClickListener(v1 -> onItemRemove(holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull AliasViewHolder holder, int position) {
        holder.mEmail.setText(mAliases.get(position));
    }

    @Override
    public int getItemCount() {
        return mAliases.size();
    }

    private void onItemRemove(int position) {
        // NO_POSITION means the holder has no current place in the data, and remove(-1) would
        // throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mAliases.remove(position);
        notifyItemRemoved(position);
        ItemsListener listener = mListenerRef.get();
        if (listener != null) {
            listener.onRemove();
        }
    }


    static final class AliasViewHolder extends RecyclerView.ViewHolder {

        private TextView mEmail;
        private ImageView mRemoveIcon;


        AliasViewHolder(View view) {
            super(view);
            bindUI(view);
        }

        private void bindUI(View view) {
            mEmail = view.findViewById(R.id.name);
            mRemoveIcon = view.findViewById(R.id.remove);
        }

    }

    public interface ItemsListener {
        void onRemove();
    }

}
