package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.scenariosModels.beanScenarios

/**
 * Scenarios info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxScenarioListener {
    /**
     * Unlike the other info box callbacks, the list and the error are non-null.
     */
    fun onSuccessInfoBoxResponse(arrScenarios: ArrayList<beanScenarios>)
    fun onFailedInfoBoxResponse(error: String)
}
