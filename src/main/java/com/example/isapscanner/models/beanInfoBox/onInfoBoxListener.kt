package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.beanBox.beanBoxTable

/**
 * Box info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxListener {
    fun onSuccessInfoBoxResponseBox(arrBoxData: ArrayList<beanBoxTable>?)
    /**
     * The error may be null, and so may the list on success.
     */
    fun onFailedInfoBoxResponseBox(error: String?)
}
