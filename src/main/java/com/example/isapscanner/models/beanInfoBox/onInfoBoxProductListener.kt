package com.example.isapscanner.models.beanInfoBox

import com.example.isapscanner.models.itemDetailModels.beanProductsTable

/**
 * Item search info box outcome: success hands over the rows, failure gives the message.
 */
interface onInfoBoxProductListener {
    fun onSuccessInfoBoxResponse(arrProductFullData: ArrayList<beanProductsTable>?)
    /**
     * Both the product list and the error text may be null here.
     */
    fun onFailedInfoBoxResponse(error: String?)
}
