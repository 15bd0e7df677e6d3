/*
 * Shows the classification list in a RecyclerView and passes user actions to an injected
 * presenter, which answers through the View callbacks. The markers arrive through fragment
 * arguments. Item clicks are debounced and cast to ClassificationModel before they reach
 * onItemSelected. The presenter's validity check enables or disables the Done menu item. When Done
 * is pressed with a marker present, the marker becomes the activity result under a key that
 * getMarkerFromIntent reads back, and then the activity finishes.
 */
package com.elrero.classification.picker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrero.androidcommon.mvp.BaseViewImpl
import com.elrero.classification.model.ClassificationMarker
import com.elrero.classification.picker.adapter.ClassificationPickerAdapter
import com.elrero.classification.picker.adapter.PickerItemDecoration
import com.elrero.core.R
import dagger.android.support.AndroidSupportInjection
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ClassificationPickerFragment : BaseViewImpl<ClassificationPickerContract.Presenter>(),
    ClassificationPickerContract.View {

    companion object {
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_SELECTED_MARKER = "extra_selected_marker"
        private const val EXTRA_CLASSIFICATION_MARKER = "extra_classification_marker"

        /**
         * Packs both inputs into arguments so they survive recreation, which is why
         * PickerFragmentExtra has to be Parcelable.
         */
        fun newInstance(
            selectedMarker: ClassificationMarker?,
            extra: PickerFragmentExtra
        ): Fragment {
            return ClassificationPickerFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_SELECTED_MARKER, selectedMarker)
                    putParcelable(EXTRA_DATA, extra)
                }
            }
        }

        /**
         * Reads the result written by sendSuccessResult. It returns null when the extra is absent
         * or is not a ClassificationMarker, for example when the picker closed without Done.
         */
        fun getMarkerFromIntent(intent: Intent): ClassificationMarker? {
            return intent.getParcelableExtra<Parcelable>(EXTRA_CLASSIFICATION_MARKER) as? ClassificationMarker
        }
    }

    @Inject
    lateinit var classificationPickerPresenter: ClassificationPickerContract.Presenter

    private val adapter = ClassificationPickerAdapter()
    /**
     * Lazy with a non-null assertion: newInstance always stores EXTRA_DATA, so a fragment created
     * any other way throws on first access.
     */
    val pickerExtra: PickerFragmentExtra by lazy { requireArguments().getParcelable<PickerFragmentExtra>(EXTRA_DATA)!! }

    private var recyclerView: RecyclerView? = null

    private var doneButton: MenuItem? = null

    /**
     * Read from the arguments on every access rather than cached.
     */
    val extraSelectedMarker: ClassificationMarker?
        get() = arguments?.getParcelable(EXTRA_SELECTED_MARKER)

    /**
     * Holds the subscriptions tied to the view. onDestroyView clears it rather than disposing it,
     * so the same container can accept new subscriptions when the view is recreated.
     */
    private val destroyViewDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        // Injection runs first so that classificationPickerPresenter is set before getPresenter
        // can be called, since reading the lateinit field earlier throws.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call onCreateOptionsMenu is never invoked and the Done button never
        // appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.classification_picker_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // By this point onViewCreated has already set recyclerView, so initView can wire it.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume also repaints the list after returning from the background.
        presenter.loadViewModel()
    }

    override fun onDestroyView() {
        destroyViewDisposable.clear()
        super.onDestroyView()
    }

    private fun initView() {
        recyclerView?.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(PickerItemDecoration(requireContext()))

        // debounce waits 200 ms after the last click, so from rapid taps only the final item
        // reaches the presenter. debounce emits off the main thread, hence the observeOn. cast
        // errors out, ending the stream, if the adapter emits anything that is not a
        // ClassificationModel.
        adapter
            .observeItemClicks()
            .debounce(200L, TimeUnit.MILLISECONDS)
            .cast(ClassificationPickerPresenter.ClassificationModel::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.onItemSelected(it)
            }.addToDestroyViewDisposable()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.calendar_picker_menu, menu)
        doneButton = menu.findItem(R.id.doneButton)
        // The menu can be built after the first loadViewModel, so the Done state is set again here
        // once doneButton exists.
        presenter.checkIfClassificationMarkerValid()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.doneButton) {
            presenter.onDoneClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Sets RESULT_OK with the marker under EXTRA_CLASSIFICATION_MARKER, then finishes the host
     * activity, whose finish override animates the exit.
     */
    override fun sendSuccessResult(marker: ClassificationMarker) {
        val intent = Intent()
        intent?.putExtra(EXTRA_CLASSIFICATION_MARKER, marker)
        requireActivity().setResult(Activity.RESULT_OK, intent)
        requireActivity().finish()
    }

    /**
     * Finishes without calling setResult, so the caller receives no marker.
     */
    override fun markerNotPicked() {
        requireActivity().finish()
    }

    override fun viewModelChanged(models: List<ClassificationPickerAdapter.PickerAdapterModel>) {
        adapter.setItems(models)
    }

    override fun enableSaveButton() {
        // Null-safe because the presenter can call this before the options menu has been created.
        doneButton?.isEnabled = true
    }

    override fun disableSaveButton() {
        doneButton?.isEnabled = false
    }

    override fun getPresenter(): ClassificationPickerContract.Presenter {
        return classificationPickerPresenter
    }

    /**
     * Lets a subscription chain end by registering itself in destroyViewDisposable.
     */
    private fun Disposable.addToDestroyViewDisposable() =
        run { destroyViewDisposable.add(this) }

    /**
     * Parcelable wrapper around the original marker. writeToParcel and createFromParcel must
     * handle the same fields in the same order, which here is one nullable parcelable.
     */
    class PickerFragmentExtra(
        val originalMarker: ClassificationMarker?
    ) : Parcelable {

        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(originalMarker, flags)
        }

        companion object CREATOR : Parcelable.Creator<PickerFragmentExtra> {

            /**
             * Passes this class's loader so ClassificationMarker can be resolved while
             * unparcelling. A marker written as null reads back as null.
             */
            override fun createFromParcel(parcel: Parcel): PickerFragmentExtra {
                return PickerFragmentExtra(
                    parcel.readParcelable(PickerFragmentExtra::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<PickerFragmentExtra?> {
                return arrayOfNulls(size)
            }
        }
    }
}
