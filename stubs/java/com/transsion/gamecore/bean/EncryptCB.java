// Stand-in for com.transsion.gamecore's EncryptCB: a Retrofit callback that unwraps the game server's answer.
package com.transsion.gamecore.bean;

import com.google.gson.JsonElement;
import com.transsion.gamecore.util.GameSDKUtils;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * An HTTP 2xx answer goes to successful (dataOk: code 0 with data; the data as its JSON text), an
 * HTTP error or a failure to unsuccessful; end follows either.
 */
public abstract class EncryptCB implements Callback<EncryptResponseFormat> {

    public abstract void successful(boolean dataOk, int code, Object data);

    public void unsuccessful(int code, String message, String errorBody) {
        GameSDKUtils.LOG.w("request failed: " + code + " " + message + " " + errorBody);
    }

    public abstract void end(int code, boolean dataOk);

    @Override
    public void onResponse(Call<EncryptResponseFormat> call, Response<EncryptResponseFormat> response) {
        if (response.isSuccessful()) {
            EncryptResponseFormat body = response.body();
            int code = body == null ? response.code() : body.code;
            JsonElement data = body == null ? null : body.data;
            boolean ok = code == 0 && data != null && !data.isJsonNull();
            successful(ok, code, data == null ? null : data.toString());
            end(code, ok);
            return;
        }
        String errorBody = null;
        try {
            if (response.errorBody() != null) errorBody = response.errorBody().string();
        } catch (IOException ignored) {
        }
        unsuccessful(response.code(), response.message(), errorBody);
        end(response.code(), false);
    }

    @Override
    public void onFailure(Call<EncryptResponseFormat> call, Throwable t) {
        unsuccessful(-1, t.toString(), null);
        end(-1, false);
    }
}
