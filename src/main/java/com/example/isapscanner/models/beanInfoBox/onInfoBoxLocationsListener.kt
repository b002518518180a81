package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanLocations.beanLocationTable

/**
 * Bin info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxLocationsListener {
    /**
     * The row list is nullable; check it before indexing the first bin.
     */
    fun onSuccessInfoBoxResponseLocations(arrLocationFullData: ArrayList<beanLocationTable>?)
    fun onFailedInfoBoxResponseLocations(message: String?)
}
