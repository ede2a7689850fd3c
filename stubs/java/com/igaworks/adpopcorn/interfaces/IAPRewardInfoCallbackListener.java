// Stand-in for the Adpopcorn SDK's IAPRewardInfoCallbackListener.
package com.igaworks.adpopcorn.interfaces;

public interface IAPRewardInfoCallbackListener {
    void OnEarnableTotalRewardInfo(boolean earnable, int totalCount, String totalReward);
}
