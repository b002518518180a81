package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanPartners.beanPartnersTable

/**
 * Partners info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxPartnersListener {
    fun onSuccessInfoBoxPartnersResponse(arrPartnerFullData: ArrayList<beanPartnersTable>?)
    /**
     * The failure message is nullable, as is the partner list on success.
     */
    fun onFailedInfoBoxPartnersResponse(message: String?)
}
