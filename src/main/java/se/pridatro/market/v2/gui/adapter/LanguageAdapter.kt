/*
 * Shows language choices as a single-choice radio list and reports whether any language is chosen.
 * The selection is stored in each LanguageItem's isSelected flag. setSelected rewrites those flags
 * and pushes the chosen code into a BehaviorSubject, which hasSelectedObservable maps to a boolean
 * on the main thread. Selected rows use their own layout through the view type, so a change of
 * selection needs a full notifyDataSetChanged to rebind both the old and the new row.
 */
package se.pridatro.market.v2.gui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.BehaviorSubject

import se.pridatro.market.core.R

class LanguageAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = ArrayList<LanguageItem>()
    /**
     * Starts at an empty code, so a new subscriber first sees false; after that it replays the
     * latest code to each new subscriber.
     */
    private val selectedItemObservable: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    /**
     * Scans the items for the first selected one and returns its value, or an empty string when no
     * item is selected.
     */
    val selectedLanguageCode: String?
        get(){
            for (item in items){
                if(item.isSelected) return item.value
            }
            return ""
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // getItemViewType decides which layout is used, so the selected row gets its own layout.
        val layoutId: Int = if(viewType == VIEW_TYPE_SELECTED) R.layout.item_radio_button_selected else R.layout.item_radio_button
        val view: View = LayoutInflater.from(context).let {
            it.inflate(layoutId, parent, false)
        }
        return LanguageViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? LanguageViewHolder)?.let {
            it.update(items[position])
        }

    }

    protected fun clearSelected() {
        for(item in items){
            item.isSelected = false
        }
        selectedItemObservable.onNext("")
    }

    internal fun setSelected(selectItem: LanguageItem?) {
        if(selectItem == null) {
            clearSelected()
            return
        }
        for(item in items) {
            item.isSelected = (item == selectItem)
        }
        // A null value is published as empty, which then reads as nothing selected.
        selectedItemObservable.onNext(selectItem.value ?: "")
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if(items[position].isSelected) VIEW_TYPE_SELECTED else VIEW_TYPE_UNSELECTED
    }

    /**
     * Republishes the code of any preselected item; for example, if the second item is marked
     * selected, its value is emitted and hasSelectedObservable then yields true.
     */
    fun setItems(items: List<LanguageItem>){
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
        selectedItemObservable.onNext(selectedLanguageCode!!)
    }

    /**
     * Goes through a Flowable with BUFFER and back to an Observable, so no emitted code is
     * dropped, and maps each code to true when it is non-empty.
     */
    fun hasSelectedObservable(): Observable<Boolean> =
            selectedItemObservable.toFlowable(BackpressureStrategy.BUFFER).toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .map { !TextUtils.isEmpty(it) }

    inner class LanguageViewHolder(itemView: View) :  RecyclerView.ViewHolder(itemView) {

        private val radioButton: RadioButton = itemView.findViewById(R.id.radioButton)
        var item: LanguageItem? = null
        internal var changeListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
                // Acts only when the button state disagrees with the model. Unchecking a selected
                // row calls setSelected with that same item, which keeps it selected, and the
                // rebind then checks the button again.
                if(checked != item!!.isSelected) {
                    setSelected(item)
                    notifyDataSetChanged()
                }
            }
        }

        fun update(item: LanguageItem){
            this.item = item
            radioButton.text = item.label?.capitalize()
            if(radioButton.isChecked != item.isSelected) {
                // Detach the listener so the programmatic change does not count as a user selection
                radioButton.setOnCheckedChangeListener(null)
                radioButton.isChecked = item.isSelected
                radioButton.setOnCheckedChangeListener(changeListener)
            }
        }
        init {
            radioButton.setOnCheckedChangeListener(changeListener)
        }
    }

    /**
     * A plain class without data-class equality, so setSelected matches items by identity; two
     * items with the same label and value are still distinct.
     */
    class LanguageItem @JvmOverloads constructor(var label: String?, var value: String?, selected: Boolean = false) {
        var isSelected: Boolean = selected
    }
    companion object {
        private var VIEW_TYPE_UNSELECTED = 1
        private var VIEW_TYPE_SELECTED = 2
    }
}
