// Stand-in for the WeChat SDK's IWXAPI: not the real SDK.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
