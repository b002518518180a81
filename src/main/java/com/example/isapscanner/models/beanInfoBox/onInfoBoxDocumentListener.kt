package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanDocuments.beanDocumentTable

/**
 * Document info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxDocumentListener {
    fun onSuccessInfoBoxResponseDocuments(response: ArrayList<beanDocumentTable>?)
    /**
     * Both arguments are nullable, so check the list before reading rows.
     */
    fun onFailedInfoBoxResponseDocuments(response: String?)
}
