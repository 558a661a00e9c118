/* Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): WeChat is not installed here, this is not a rebuild. */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {

    public abstract int getType();
}
