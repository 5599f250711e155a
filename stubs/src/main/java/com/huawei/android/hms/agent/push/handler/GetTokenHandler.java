// Stand-in for Huawei's HMS agent token-request callback (com.huawei.android.hms.agent.push.handler.GetTokenHandler).
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {
	void onResult(int rtnCode);
}
