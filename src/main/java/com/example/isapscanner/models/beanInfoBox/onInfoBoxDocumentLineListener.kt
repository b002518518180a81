package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLineTable

/**
 * Document lines info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxDocumentLineListener {
    fun onSuccessInfoBoxResponseDocumentsLine(arrDocumentLineFullData: ArrayList<beanDocumentsLineTable>?)
    /**
     * The message may be null. A successful call may also give a null list.
     */
    fun onFailedInfoBoxResponseDocumentsLine(message: String?)
}
