/*
 * Reply body that adds OrderFlag and FriendCount integers to BaseRestCallback. Gson fills them by
 * their SerializedName keys, and otherwise they stay 0.
 */
package com.lorraren.atloves.rest.callbacks

import com.google.gson.annotations.SerializedName
import com.lorraren.atloves.rest.model.BaseRestCallback

class FollowMemberAcceptCheckCallback : BaseRestCallback() {
    @SerializedName("OrderFlag")
    var OrderFlag: Int? = 0

    @SerializedName("FriendCount")
    var FriendCount: Int? = 0


}
