/*
 * Backs a RecyclerView of notes. setData copies the given list into the adapter's own list and
 * rebinds every row. Each row is inflated from item_note and shows the trimmed body cut to at most
 * 1000 characters, the subject, and the last-modified time relative to now. Each holder remembers
 * the note it last bound, and a tap on that row passes that note to the listener given at
 * construction.
 */
package com.elrero.notes.ui;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrero.app.notes.R;
import com.elrero.core.data.notes.Note;

import java.util.ArrayList;
import java.util.List;

class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ViewHolder> {
	interface NoteSelectedListener {
		void onNoteSelected(Note note);
	}

	private final LayoutInflater mInflater;
	private final NoteSelectedListener mListener;
	private final List<Note> mNotes = new ArrayList<>();

	NotesAdapter(Context ctx, NoteSelectedListener listener) {
		mInflater = LayoutInflater.from(ctx);
		mListener = listener;
	}

	/**
	 * Clears, then copies the references, so later adds or removes on the caller's list do not
	 * reach the adapter until setData runs again; notifyDataSetChanged then rebinds all visible
	 * rows.
	 */
	public void setData(List<Note> notes) {
		mNotes.clear();
		mNotes.addAll(notes);
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_note, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		holder.bind(mNotes.get(position));
	}

	@Override
	public int getItemCount() {
		return mNotes.size();
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private static final int MAX_BODY_LENGTH = 1000;

		private final TextView mTextSubject;
		private final TextView mTextBody;
		private final TextView mTextDate;
		private Note mNote;

		/**
		 * The click listener covers the whole row view, not just one of its text fields.
		 */
		ViewHolder(View view) {
			super(view);
			view.setOnClickListener(this);

			mTextSubject = view.findViewById(R.id.text_subject);
			mTextBody = view.findViewById(R.id.text_body);
			mTextDate = view.findViewById(R.id.text_date);
		}

		void bind(Note note) {
			mNote = note;
			final String body = mNote.getBodyText().trim();
			// Trimming happens before the length check, so surrounding whitespace never uses up
			// the limit; a trimmed body of 1500 characters shows its first 1000, and one of 1000
			// or fewer is shown whole.
			final String dcon = body.length() > MAX_BODY_LENGTH ? body.substring(0, MAX_BODY_LENGTH) : body;
			mTextBody.setText(dcon);
			mTextSubject.setText(mNote.getSubject());
			final String dateText = DateUtils.getRelativeTimeSpanString(itemView.getContext(), mNote.getLastModifiedDate()).toString();
			mTextDate.setText(dateText);
		}

		/**
		 * Reports mNote from the most recent bind, so a recycled holder reports the row it
		 * currently shows.
		 */
		@Override
		public void onClick(View view) {
			mListener.onNoteSelected(mNote);
		}
	}
}
