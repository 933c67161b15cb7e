/*
 * Shows one speaker setting row as a title and a switch, and keeps the switch and the setting item
 * in step. Toggling the switch saves the item through the presenter and tests the speaker after a
 * successful switch-on. If the save fails, the item is reverted and the adapter rebinds the row. A
 * tracking event is sent for every toggle.
 */
package com.youzan.mobile.zanim.frontend.settings.speaker

import android.support.v7.widget.AppCompatTextView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Switch

import com.youzan.mobile.zanim.R
import com.youzan.mobile.zanim.ZimEventNames
import com.youzan.mobile.zanim.sendEvent
import com.youzan.mobile.zanlog.ZanLog

class SpeakerItemViewHolder(itemView: View,
                            val peripheralId: String,
                            val presenter: SpeakerPresenter,
                            val adapter: SpeakerAdapter)
    : RecyclerView.ViewHolder(itemView) {

    private val titleView: AppCompatTextView = itemView.findViewById(R.id.item_title)
    val switchView: Switch = itemView.findViewById(R.id.item_switch)

    fun bind(item: SpeakerSettingItem, position: Int) {
        titleView.text = item.templateName
        // Clearing the listener before setting isChecked stops the old listener of a recycled row
        // from firing a save while the stored state is restored.
        switchView.setOnCheckedChangeListener(null)
        switchView.isChecked = item.enable
        switchView.setOnCheckedChangeListener { _, isChecked ->
            item.enable = switchView.isChecked
            presenter.updateSetting(peripheralId, item).subscribe({
                if (isChecked) {
                    presenter.testSpeaker(peripheralId, item)
                }
            }, {
                // Revert the item state and let the adapter rebind the row
                switchView.setOnCheckedChangeListener(null)
                // The switch still shows the new state, so negating it gives back the value from
                // before the toggle; for example, a failed switch-on sets enable back to false.
                item.enable = !switchView.isChecked

                adapter.notifyItemChanged(position)

                ZanLog.verbose("ZanIM", it.message)
            })

            // This runs as soon as the user toggles, before the save result is known, so failed
            // saves are tracked too.
            trackSwitchChange(isChecked, item.templateType)
        }
    }

    fun trackSwitchChange(isChecked: Boolean, templateType: Int) {
        // Only types 2, 3 and 4 map to events; any other type returns without sending anything.
        val event = when(templateType) {
            2 -> ZimEventNames.speakerSettingNewOrder
            3 -> ZimEventNames.speakerSettingCollection
            4 -> ZimEventNames.speakerSettingRefund
            else -> return
        }
        itemView.context.sendEvent(event, mapOf("enable" to if (isChecked) 1 else 0))
    }

}
