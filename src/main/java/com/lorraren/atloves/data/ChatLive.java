/*
 * Groups the live-chat data shapes as inner classes: a channel, a room entry and a purchasable
 * item, plus int codes for item kinds. The inner classes are non-static, so creating one with new
 * needs an enclosing ChatLive instance. Most of their fields are public and are read directly
 * rather than through getters.
 */
package com.lorraren.atloves.data;

import android.content.Context;

import com.lorraren.atloves.constants.ListItemViewUtils;

import java.io.Serializable;

public class ChatLive {

    /**
     * Five distinct codes, 1 through 5, one per item kind, which must stay unique for equality
     * checks to tell kinds apart.
     */
    public static final int CHATLIVE_ITEM_TEXT_CHANGE = 1;
    public static final int CHATLIVE_ITEM_TEXT_BOLD = 2;
    public static final int CHATLIVE_ITEM_TEXT_COLOR = 3;
    public static final int CHATLIVE_ITEM_UP = 4;
    public static final int CHATLIVE_ITEM_30_FREE = 5;

    public class ChatChannel implements Serializable {
        public int ChannelIdx;
        public int ChannelGroupIdx;
        public int ChannelStep;
        public int ChannelConnectCount;
        public int ChannelLimitCount;
        public String ChannelName;
    }

    public class Room implements Serializable {
        public long ChatIdx;
        public long MemberIdx;
        /**
         * The two title fields are private and reachable only through getTitle and getSubTitle,
         * unlike the other Room fields.
         */
        private String MemberTitle;
        private String MemberSubTitle;
        public String MemberSexCode;
        public int MemberAge;
        public String MemberNickname;
        public String MemberPhoto;
        public int ChannelIdx;
        public long ConnectDate;
        public int TopactionFlag;
        public int FontWeightFlag;
        public String FontColor;
        public int ConnectType;
        public long Distance;
        public String MobileToken;

        /**
         * Uses the same formatter as AllTalk.getNickNameWithAge, fed from this room's public
         * nickname, age and sex-code fields.
         */
        public String getNickNameWithAge(Context context, boolean isOn) {
            return ListItemViewUtils.getNameWithSexAndAge( context, isOn, MemberNickname, MemberAge, MemberSexCode );
        }

        public String getTitle() {
            return MemberTitle;
        }

        public String getSubTitle() {
            return MemberSubTitle;
        }

        public long getDistance() { return Distance; }
    }

    /**
     * Unlike ChatChannel and Room, Item does not implement Serializable.
     */
    public class Item {
        public int ItemIdx;
        public int ItemPoint;
        public long ItemEndtime;
        public long ItemMinuteTime;

        public String ItemName;
        public String ItemIconUrl;
        public String ItemContent;
        public String ItemEffect;
        public int PremiumFlag;
    }

}
