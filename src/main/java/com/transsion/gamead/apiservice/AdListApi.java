/*
 * Retrofit endpoint that POSTs a formatted request body to /ad/v2/list and returns the encrypted
 * response envelope.
 */
package com.transsion.gamead.apiservice;

import com.transsion.gamecore.bean.EncryptResponseFormat;
import com.transsion.gamecore.bean.RequestFormat;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AdListApi {
    @POST("/ad/v2/list")
    Call<EncryptResponseFormat> loadAdList(@Body RequestFormat body);
}
