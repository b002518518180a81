/*
 * Wraps the app's default SharedPreferences so screens can read and write string values under the
 * key names held in the fields below. Each setter opens an editor, puts one string and applies it.
 * Each getter reads it back with an empty-string default, so a key that was never set reads as an
 * empty string.
 */
package com.example.isapscanner.utils

import android.app.Activity
import android.preference.PreferenceManager
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterfaceTable

object AppPreference {

    /**
     * Each field holds a preference key name, not the stored value, and callers pass it as
     * preferenceKEY.
     */
    var device_name = "device_name"
    var login_password = "login_password"
    var isLogin = "isLogin"
    var message = "message"
    var user_count = "user_count"
    var user_code = "user_code"
    var whs_code = "whs_code"
    var whs_code_warehouse = "whs_code_warehouse"
    var branch = "branch"
    var department = "department"
    var sap_user = "sap_user"
    var user_param_value = "user_param_value"
    var user_answer_value = "user_answer_value"
    var isSettingsComplited = "isSettingsComplited"
    var current_objType = "current_obj_type"
    var current_scenario = "current_scenario"
    var current_step = "current_step"
    var next_step = "next_step"
    var log_number = "log_number"
    var timer_active = "timer_active"
    var appServer = "server"
    var appPort = "port"
    var appDatabase = "database"
    var appTimeout = "timeout"
    var messageInterval = "messageinterval"
    var isDefaultServer = "true"
    var isSSL = "false"

    var UIElementsLogin = "ui_elements_login"
    var UIElementsScenarios = "ui_elements_scenarios"
    var UIElementsProduct = "ui_elements_product"
    var UIElementsLocation = "ui_elements_location"
    var UIElementsDocuments = "ui_elements_documents"
    var UIElementsDocumentsLine = "ui_elements_documents_line"
    var UIElementsBox = "ui_elements_Box"

    /**
     * Passing "" as the default means a missing key yields "" rather than null, so callers should
     * test for emptiness.
     */
    fun getStringPreference(activity: Activity, preferenceKEY: String): String {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(preferenceKEY, "").toString()
    }

    fun setStringPreference(activity: Activity, preferenceKEY: String, preferenceVALUE : String) {
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        editor.putString(preferenceKEY, preferenceVALUE)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the new value.
        editor.apply()
    }

    fun setUIInterfacePreference(activity: Activity, preferenceKEY: String, preferenceVALUE : List<beanDynamicInterfaceTable>) {
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        // Stores only the list's toString() text, not a structured encoding, so the list itself
        // cannot be rebuilt from what is saved.
        editor.putString(preferenceKEY, preferenceVALUE.toString())
        editor.apply()
    }

    /**
     * Returns the stored text unparsed, not a list.
     */
    fun getUIInterfacePreference(activity: Activity, preferenceKEY: String): String {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString(preferenceKEY, "").toString()
    }
}
