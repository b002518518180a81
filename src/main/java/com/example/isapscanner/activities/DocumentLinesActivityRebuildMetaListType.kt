package com.example.isapscanner.activities

import com.example.isapscanner.models.beanCalculateValue.beanItemData
import com.google.gson.reflect.TypeToken

/**
 * Type used to rebuild meta list
 */
class DocumentLinesActivityRebuildMetaListType : TypeToken<List<beanItemData>>()
