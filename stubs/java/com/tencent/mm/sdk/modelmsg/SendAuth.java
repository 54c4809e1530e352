// Stand-in for the old WeChat SDK (com.tencent.mm.sdk.modelmsg.SendAuth): a WeChat sign-in request and its answer,
// which WeChat hands to the app's WXEntryActivity as intent extras.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendAuth {
    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp {
        /**
         * Keys are this stub's own; an SDK-made bundle gives errCode -1.
         */
        private static final String KEY_ERR_CODE = "wx_resp_err_code";
        private static final String KEY_CODE = "wx_resp_code";
        private static final String KEY_STATE = "wx_resp_state";

        public int errCode;
        public String code;
        public String state;

        public Resp() {
        }

        public Resp(Bundle bundle) {
            if (bundle != null) {
                errCode = bundle.getInt(KEY_ERR_CODE, -1);
                code = bundle.getString(KEY_CODE);
                state = bundle.getString(KEY_STATE);
            } else {
                errCode = -1;
            }
        }

        public void toBundle(Bundle bundle) {
            bundle.putInt(KEY_ERR_CODE, errCode);
            bundle.putString(KEY_CODE, code);
            bundle.putString(KEY_STATE, state);
        }
    }
}
