/*
 * Declares the server calls that Retrofit turns into HTTP requests. Every GET sends a database
 * name and an SQL text as query parameters. The methods differ only in path and in the model Gson
 * fills from the JSON reply, so a caller picks the reply's shape by picking the method. Three
 * multipart POSTs to Upload carry a file part. Each method returns a Call that sends nothing until
 * the caller executes or enqueues it, and a Call can be run only once.
 */
package com.example.isapscanner.APISetup

import com.example.isapscanner.models.actionAnswers.actionsAnswers
import com.example.isapscanner.models.actionHTML.beanScannerHTML
import com.example.isapscanner.models.actionModels.beanActions
import com.example.isapscanner.models.actionsubModel.actionsubModel
import com.example.isapscanner.models.beanAttachment.beanAttachmentData
import com.example.isapscanner.models.beanAttachment.beanUploadAttachment
import com.example.isapscanner.models.beanBox.beanBox
import com.example.isapscanner.models.beanCalculateValue.beanCalculateValue
import com.example.isapscanner.models.beanCenterScenarios.beanCenterScenarios
import com.example.isapscanner.models.beanDeleteItem.beanDeleteItem
import com.example.isapscanner.models.beanDocuments.beanDocuments
import com.example.isapscanner.models.beanDocumentsLine.beanDocumentsLine
import com.example.isapscanner.models.beanDynamicInterface.beanDynamicInterface
import com.example.isapscanner.models.beanInsertItem.beanInsertItem
import com.example.isapscanner.models.beanLocations.beanLocation
import com.example.isapscanner.models.beanMessages.beanMessages
import com.example.isapscanner.models.beanPartners.beanPartners
import com.example.isapscanner.models.beanSurveys.beanCenterSurvey
import com.example.isapscanner.models.beanSurveys.beanSurveys
import com.example.isapscanner.models.beanSurveys.beanSurveysDetails
import com.example.isapscanner.models.itemDetailModels.beanProducts
import com.example.isapscanner.models.logStatusModel.logStatusModel
import com.example.isapscanner.models.loginModels.beanLogin
import com.example.isapscanner.models.scenariosModels.beanItems
import com.example.isapscanner.models.warehouseModels.beanCartons
import com.example.isapscanner.models.warehouseModels.beanWarehouse
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * API.getAPI gets the implementation through Retrofit.create. Each path below is resolved against
 * the base URL, and query values are URL-encoded before they are added.
 */
interface API_Server {
    /**
     * Login is the only call sent to count instead of exec, and its reply is read as beanLogin.
     */
    @GET("count")
    fun loginUser(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanLogin>

    /**
     * Every exec method below hits the same path, so what the server does depends only on the sql
     * argument. The declared type only tells Gson how to map the JSON: a reply of another shape
     * leaves unmatched fields at their defaults, or fails to parse if a field's type clashes.
     */
    @GET("exec")
    fun getSurveysList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanSurveys>

    @GET("exec")
    fun getLocationsList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanLocation>

    @GET("exec")
    fun getDocumentList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDocuments>

    @GET("exec")
    fun getDocumentLineList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDocumentsLine>

    @GET("exec")
    fun getBoxList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanBox>

    /**
     * Reads the same beanDocuments model as getDocumentList. The two differ only in name, so the
     * sql passed decides what comes back.
     */
    @GET("exec")
    fun getInfoBoxDocuments(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDocuments>

    /**
     * Likewise shares the beanBox model with getBoxList.
     */
    @GET("exec")
    fun getInfoBox(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanBox>

    @GET("exec")
    fun getPartnerDetailList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanPartners>

    @GET("exec")
    fun getItemDetailList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanProducts>

    @GET("exec")
    fun getWareHouseList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanWarehouse>

    @GET("exec")
    fun getCartons(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanCartons>

    @GET("exec")
    fun getItemsList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanItems>

    @GET("exec")
    fun getSurveyDetalssList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanSurveysDetails>

    @GET("exec")
    fun getActionList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanActions>

    @GET("exec")
    fun getActionAnswersList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<actionsAnswers>

    @GET("exec")
    fun getCalculateValue(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanCalculateValue>

    @GET("exec")
    fun getDynamicInterface(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDynamicInterface>

    /**
     * A write that still goes out as a GET to exec. Whatever is sent travels inside the sql text,
     * and the reply is parsed as beanAttachmentData, the model updateAttachmentData also uses.
     */
    @GET("exec")
    fun sendAnswers(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanAttachmentData>

    @Multipart
    @POST("Upload")
    fun uploadAttachment(
        @Query("dbname") dbname: String,
        @Query("sql") sqlQuery: String,
        @Query("Hostname") hostname: String,
        @Query("UserCode") userCode: String,
        @Query("ObjType") objType: String,
        @Query("Scenario") scenario: String,
        @Query("DocNum") docNum: String,
        @Query("LineNum") lineNum: String,
        @Query("Param") param: String,
        @Query("Answer") answer: String,
        @Query("Variable") variable: String,
        @Query("Type") type: String,
        @Query("date") date: String,
        @Part file: MultipartBody.Part
    ): Call<beanUploadAttachment>

    @GET("exec")
    fun getSubActionList(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<actionsubModel>

    @GET("exec")
    fun getCanterScenarios(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanCenterScenarios>

    /**
     * Shares beanProducts with getItemDetailList, just as the three InfoBox methods after it share
     * models with their list counterparts.
     */
    @GET("exec")
    fun getInfoBoxProduct(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanProducts>

    @GET("exec")
    fun getInfoBoxPartners(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanPartners>

    @GET("exec")
    fun getInfoBoxLocation(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanLocation>

    @GET("exec")
    fun getInfoBoxDocumentsLine(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDocumentsLine>

    @GET("exec")
    fun getMessageNotification(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanMessages>

    /**
     * Changes data through the same GET exec path as the reads, with the change carried inside
     * sql; deleteItem below works the same way.
     */
    @GET("exec")
    fun insertItem(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanInsertItem>

    @GET("exec")
    fun getCanterSurveys(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanCenterSurvey>

    @GET("exec")
    fun deleteItem(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanDeleteItem>

    @GET("exec")
    fun updateAttachmentData(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanAttachmentData>

    @GET("exec")
    fun getInfoBoxSurveys(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanSurveys>

    @GET("exec")
    fun getInfoBoxSurveyDetails(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanSurveysDetails>

    @GET("exec")
    fun getLogStatus(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<logStatusModel>

    @GET("exec")
    fun getScannerHTML(@Query("dbname") dbname: String, @Query("sql") sql: String): Call<beanScannerHTML>

    /**
     * Same Upload path as uploadAttachment, but only app, dbname and sql go in the query, beside
     * the single file part.
     */
    @Multipart
    @POST("Upload")
    fun uploadSurveyPDF(
        @Query("app") app: String,
        @Query("dbname") dbName: String,
        @Query("sql") sql: String,
        @Part file: MultipartBody.Part
    ): Call<beanUploadAttachment>

    /**
     * Matches uploadSurveyPDF in path, parameters and reply type, so the request differs only by
     * the arguments the caller passes.
     */
    @Multipart
    @POST("Upload")
    fun uploadSurveyPhotos(
        @Query("app") app: String,
        @Query("dbname") dbName: String,
        @Query("sql") sql: String,
        @Part file: MultipartBody.Part
    ): Call<beanUploadAttachment>
}
