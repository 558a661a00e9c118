/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat is not installed here, this is not a rebuild. */
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    public String prepayId;
    public String extData;

    @Override
    public int getType() {
        return PayReq.TYPE;
    }
}
