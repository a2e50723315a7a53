/*
 * Declares the backend's HTTP endpoints as a Retrofit interface, and every method is a POST to a
 * path resolved against the base URL of the Retrofit instance that builds the implementation. Most
 * methods take the Authorization header value first and send it verbatim, so callers supply the
 * full value; login, forgotPassword, getDemoCandidatesList and getApiVersion send none. Methods
 * returning Call run through execute or enqueue, while those returning Observable need an RxJava 2
 * call adapter and send their request when subscribed. RequestBody arguments go out as the caller
 * built them; ResponseBody results leave parsing to the caller, and typed results pass through the
 * Retrofit converter.
 */
package app.network;

import app.payroll.model.ChildCareFormRequest;
import app.payroll.model.Notifier;
import app.model.assignment.AssignmentList;
import app.data.message.ApiMessage;
import c.f.a.c.d.login.LoginInfo;
import c.f.a.c.d.messages.MessageResponse;
import c.f.a.c.d.shifts.ShiftDetails;
import app.model.timeclock.TimeClockResponse;
import app.model.timeclock.TimeEntry;
import app.model.timeclock.ViewHistoryResponse;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Paths have no leading slash, so Retrofit appends them to the base URL's path; a leading slash
 * would replace that path instead.
 */
public interface ApiService {

    /**
     * Login sends no Authorization header, and its reply is converted to LoginInfo rather than
     * returned raw.
     */
    @POST("Account/Login")
    Call<LoginInfo> login(@Body RequestBody params);

    /**
     * Posts to the same path as getMessages; this variant converts the reply into the imported
     * MessageResponse type, while getMessages hands back the raw body for callers that parse it
     * themselves.
     */
    @POST("Messages/GetMessages")
    Call<MessageResponse> getMessageList(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Messages/GetMessages")
    Call<ResponseBody> getMessages(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Messages/ManageRespond")
    Call<ResponseBody> manageMessageResponse(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Messages/DeleteMessages")
    Call<ResponseBody> deleteMessages(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * A Call runs only once, so a retry of this or any other Call method needs clone() or a fresh
     * call.
     */
    @POST("Paystubs/GetPaystubs")
    Call<ResponseBody> getPaystubs(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Paystubs/GetAllPaystubs")
    Call<ResponseBody> getAllPaystubs(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * A raw ResponseBody holds the connection until it is read or closed, so callers of this and
     * the other ResponseBody methods must consume or close it.
     */
    @POST("Paystubs/PrintPayStubs")
    Call<ResponseBody> printPayStubs(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/ViewTimeSlips")
    Call<ResponseBody> viewTimeSlips(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Conflict check sent before InsertPendingTimeSlip (EnterTimeslipsDetails, EnterTimeslipsMultibreak).
     */
    @POST("TimeSlip/SubmitTimeSlip")
    Call<ResponseBody> submitTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/InsertPendingTimeSlip")
    Call<ResponseBody> insertPendingTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * The path text, not the method name, picks the endpoint; this method and the next three all
     * post under the Avalability segment exactly as written.
     */
    @POST("Avalability/GetAvalability")
    Call<ResponseBody> getAvailability(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Avalability/GetTimeDetailsAvailability")
    Call<ResponseBody> getTimeDetailsAvailability(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Avalability/ManageAvalability")
    Call<ResponseBody> manageAvailability(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Avalability/ClearAvailability")
    Call<ResponseBody> clearAvailability(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Account/GetcandidateSmsDetails")
    Call<ResponseBody> getCandidateSmsDetails(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Account/EditSmsDetails")
    Call<ResponseBody> editSmsDetails(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Account/GetAutosendPushnotificationByCandidate")
    Call<ResponseBody> getAutosendPushNotification(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Account/InsertProfilePicture")
    Call<ResponseBody> insertProfilePicture(@Header("Authorization") String token, @Body RequestBody params);

    @POST("ETimeClock/EnterTimeSlip")
    Call<ResponseBody> enterEtcTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * With the RxJava2CallAdapterFactory.create() that ApiClient registers, the request runs on
     * the subscribing thread and is sent again on each new subscription, so callers choose a
     * scheduler with subscribeOn.
     */
    @POST("ETimeClock/GetETCDetails")
    Observable<TimeClockResponse> getClockEntries(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Shares the TimeClockResponse type with getClockEntries, so both replies are mapped by one
     * model.
     */
    @POST("ETimeClock/GetETCNewDay")
    Observable<TimeClockResponse> getETCNewDay(@Header("Authorization") String token, @Body RequestBody params);

    @POST("ETimeClock/UpdateDay")
    Observable<ResponseBody> UpdateDay(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * The reply is parsed as a single TimeEntry rather than a wrapped response.
     */
    @POST("ETimeClock/EditTimeSheet")
    Observable<TimeEntry>EditTimeSheet(@Header("Authorization") String token, @Body RequestBody params);

    @POST("ETimeClock/ViewHistory")
    Observable<ViewHistoryResponse>ViewHistory(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * ETimeClock/SubmitTimeSlip is a separate endpoint from submitTimeSlip's
     * TimeSlip/SubmitTimeSlip, though both paths end alike.
     */
    @POST("ETimeClock/SubmitTimeSlip")
    Call<ResponseBody> submitEtcTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    @POST("ETimeClock/InsertNewDay")
    Observable<ResponseBody> insertEtcNewDay(@Header("Authorization") String token, @Body RequestBody params);

    @POST("ETimeClock/EtimeClockCandLogTimes")
    Observable<ResponseBody> getEtimeClockCandLogTimes(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/ViewTimeSlipReport")
    Call<ResponseBody> viewTimeSlipReport(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/DuplicateTimeSlips")
    Call<ResponseBody> duplicateTimeSlips(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OncallcounselSaveExpenses")
    Call<ResponseBody> saveOncallExpenses(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * The converter maps the reply onto AssignmentList, so malformed JSON surfaces as a failure on
     * the Call rather than as a Response.
     */
    @POST("Assignments/GetAssignmentsNew")
    Call<AssignmentList> getAssignmentsNew(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * The same VaryOrderSchedule action exists under PersonalJobBank in
     * varyPersonalJobOrderSchedule; the two paths are separate endpoints.
     */
    @POST("Assignments/VaryOrderSchedule")
    Call<ResponseBody> varyOrderSchedule(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Observable typed as ShiftDetails, so subscribers get the parsed model and see conversion
     * errors through onError.
     */
    @POST("Assignments/GetOrderDetails")
    Observable<ShiftDetails> getOrderDetails(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/ShowListOfJobsAvailable")
    Call<ResponseBody> showListOfJobsAvailable(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/AcceptJob")
    Call<ResponseBody> acceptJob(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/DeclineJob")
    Call<ResponseBody> declineJob(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/ManageWaitList")
    Call<ResponseBody> manageWaitList(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/JobDetails")
    Call<ResponseBody> getPersonalJobDetails(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/VaryOrderSchedule")
    Call<ResponseBody> varyPersonalJobOrderSchedule(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/ManageDeclineJob")
    Call<ResponseBody> manageDeclineJob(@Header("Authorization") String token, @Body RequestBody params);

    @POST("PersonalJobBank/ManageReAccept")
    Call<ResponseBody> manageReAccept(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/GetTimeSlipAssignments")
    Call<ResponseBody> getTimeSlipAssignments(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * enterDoeTimeSlip posts under EnterTimeSlip while submitDoeTimeSlip posts under
     * DoeEnterTimeSlip; each path is used exactly as written.
     */
    @POST("EnterTimeSlip/DOEEnterTimeSlip")
    Call<ResponseBody> enterDoeTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    @POST("DoeEnterTimeSlip/SubmitDOEEnterTimeSlip")
    Call<ResponseBody> submitDoeTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Plain TimeSlip entry; enterTimeSlipNext below posts to a separate action in the same
     * segment.
     */
    @POST("TimeSlip/EnterTimeSlip")
    Call<ResponseBody> enterTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/EnterTimeSlipNext")
    Call<ResponseBody> enterTimeSlipNext(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OncallcounselSaveTimeList")
    Call<ResponseBody> saveOncallTimeList(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OncallcounselWeekEnding")
    Call<ResponseBody> getOncallWeekEnding(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OnCallcounselSaveWeeklyTime")
    Call<ResponseBody> saveOncallWeeklyTime(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OncallcounselWeekEndTimeEntry")
    Call<ResponseBody> enterOncallWeekEndTime(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/OnCallcounselDeleteTimeSlip")
    Call<ResponseBody> deleteOncallTimeSlip(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/BindWeekEnding")
    Call<ResponseBody> bindWeekEnding(@Header("Authorization") String token, @Body RequestBody params);

    @POST("TimeSlip/DeleteUploadedFiles")
    Call<ResponseBody> deleteUploadedFiles(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Upload content travels in whatever RequestBody the caller builds; the interface adds no
     * multipart handling of its own.
     */
    @POST("UploadResume/UploadResume")
    Observable<ResponseBody> uploadResume(@Header("Authorization") String token, @Body RequestBody params);

    @POST("UploadResume/UploadResumeFile")
    Observable<ResponseBody> uploadResumeFile(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * Lowercase-led path kept as the server expects; updateCandidateDeviceInfo further down posts
     * to a different action.
     */
    @POST("Account/updatecandidatedeviceActiveinfo")
    Observable<ResponseBody> updateCandidateDeviceActiveInfo(@Header("Authorization") String token, @Body RequestBody params);

    @POST("UPKASeries/AliasNameEdit")
    Call<ResponseBody> editAliasName(@Header("Authorization") String token, @Body RequestBody params);

    //Referral API's
    @POST("Referal/GetReferalApplicantList")
    Call<ResponseBody> getReferralApplicantList(@Header("Authorization") String token, @Body RequestBody params);

    /**
     * The referral methods take and return raw bodies, so each caller builds its own JSON and
     * parses the reply.
     */
    @POST("Referal/GetJobCategoryList")
    Call<ResponseBody> getReferralJobCategoryList(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Referal/GetJobType")
    Call<ResponseBody> getReferralJobType(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Referal/GetJobDetails")
    Call<ResponseBody> getReferralJobDetails(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Referal/SentMail")
    Call<ResponseBody> sendReferralMail(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Referal/ShowComissions")
    Call<ResponseBody> showReferralCommissions(@Header("Authorization") String token, @Body RequestBody params);

    @POST("UPKASeries/InsertUPKA2Detail")
    Call<ResponseBody> insertUpka2Detail(@Header("Authorization") String token, @Body RequestBody params);

    @POST("Account/InsertCandidateLocationTracking")
    Call<ResponseBody> insertCandidateLocationTracking(@Header("Authorization") String token, @Body RequestBody insertCandidateLocationTrackingRequest);

    @POST("UPKASeries/GetUPKA2Detail")
    Call<ResponseBody> getUpka2Detail(@Header("Authorization") String token, @Body RequestBody upka2DetailRequest);

    @POST("UPKASeries/AliasNameDelete")
    Call<ResponseBody> deleteAliasName(@Header("Authorization") String token, @Body RequestBody deleteAliasNameRequest);

    @POST("UPKASeries/AlaisNameInsert")
    Call<ResponseBody> insertAliasName(@Header("Authorization") String token, @Body RequestBody aliasInsertRequest);

    @POST("UPKASeries/GetA1Series")
    Call<ResponseBody> getA1Series(@Header("Authorization") String token, @Body RequestBody upka2DetailRequest);

    /**
     * Unlike its neighbours this takes a ChildCareFormRequest object, which the Retrofit converter
     * serializes before sending, so its serialized form is what the server receives.
     */
    @POST("UPKASeries/InsertA1Series")
    Call<ResponseBody> insertA1Series(@Header("Authorization") String token, @Body ChildCareFormRequest insertDeleteRequest);

    @POST("UPKASeries/EditA1Address")
    Call<ResponseBody> editA1Address(@Header("Authorization") String token, @Body RequestBody editA1AddressRequest);

    @POST("UPKASeries/InsertA1Address")
    Call<ResponseBody> insertA1Address(@Header("Authorization") String token, @Body RequestBody createNewA1AddressRequest);

    @POST("UPKASeries/DeleteA1Address")
    Call<ResponseBody> deleteA1Address(@Header("Authorization") String token, @Body RequestBody deleteA1AddressRequest);

    //Forms API's
    @POST("Forms/A1Series")
    Call<ResponseBody> getA1Form(@Header("Authorization") String token, @Body RequestBody request);

    @POST("Forms/A2Series")
    Call<ResponseBody> getA2Series(@Header("Authorization") String token, @Body RequestBody request);

    @POST("Forms/A3Series")
    Call<ResponseBody> getA3Series(@Header("Authorization") String token, @Body RequestBody request);

    @POST("Forms/DisclosureContent")
    Call<ResponseBody> getDisclosureContent(@Header("Authorization") String token, @Body RequestBody request);

    @POST("Forms/OCCConfidentiality")
    Call<ResponseBody> getOccConfidentiality(@Header("Authorization") String token, @Body RequestBody request);

    @POST("Forms/PoliciesAndProcedures")
    Call<ResponseBody> getPoliciesAndProcedures(@Header("Authorization") String token, @Body RequestBody request);

    @POST("SCRConsent/GetSCRConsentForm")
    Call<ResponseBody> getScrConsentForm(@Header("Authorization") String token, @Body RequestBody request);

    @POST("SCRConsent/DeleteHouseHoldMemeber")
    Call<ResponseBody> deleteHouseholdMember(@Header("Authorization") String token, @Body RequestBody request);

    /**
     * From here the header parameter is named authorization rather than token; Retrofit sends the
     * same Authorization header either way.
     */
    @POST("SCRConsent/UpdateHouseHoldMember")
    Call<ResponseBody> updateHouseholdMember(@Header("Authorization") String authorization, @Body RequestBody updateMemberHouseholdRequest);

    @POST("SCRConsent/AddHouseHoldMember")
    Call<ResponseBody> addHouseholdMember(@Header("Authorization") String authorization, @Body RequestBody request);

    @POST("SCRConsent/GetSCRForm")
    Call<ResponseBody> getScrForm(@Header("Authorization") String authorization, @Body RequestBody scrRequest);

    @POST("SCRConsent/GetSCRValidate")
    Call<ResponseBody> validateScr(@Header("Authorization") String authorization, @Body RequestBody formValidateRequest);

    @POST("SCRConsent/DeleteAddress")
    Call<ResponseBody> deleteScrAddress(@Header("Authorization") String authorization, @Body RequestBody removeRouteRequest);

    @POST("SCRConsent/AddSCRAddress")
    Call<ResponseBody> addScrAddress(@Header("Authorization") String authorization, @Body RequestBody createNewRouteAddressRequest);

    @POST("SCRConsent/SCREditAddress")
    Call<ResponseBody> editScrAddress(@Header("Authorization") String authorization, @Body RequestBody editRouteAddressRequest);

    /**
     * Takes a Notifier object, so the converter builds the JSON from it, as with insertA1Series.
     */
    @POST("SCRConsent/SubmitSCRFormData")
    Call<ResponseBody> submitScrFormData(@Header("Authorization") String authorization, @Body Notifier scrFormStep02Request);

    @POST("SCRConsent/SubmitSCRForm")
    Call<ResponseBody> submitScrForm(@Header("Authorization") String authorization, @Body RequestBody request);

    @POST("Account/EWAMenuLinks")
    Call<ResponseBody> getEwaMenuLinks(@Header("Authorization") String authorization, @Body RequestBody request);

    /**
     * Parsed into app.model.message.MessageResponse. Fields missing from the reply are left at
     * their defaults.
     */
    @POST("Account/ChangePassword")
    Call<app.model.message.MessageResponse> changePassword(@Header("Authorization") String authorization, @Body RequestBody request);

    /**
     * Paths like this one have no controller segment and resolve directly under the base URL path,
     * e.g. a base ending in api/ gives api/DisplayFromsAndDocuments.
     */
    @POST("DisplayFromsAndDocuments")
    Observable<ResponseBody> displayFormsAndDocuments(@Header("Authorization") String authorization, @Body RequestBody jsonRequestBody);

    @POST("FormsAndDocuments/InsertFormsAndDocumentsDetails")
    Call<ResponseBody> insertFormsAndDocumentsDetails(@Header("Authorization") String authorization, @Body RequestBody jsonRequestBody);

    /**
     * Upload and fetch of credentials return Observable, so nothing is sent until a subscriber
     * attaches.
     */
    @POST("UploadCredentials")
    Observable<ResponseBody> uploadCredentials(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("GetPhotos")
    Observable<ResponseBody> getPhotos(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("Account/PostEmployeeInfo")
    Observable<ResponseBody> postEmployeeInfo(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("Account/ShowPopUpDetails")
    Observable<ResponseBody> showPopUpDetails(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("DisplayUpdateEmployeeProfile")
    Observable<ResponseBody> displayUpdateEmployeeProfile(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("Account/InsertPushNotificationdetails")
    Observable<ResponseBody> insertPushNotificationDetails(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    /**
     * Returns a Call while the nearby Account endpoints return Observable, so callers drive it
     * with enqueue or execute.
     */
    @POST("Account/InsertCoronaPopUpDetails")
    Call<ResponseBody> insertCoronaPopUpDetailsCandidate(@Header("Authorization") String token, @Body RequestBody params);

    @POST("DeleteCredentialsDocument")
    Observable<ResponseBody> deleteCredentialsDocument(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    @POST("GetCredentials")
    Observable<ResponseBody> getCredentials(@Header("Authorization") String authorization, @Body RequestBody requestBody);

    //forgot password API

    @POST("Account/ForgotPassword")
    Call<ApiMessage> forgotPassword(@Body RequestBody requestBody);

    /**
     * Marks push notifications as seen; the reply stays raw for the caller to inspect.
     */
    @POST("Account/updateCandidatePushNotificationSeenInfo")
    Call<ResponseBody> updateCandidatePushNotificationSeenInfo(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Sends no Authorization header, like login, and returns the raw body.
     */
    @POST("Account/DemoCandidatesList")
    Call<ResponseBody> getDemoCandidatesList(@Body RequestBody params);

    /**
     * Needs no token from the caller, since no Authorization header is declared.
     */
    @POST("Account/GetAPiVersion")
    Call<ResponseBody> getApiVersion(@Body RequestBody params);

    /**
     * A separate action from updateCandidateDeviceActiveInfo, and this one returns a Call rather
     * than an Observable.
     */
    @POST("Account/UpdateCandidatedeviceInfo")
    Call<ResponseBody> updateCandidateDeviceInfo(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * Observable, so the update is posted once per subscription.
     */
    @POST("Account/UpdateCandidateDate")
    Observable<ResponseBody> updateCandidateDate(@Header("Authorization") String authorization, @Body RequestBody body);

    /**
     * The generated PDF comes back as a raw ResponseBody; reading it as bytes or a stream is up to
     * the caller, who must also close it.
     */
    @POST("GeneratePDF/GeneratePrintPDF")
    Call<ResponseBody> generatePrintPdf(@Header("Authorization") String authorization, @Body RequestBody body);

}
