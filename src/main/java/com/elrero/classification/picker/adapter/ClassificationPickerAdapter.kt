/*
 * Shows one flat list that mixes header rows, single-choice radio rows and multiple-choice
 * checkbox rows, all built from a single list of sealed models. Each model's ModelType ordinal is
 * used as the RecyclerView view type. onCreateViewHolder turns that ordinal back into a layout and
 * holder, and onBindViewHolder passes the model at the position to the holder's bindView. Radio
 * and checkbox holders send the data of their bound model into one shared PublishSubject on every
 * click, and callers read it through observeItemClicks. setItems replaces the whole list and
 * redraws every row.
 */
package com.elrero.classification.picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding3.view.clicks
import com.elrero.core.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class ClassificationPickerAdapter : RecyclerView.Adapter<ClassificationPickerAdapter.ClassificationViewHolder>() {

    interface PickerBindingData {
        val name: String
    }

    enum class ModelType {
        HEADER,
        SINGLE,
        MULTIPLE;

        companion object {
            /**
             * Reverses getItemViewType, so 1 gives SINGLE; an ordinal outside 0 to 2 makes
             * values() indexing throw.
             */
            fun byOrdinal(ordinal: Int) = values()[ordinal]
        }
    }

    /**
     * type picks the holder and layout for the row, while data supplies the shown name and is the
     * value a click emits.
     */
    sealed class PickerAdapterModel(
        val type: ModelType,
        val data: PickerBindingData
    ) {
        class Header(data: PickerBindingData) : PickerAdapterModel(
            type = ModelType.HEADER,
            data = data
        )

        class Single(
            data: PickerBindingData,
            val isChecked: Boolean,
            val isClickable: Boolean = true
        ) : PickerAdapterModel(
            type = ModelType.SINGLE,
            data = data
        )

        class Multiple(
            data: PickerBindingData,
            val isChecked: Boolean,
            val isClickable: Boolean = true
        ) : PickerAdapterModel(
            type = ModelType.MULTIPLE,
            data = data
        )
    }

    abstract class ClassificationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The item holders assign this in bindView before their click mapping reads it;
         * TitleViewHolder never sets it.
         */
        lateinit var viewModel: PickerAdapterModel
            protected set
        abstract fun bindView(model: PickerAdapterModel)
    }

    class TitleViewHolder(
        view: View,
    ) : ClassificationViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.titleView)

        override fun bindView(model: PickerAdapterModel) {
            itemView.apply {
                titleView.text = model.data.name
            }
        }
    }

    class ItemViewHolder(
        view: View,
        clickSubject: PublishSubject<PickerBindingData>,
    ) : ClassificationViewHolder(view) {
        val classificationItemView: AppCompatRadioButton = view.findViewById(R.id.classificationItemView)

        init {
            // Subscribed once when the holder is created, so each click maps whichever model was
            // bound last; the filter drops clicks while the holder has no adapter position, such
            // as after its item was removed.
            view.clicks()
                .filter { adapterPosition != RecyclerView.NO_POSITION }
                .map { viewModel.data }
                .subscribe(clickSubject)
        }

        override fun bindView(model: PickerAdapterModel) {
            itemView.apply {
                viewModel = model
                // Smart-casts so isChecked and isClickable can be read; it throws
                // ClassCastException if anything but a Single reaches this holder, which
                // getItemViewType prevents.
                model as PickerAdapterModel.Single
                classificationItemView.text = model.data.name
                classificationItemView.isChecked = model.isChecked
                // isClickable comes from the model and defaults to true.
                classificationItemView.isClickable = model.isClickable
            }
        }
    }

    class MultipleItemViewHolder(
        view: View,
        clickSubject: PublishSubject<PickerBindingData>,
    ) : ClassificationViewHolder(view) {

        val checkItemView: AppCompatCheckBox = view.findViewById(R.id.checkItemView)

        init {
            view.clicks()
                .filter { adapterPosition != RecyclerView.NO_POSITION }
                .map { viewModel.data }
                .subscribe(clickSubject)
        }

        override fun bindView(model: PickerAdapterModel) {
            itemView.apply {
                viewModel = model
                // Same cast as the radio holder; only MULTIPLE rows are created with this holder.
                model as PickerAdapterModel.Multiple
                checkItemView.text = model.data.name
                checkItemView.isChecked = model.isChecked
                checkItemView.isClickable = model.isClickable
            }
        }
    }

    private val data: MutableList<PickerAdapterModel> = mutableListOf()
    /**
     * One subject is shared by every item holder this adapter creates, and a PublishSubject gives
     * subscribers only clicks made after they subscribe.
     */
    private val clickSubject = PublishSubject.create<PickerBindingData>()

    /**
     * A Multiple model at position 3 returns 2 here, which onCreateViewHolder maps back to
     * MULTIPLE and the checkbox layout.
     */
    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return item.type.ordinal
    }

    override fun getItemCount() = data.count()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClassificationViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (ModelType.byOrdinal(viewType)) {
            ModelType.HEADER -> {
                val view = inflater.inflate(R.layout.classification_picker_title, parent, false)
                TitleViewHolder(view)
            }
            ModelType.SINGLE -> {
                val view = inflater.inflate(R.layout.classification_picker_item, parent, false)
                ItemViewHolder(view, clickSubject)
            }
            ModelType.MULTIPLE -> {
                val view = inflater.inflate(R.layout.classification_multiple_picker_item, parent, false)
                MultipleItemViewHolder(view, clickSubject)
            }
        }
    }

    override fun onBindViewHolder(holder: ClassificationViewHolder, position: Int) {
        holder.bindView(this.data[position])
    }

    /**
     * Copies the given models into the adapter's own list, so later adds or removes on the
     * caller's list are not seen; an empty list clears all rows, and every row is rebound.
     */
    fun setItems(models: List<PickerAdapterModel>) {
        data.clear()
        data.addAll(models)

        notifyDataSetChanged()
    }

    /**
     * Returned as Observable so callers can subscribe but cannot push values.
     */
    fun observeItemClicks(): Observable<PickerBindingData> = clickSubject
}
