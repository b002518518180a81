package com.example.isapscanner.utils

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.example.isapscanner.APISetup.API
import com.example.isapscanner.R
import com.example.isapscanner.helper.PixelConverter
import com.example.isapscanner.models.beanDynamicInterface.onDynamicInterfcaeElementListener
import com.example.isapscanner.models.beanInfoBox.BeanInfoBoxLocationResponse
import com.example.isapscanner.models.beanInfoBox.BeanInfoBoxPartnersResponse
import com.example.isapscanner.models.beanInfoBox.BeaninfoBoxProductResponse
import com.example.isapscanner.models.beanInfoBox.onInfoBoxLocationsListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxPartnersListener
import com.example.isapscanner.models.beanInfoBox.onInfoBoxProductListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AppConstants {
    private var commandtDynamicInterfaceGetPath = "exec _YPR_AS_GETPATH_"
    private var commandtgetInfoBox = "exec _YPR_AS_GETINFOBOX_"
    private var appDatabase = ""
    private var DeviceType = "Android"
    private var ItemCode = ""
    private var LocCode = ""
    private var DocNum = "-1"
    private var LineNum = "-1"
    private var ObjType = "-1"

    fun refreshUI(activity: Activity, soundName: String, message: String, action: String, filter: String, scan: String, rebuildMeta11: String, quantity: String) {

        val intentRefresh = Intent("com.interconcept.isapscanner.refresh")
        val bundle = Bundle()
        bundle.putString("com.interconcept.isapscanner.refresh.message", message);

        if (action != "")
            bundle.putString("com.interconcept.isapscanner.refresh.action", action);

        if (filter != "")
            bundle.putString("com.interconcept.isapscanner.refresh.filter", filter);

        if (scan != "")
            bundle.putString("com.interconcept.isapscanner.refresh.scan", scan);

        if (soundName != "")
            bundle.putString("com.interconcept.isapscanner.refresh.sound", soundName);

        if (rebuildMeta11 != "")
            bundle.putString("com.interconcept.isapscanner.refresh.metarefresh", rebuildMeta11);

        if (quantity != "")
            bundle.putString("com.interconcept.isapscanner.refresh.quantity", quantity);

        intentRefresh.putExtras(bundle)
        activity.sendBroadcast(intentRefresh)
    }

    private fun PixelsDivaidDendity(activity: Activity, Pt: Int): Int {
        val pixelConverter = PixelConverter(activity)
        return pixelConverter.getPixelsDivaidDendity(Pt).toInt();
    }


    private var selecatedFotterView = "-1"
    private var Scenario = ""
    private var CardCode = ""

    private class DynamicInterfaceGetPathCallback(private val progressDialog: RelativeLayout, private val onElementListener: onDynamicInterfcaeElementListener, private val strCurrentScreen: String, private val activiyCalledme: Activity) : Callback<ResponseBody> {

        override fun onFailure(call: Call<ResponseBody>?, t: Throwable) {
            progressDialog.visibility = View.GONE


            //if no internit
            if (t.message!! == "timeout" || t.message!! == "failed to connect to /192.168.0.6 (port 8088) from /192.168.0.20 (port 60927) after 10000ms")
                AppConstants.refreshUI(activiyCalledme!!, "error", "Device has no internet connection error", "", "", "", "", "1");

            //CallError
            else
                AppConstants.refreshUI(activiyCalledme!!, "error", call!!.request().method + ", " + call.request().url.toString() + ", " + t.message, "", "", "", "", "1");

            onElementListener!!.onDynamicInterfcaeElementFail(t.message.toString())
        }

        override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>) {
            progressDialog.visibility = View.GONE
            val type : String
            when (strCurrentScreen) {
                "LOGIN" ->
                    type = "page.login"
                "SCENARIOS" ->
                    type = "page.scenarios"
                "ITEMSEARCH" ->
                    type = "page.itemSearch"

                "PARTNERS" ->
                    type = "page.partners"
                "BIN" ->
                    type = "page.bin"
                "DOC" ->
                    type = "page.doc"
                "ITEMS" ->
                    type = "page.Items"
                "BOX" ->
                    type = "page.Box"

                "SURVEYS" -> type = "page.surveys"

                "SURVEY" -> type = "page.survey"

                else ->
                    type = ""

            }
            try {

                try {
                    //JSON
                    val getPathBean = AppConstants.convertStringToJson(response.body()!!.string())

                    if (getPathBean.error != null && getPathBean.error.length > 0) {
                        AppConstants.refreshUI(activiyCalledme!!, "error", type + ", " + getPathBean.error, "", "", "", "", "1");
                        onElementListener!!.onDynamicInterfcaeElementFail(getPathBean.error)
                    }
                    else
                        onElementListener!!.ondynamicInterfcaeElementSuccess(getPathBean)

                } catch (e: Exception) {
                    //TXT
                    val str: String = response.body()!!.string()
                    AppConstants.refreshUI(activiyCalledme!!, "error", type + ", " + str, "", "", "", "", "1");
                    onElementListener!!.onDynamicInterfcaeElementFail(str)
                }
            } catch (exception: Exception) {
                AppConstants.refreshUI(activiyCalledme!!, "error", type + ", " + exception.message.toString(), "", "", "", "", "1");
                onElementListener!!.onDynamicInterfcaeElementFail(exception.message!!)
            }
        }
    }

    private class InfoBoxLocationsCallback(private val progressDialog: RelativeLayout, private val onElementListener: onInfoBoxLocationsListener, private val strCurrentScreen: String, private val activiyCalledme: Activity) : Callback<BeanInfoBoxLocationResponse> {

        override fun onFailure(call: Call<BeanInfoBoxLocationResponse>?, t: Throwable) {
            progressDialog.visibility = View.GONE
            onElementListener!!.onInfoBoxFail(t.message.toString())
        }

        override fun onResponse(call: Call<BeanInfoBoxLocationResponse>?, response: Response<BeanInfoBoxLocationResponse>) {
            progressDialog.visibility = View.GONE

            try {

                try {
                    //JSON
                    val getInfoBoxBean = response.body()

                    onElementListener!!.onInfoBoxLocationSuccess(getInfoBoxBean!!)

                } catch (e: Exception) {
                    val str: String = response.toString()
                    onElementListener!!.onInfoBoxFail(str)
                }
            } catch (exception: Exception) {
                onElementListener!!.onInfoBoxFail(exception.message!!)
            }
        }
    }

    fun getDynamicInterfaceGETPATH(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onDynamicInterfcaeElementListener) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)
        val strView: String = selecatedFotterView
        val strWidth: Int = PixelsDivaidDendity(activity, Resources.getSystem().getDisplayMetrics().widthPixels)
        val strHeight: Int = PixelsDivaidDendity(activity, Resources.getSystem().getDisplayMetrics().heightPixels)

        var url: String = ""
        var type: String = ""

        //in case empty
        if (DocNum == "")
            DocNum = "-1"

        if (activityName.equals("LoginActivity")) {
            type = "LOGIN"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode=''" +
                    ",@ObjType=''" +
                    ",@FormName = 'GUI_frmLogin'" +
                    ",@LanguageId='en'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@View='" + strView + "'" +
                    ",@WhsCode=''" +
                    ",@App='" + activity.getString(R.string.name) + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("ScenariosActivity")) {
            type = "SCENARIOS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType=''" +
                    ",@FormName = 'GUI_frmScenarios'" +
                    ", @View='" + strView + "'" +
                    ", @LanguageId='en'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@App='" + activity.getString(R.string.name) + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("ProductListActivity")) {
            type = "ITEMSEARCH"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmSearchItems'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("BusinessPartnerstListActivity")) {
            type = "PARTNERS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmPartners'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'"

        } else if (activityName.equals("LocationActivity")) {
            type = "BIN"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmBIN'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("DocumentActivity")) {
            type = "DOC"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmDocNum'" +
                    ", @DocNum=" + DocNum +
                    ", @LanguageId='en'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("DocumentLinesActivity")) {
            type = "ITEMS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmItems'" +
                    ",@DocNum='" + DocNum + "'" +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@View='" + selecatedFotterView + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("BoxActivity")) {
            type = "BOX"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@FormName = 'GUI_frmBox'" +
                    ", @DocNum='" + DocNum + "'" +
                    ",@LineNum='" + LineNum + "'" +
                    ", @LanguageId='en'" +
                    ", @LocCode='" + LocCode + "'" +
                    ",@ModeBox='0'" +
                    ",@Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@view='" + strView + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("SurveysActivity")) {
            type = "SURVEYS"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + ObjType + "'" +
                    ",@userCode='" + user_code + "'" +
                    ",@View='" + strView + "'" +
                    ", @LanguageId='en'" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ",@Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"

        } else if (activityName.equals("SurveysDetailsActivity")) {
            type = "SURVEY"

            url = commandtDynamicInterfaceGetPath + type + " @hostName='" + device_name + "'" +
                    ",@FormName ='GUI_frmItems' ,@ObjType='" + ObjType + "'" +
                    ",@DocNum='" + DocNum + "'" +
                    ",@userCode='" + user_code + "'" +
                    ", @LanguageId='en'" +
                    ", @Scenario='" + Scenario + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    " ,@View='" + strView + "'" +
                    ", @LocCode=''" +
                    ", @Device='" + DeviceType + "',@Orientation='portrait'" +
                    ", @CardCode=''" +
                    ",@width='" + strWidth + "'" +
                    ",@height='" + strHeight + "'"
        }

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        logD("GETPATH Request", "URL => " + url)
        API.getAPI(activity)
                .getDynamicInterface(appDatabase, url)
                .enqueue(DynamicInterfaceGetPathCallback(relativeProgressCal, onElementListener, type, activity));
    }

    private class InfoBoxCallback(private val progressDialog: RelativeLayout, private val onElementListener: onInfoBoxProductListener, private val strCurrentScreen: String, private val activiyCalledme: Activity) : Callback<BeaninfoBoxProductResponse> {

        override fun onFailure(call: Call<BeaninfoBoxProductResponse>?, t: Throwable) {
            progressDialog.visibility = View.GONE
            onElementListener!!.onInfoBoxFail(t.message.toString())
        }

        override fun onResponse(call: Call<BeaninfoBoxProductResponse>?, response: Response<BeaninfoBoxProductResponse>) {
            progressDialog.visibility = View.GONE

            try {

                try {
                    //JSON
                    val getInfoBoxBean = response.body()

                    onElementListener!!.onInfoBoxSuccess(getInfoBoxBean!!)

                } catch (e: Exception) {
                    val str: String = response.toString()
                    onElementListener!!.onInfoBoxFail(str)
                }
            } catch (exception: Exception) {
                onElementListener!!.onInfoBoxFail(exception.message!!)
            }
        }
    }

    fun getINFOBOXData(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxProductListener) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        var url: String = ""
        var type: String = ""

        if (activityName.equals("LoginActivity") || activityName.equals("ScenariosActivity")) {
            // these screens have no info box
        } else if (activityName.equals("ProductListActivity")) {
            type = "ITEMSEARCH"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "'"
        } else if (activityName.equals("BusinessPartnerstListActivity")) {
            type = "PARTNERS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @CardCode=" + CardCode +
                    ", @WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("LocationActivity")) {
            type = "BIN"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("DocumentActivity")) {
            type = "DOCUMENTS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("DocumentLinesActivity")) {
            type = "ITEMS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        } else if (activityName.equals("BoxActivity")) {
            type = "BOX"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @LocCode='" + LocCode + "'" +
                    ", @ItemCode='" + ItemCode + "'" +
                    ",@WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "' "

        }

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxProduct(appDatabase, url)
                .enqueue(InfoBoxCallback(relativeProgressCal, onElementListener, type, activity));
    }

    private class InfoBoxPartnersCallback(private val progressDialog: RelativeLayout, private val onElementListener: onInfoBoxPartnersListener, private val strCurrentScreen: String, private val activiyCalledme: Activity) : Callback<BeanInfoBoxPartnersResponse> {

        override fun onFailure(call: Call<BeanInfoBoxPartnersResponse>?, t: Throwable) {
            progressDialog.visibility = View.GONE
            onElementListener!!.onInfoBoxFail(t.message.toString())
        }

        override fun onResponse(call: Call<BeanInfoBoxPartnersResponse>?, response: Response<BeanInfoBoxPartnersResponse>) {
            progressDialog.visibility = View.GONE

            try {

                try {
                    //JSON
                    val getInfoBoxBean = response.body()

                    onElementListener!!.onInfoBoxPartnersSuccess(getInfoBoxBean!!)

                } catch (e: Exception) {
                    val str: String = response.toString()
                    onElementListener!!.onInfoBoxFail(str)
                }
            } catch (exception: Exception) {
                onElementListener!!.onInfoBoxFail(exception.message!!)
            }
        }
    }

     fun getPartnerInfoBox(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxPartnersListener) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)


        var url: String = ""
        var type: String = ""

        if (activityName.equals("BusinessPartnerstListActivity")) {
            type = "PARTNERS"
            url = commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                    ",@ObjType='" + getObjScenariosMain().objType + "'" +
                    ", @DocNum=" + DocNum +
                    ", @LineNum=" + LineNum +
                    ", @CardCode=" + CardCode +
                    ", @WhsCode='" + whs_code_warehouse + "'" +
                    ", @Scenario='" + Scenario + "'"
        }
        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX PARTNERS Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxPartners(appDatabase, url)
                .enqueue(InfoBoxPartnersCallback(relativeProgressCal, onElementListener, type, activity));
    }

    fun getINFOBOXDataLocations(activity: Activity, activityName: String?, relativeProgressCal: RelativeLayout, onElementListener: onInfoBoxLocationsListener) {
        val device_name = AppPreference.getStringPreference(activity, AppPreference.device_name)
        val user_code = AppPreference.getStringPreference(activity, AppPreference.user_code)
        val whs_code_warehouse = AppPreference.getStringPreference(activity, AppPreference.whs_code_warehouse)

        val type = "BIN" //hardcode for all

        val url: String =
                commandtgetInfoBox + type + " @hostName='" + device_name + "'" +
                ",@ObjType='" + getObjScenariosMain().objType + "'" +
                ", @DocNum=" + DocNum +
                ", @LineNum=" + LineNum +
                ", @LocCode='" + LocCode + "'" +
                ", @ItemCode='" + ItemCode + "'" +
                ",@WhsCode='" + whs_code_warehouse + "'" +
                ", @Scenario='" + Scenario + "'"

        //Send Data
        relativeProgressCal.setVisibility(View.VISIBLE);
        AppConstants.logD("GETINFOBOX LOCATIONS Request", "URL => " + url)
        API.getAPI(activity)
                .getInfoBoxLocation(appDatabase, url)
                .enqueue(InfoBoxLocationsCallback(relativeProgressCal, onElementListener, type, activity));
    }
}
