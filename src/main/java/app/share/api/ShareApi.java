/*
 * Retrofit declarations for sharing endpoints. Every method sends a POST whose path ends in
 * {version}/{timeMillis}/{secret}.rs, sends uuid and appKey as headers, and passes uname and upass
 * plus any endpoint-specific values as query parameters. Each returns an unparsed ResponseBody
 * wrapped in a Call, so nothing is sent until the caller executes or enqueues it, and the caller
 * must read and parse the body.
 */
package app.share.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ShareApi {
   /**
    * Takes only the common account parameters, with no extra filter.
    */
   @POST("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> shareMyList(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password);

   /**
    * Sends the given permissions string for the given shareId.
    */
   @POST("mdsharesetpermission/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> setSharePermission(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("shareId") String shareId, @Query("permissions") String permissions);

   /**
    * Sends the shareUuid, acceptId, powers and permissions strings as query values.
    */
   @POST("mdshareadd/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> addShare(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("shareUuid") String shareUuid, @Query("acceptId") String acceptId, @Query("powers") String powers, @Query("permissions") String permissions);

   @POST("mdsharelist/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> shareList(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password);

   /**
    * Same parameters as addShare, but posts to mdshareadd2.
    */
   @POST("mdshareadd2/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> addShare2(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("shareUuid") String shareUuid, @Query("acceptId") String acceptId, @Query("powers") String powers, @Query("permissions") String permissions);

   /**
    * Identifies the target by devId.
    */
   @POST("mdshareaccept/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> acceptShare(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("devId") String devId);

   /**
    * Sends the search string as a query parameter.
    */
   @POST("usersearch/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> searchUser(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("search") String search);

   /**
    * Uses the same path as shareMyList but adds shareUuid as a query parameter.
    */
   @POST("mdsharemylist/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> shareMyListDetail(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("shareUuid") String shareUuid);

   /**
    * Identifies the target by devId, like acceptShare, but posts to mdsharerefuse.
    */
   @POST("mdsharerefuse/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> refuseShare(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("devId") String devId);

   /**
    * Identifies the target by devId; posts to mdsharedel.
    */
   @POST("mdsharedel/{version}/{timeMillis}/{secret}.rs")
   Call<ResponseBody> deleteShare(@Header("uuid") String uuid, @Header("appKey") String appKey, @Path("version") String version, @Path("timeMillis") String timeMillis, @Path("secret") String secret, @Query("uname") String userName, @Query("upass") String password, @Query("devId") String devId);
}
