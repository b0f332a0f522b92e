// Stand-in for com.transsion.gamecore's RequestFormat: the request body sent to the game server.
package com.transsion.gamecore.bean;

public class RequestFormat {
    public Object data;
}
