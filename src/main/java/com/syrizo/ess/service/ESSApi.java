/*
 * Declares the client's HTTP endpoints as a Retrofit interface, each returning an RxJava
 * Observable of a response model. GET calls pass their arguments as query parameters, and POST
 * calls are form-encoded, with each argument becoming one named form field. Retrofit's RxJava
 * adapter makes each Observable cold, so a request is sent only when it is subscribed. A non-2xx
 * status is delivered as an HttpException, which RxESSApi.wrapper inspects. Sync and sharing
 * endpoints take their payloads as single String fields, so callers serialize the data before
 * calling.
 */
package com.syrizo.ess.service;

import com.syrizo.ess.model.response.ApiResponse;
import com.syrizo.ess.model.response.EVECharacterResponse;
import com.syrizo.ess.model.response.GetSharedFittingResponse;
import com.syrizo.ess.model.response.GetSharedFittingsResponse;
import com.syrizo.ess.model.response.GetTotalDonationResponse;
import com.syrizo.ess.model.response.GetVersionResponse;
import com.syrizo.ess.model.response.RegisterResponse;
import com.syrizo.ess.model.response.SyncCharactersResponse;
import com.syrizo.ess.model.response.SyncEVECharactersResponse;
import com.syrizo.ess.model.response.SyncFittingsResponse;
import com.syrizo.ess.model.response.TokenResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ESSApi {

  @GET("auth/smsCode")
  Observable<ApiResponse> getSmsCode(@Query("mobile") String mobile);

  @POST("user/register")
  @FormUrlEncoded
  Observable<RegisterResponse> postRegister(@Field("mobile") String mobile,
      @Field("password") String password, @Field("nickname") String nickname,
      @Field("vcode") String vcode);

  @POST("auth/token")
  @FormUrlEncoded
  Observable<TokenResponse> getToken(@Field("username") String userName,
      @Field("password") String password);

  /**
   * Sends the characters as one pre-serialized string together with the client's last sync time as
   * a long; the reply lists DBCharacter records.
   */
  @POST("syncCharacters")
  @FormUrlEncoded
  Observable<SyncCharactersResponse> syncCharacters(@Field("characters") String characters,
      @Field("lastSyncedTimestamp") long lastSyncedTimestamp);

  /**
   * Same shape as syncCharacters, for ship fittings; the reply lists DBShipFitting records.
   */
  @POST("syncFittings")
  @FormUrlEncoded
  Observable<SyncFittingsResponse> syncFittings(@Field("fittings") String fittings,
      @Field("lastSyncedTimestamp") long lastSyncedTimestamp);

  @GET("version")
  Observable<GetVersionResponse> getVersion(@Query("clientVersion") int clientVersion);

  @POST("version")
  @FormUrlEncoded
  Observable<ApiResponse> postVersion(@Field("version") int version, @Field("title") String title,
      @Field("url") String url, @Field("description") String description);

  @POST("crashLog")
  @FormUrlEncoded
  Observable<ApiResponse> postCrashLog(@Field("log") String log,
      @Field("description") String description);

  @GET("auth/resetPasswordSmsCode")
  Observable<ApiResponse> getResetPasswordSmsCode(@Query("mobile") String mobile);

  @POST("user/newPassword")
  @FormUrlEncoded
  Observable<ApiResponse> postNewPassword(@Field("mobile") String mobile,
      @Field("newPassword") String newPassword, @Field("vcode") String vcode);

  /**
   * Overloaded: this form sends no typeID parameter, while the next one adds typeID to the same
   * endpoint.
   */
  @GET("fittingPlatform/fittings")
  Observable<GetSharedFittingsResponse> getSharedFittings();

  @GET("fittingPlatform/fittings")
  Observable<GetSharedFittingsResponse> getSharedFittings(@Query("typeID") int typeID);

  @GET("fittingPlatform/fitting")
  Observable<GetSharedFittingResponse> getSharedFitting(@Query("fittingID") int fittingID);

  /**
   * The vote is sent as a plain int; the interface places no limit on its values.
   */
  @POST("fittingPlatform/vote")
  @FormUrlEncoded
  Observable<ApiResponse> voteSharedFitting(@Field("fittingID") int fittingID,
      @Field("vote") int vote);

  @POST("fittingPlatform/comment")
  @FormUrlEncoded
  Observable<ApiResponse> postSharedFittingComment(@Field("fittingID") int fittingID,
      @Field("comment") String comment);

  @POST("fittingPlatform/fitting")
  @FormUrlEncoded
  Observable<ApiResponse> shareFitting(@Field("fitting") String fitting);

  @POST("feedback")
  @FormUrlEncoded
  Observable<ApiResponse> postFeedback(@Field("content") String content,
      @Field("contact") String contact);

  @GET("totalDonation")
  Observable<GetTotalDonationResponse> getTotalDonation();

  /**
   * Unlike the other two sync calls, this one sends no last-synced timestamp, only the serialized
   * EVE characters.
   */
  @POST("syncEVECharacters")
  @FormUrlEncoded
  Observable<SyncEVECharactersResponse> syncEVECharacters(
      @Field("eveCharacters") String eveCharacters);

  /**
   * Looks up one EVE character by its uuid query parameter; the body arrives as an
   * EVECharacterResponse.
   */
  @GET("eve/character")
  Observable<EVECharacterResponse> getEVECharacter(
      @Query("uuid") String uuid);
}
