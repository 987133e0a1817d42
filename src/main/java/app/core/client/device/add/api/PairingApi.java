package app.core.client.device.add.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The cloud pairing service: asks it for the device that is pairing by the given connection type;
 * the reply is URL-encoded JSON with serialNumber and deviceType.
 */
public interface PairingApi {
    @GET("pair")
    Call<ResponseBody> pair(@Query("connectType") String connectType);
}
