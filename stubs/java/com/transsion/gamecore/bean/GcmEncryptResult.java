// Stand-in for com.transsion.gamecore's GcmEncryptResult: holds the request body made by DataParse.
package com.transsion.gamecore.bean;

public class GcmEncryptResult {
    public RequestFormat requestFormat;
}
