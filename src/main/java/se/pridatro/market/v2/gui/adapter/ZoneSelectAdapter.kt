/*
 * Lists zones, showing an image row for zones that have a logo and a text-only row for the rest,
 * and emits the zone the user taps. Both holder types push their zone into one PublishSubject.
 * Because a PublishSubject keeps no history, subscribers to getZoneSelectedObservable see only
 * taps made after they subscribe, and taps with no subscriber are lost.
 */
package se.pridatro.market.v2.gui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import se.pridatro.market.core.R
import se.pridatro.market.v2.services.zones.Zone

class ZoneSelectAdapter(val zones: List<Zone>) : RecyclerView.Adapter<ZoneSelectAdapter.ZoneViewHolder>() {

    /**
     * The inner holders emit into this subject directly from their click listeners.
     */
    internal val zoneObservable: PublishSubject<Zone> = PublishSubject.create<Zone>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZoneViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if(ITEM_IMAGE == viewType){
            val view = inflater.inflate(R.layout.item_zone_image, parent, false)
            ZoneImageViewHolder(view)
        } else{
            val view = inflater.inflate(R.layout.item_zone, parent, false)
            ZoneTextViewHolder(view)
        }
    }

    /**
     * hasLogo decides the row type, so the image layout is inflated only for zones that report a
     * logo.
     */
    override fun getItemViewType(position: Int): Int = if(zones[position].hasLogo()) ITEM_IMAGE else ITEM_TEXT

    override fun getItemCount(): Int = zones.size

    override fun onBindViewHolder(holder: ZoneViewHolder, position: Int) {
        holder.bind(zones[position])
    }

    /**
     * Converts to a Flowable with BUFFER and back to an Observable, so callers get the taps
     * without access to the subject's onNext.
     */
    fun getZoneSelectedObservable(): Observable<Zone> = zoneObservable.toFlowable(BackpressureStrategy.BUFFER)
            .toObservable()

    abstract inner class ZoneViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        abstract fun bind(zone: Zone)
    }

    inner class ZoneTextViewHolder(view: View) : ZoneViewHolder(view) {

        private val zoneNameText: TextView = view.findViewById(R.id.zone_name)

        override fun bind(zone: Zone) {
            zoneNameText.text = zone.prettyName
            // The listener is replaced on every bind, so a recycled row reports the zone at its
            // current position and not an earlier one.
            itemView.setOnClickListener {
                zoneObservable.onNext(zone)
            }
        }
    }

    inner class ZoneImageViewHolder(view: View) : ZoneViewHolder(view) {
        private val zoneImage : ImageView = view.findViewById(R.id.zone_image)
        private val zoneName : TextView = view.findViewById(R.id.zone_name)
        override fun bind(zone: Zone) {
            zoneImage.setImageResource(zone.logo)
            itemView.setOnClickListener{
                zoneObservable.onNext(zone)
            }
            zoneName.text = zone.prettyName
        }
    }

    companion object {
        /**
         * The setters are private, so these view type ids can change only inside this class.
         */
        var ITEM_IMAGE = 1
            private set
        var ITEM_TEXT = 2
            private set
    }
}
