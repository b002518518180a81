/*
 * Subclassing TypeToken keeps List<beanItemData> available at run time, so Gson can deserialize
 * that list type.
 */
package com.example.isapscanner.activities

import com.example.isapscanner.models.beanCalculateValue.beanItemData
import com.google.gson.reflect.TypeToken

class BoxActivityProductRebuildMetaBoxListTypeToken: TypeToken<List<beanItemData>>()
