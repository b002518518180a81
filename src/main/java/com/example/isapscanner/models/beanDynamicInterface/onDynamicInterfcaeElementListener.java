package com.example.isapscanner.models.beanDynamicInterface;

import java.util.ArrayList;

/**
 * Screen layout request outcome: success gives the elements, failure gives the message.
 */
public interface onDynamicInterfcaeElementListener {
    void onSuccessResponse(ArrayList<beanDynamicInterfaceTable> arrDynamicInterfaceElements);
    /**
     * Receives the failure text; no elements come with it.
     */
    void onFailedResponse(String error);
}
