// Stand-in for com.transsion.gamecore's DataParse: wraps a request as the plain JSON body {"data": ...} (no encryption).
package com.transsion.gamecore.util;

import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.RequestFormat;

public class DataParse {
    public static GcmEncryptResult requestFormat(Object data) {
        GcmEncryptResult result = new GcmEncryptResult();
        result.requestFormat = new RequestFormat();
        result.requestFormat.data = data;
        return result;
    }
}
