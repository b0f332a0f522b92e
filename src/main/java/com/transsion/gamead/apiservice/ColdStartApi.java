/*
 * Retrofit endpoint for /app/coldStart, called by syncFromNet with the encrypted request; its
 * response goes to AdConfigSyncCallback.
 */
package com.transsion.gamead.apiservice;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ColdStartApi {
    @POST("/app/coldStart")
    Call<EncryptResponseFormat> coldStart(@Body RequestFormat request);
}
