// Stand-in for com.transsion.gamecore's EncryptResponseFormat: the game server's answer {"code", "message", "data"}.
package com.transsion.gamecore.bean;

import com.google.gson.JsonElement;

public class EncryptResponseFormat {
    public int code;
    public String message;
    public JsonElement data;
}
