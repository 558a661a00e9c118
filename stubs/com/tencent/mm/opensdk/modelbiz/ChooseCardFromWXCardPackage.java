/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat is not installed here, this is not a rebuild. */
package com.tencent.mm.opensdk.modelbiz;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class ChooseCardFromWXCardPackage {

    public static final int TYPE = 16;

    private ChooseCardFromWXCardPackage() {
    }

    public static class Req extends BaseReq {
        public String appId;
        public String cardType;
        public String locationId;
        public String cardId;
        public String canMultiSelect;
        public String nonceStr;
        public String timeStamp;
        public String signType;
        public String cardSign;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        /** JSON array of the chosen cards: [{"card_id":"..","encrypt_code":"..","app_id":".."}] */
        public String cardItemList;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
