/*
 * Holds the full profile of one member, covering account, device, alarm, photo, location, point,
 * chat channel and email settings, and converts it to and from JSON. The JSONObject constructor
 * reads each field through typed ParserUtils helpers, under a key equal to the field's name.
 * toJSONObject writes the same keys back, so a profile can be saved as JSON and rebuilt. A few
 * setters change the premium, email and email-flag values after parsing, and those changes appear
 * in the next toJSONObject result. Certify strings equal to "Y" and a phone flag of 1 are turned
 * into booleans by the helper methods.
 */
package com.lorraren.atloves.data;

import com.lorraren.atloves.util.ParserUtils;

import org.json.JSONObject;

import timber.log.Timber;

public class ProfileMember
{
    long MemberIdx;
    int MemberPoint;
    String DeviceId;
    String UserId;
    String UserPassword;
    String MobileToken;
    String MobileDeviceName;
    String MobileOs;
    String MobileAppVersion;
    String MobileOsVersion;
    /**
     * Alarm sound and vibration are stored as ints and read and written unchanged, with no boolean
     * conversion here.
     */
    int AlarmSound;
    int AlarmVibration;
    int DeclareCount;
    long ConnectDate;
    long RegDate;
    long VisitcheckDate;
    long TalkRegDate;
    /**
     * Two nickname fields are kept side by side and serialized under separate keys.
     */
    String MemberNickName;
    String MemberDefragNickname;
    int MemberAge;
    String MemberSexCode;
    String MemberPhoto;
    String MemberPhotoSize;
    /**
     * Photo slots 1 and 2 mirror the main photo: each has a path, a size string and, further down,
     * a certify string.
     */
    String MemberPhoto1;
    String MemberPhoto1Size;
    String MemberPhoto2;
    String MemberPhoto2Size;
    String MemberTitle;
    String MemberLatitude;
    String MemberLongitude;
    int GpPoint;
    int PopularPoint;
    /**
     * The detail use and check flags stay plain strings with no boolean helper, unlike the certify
     * flags.
     */
    String DetailUseFlag;
    String DetailCheckFlag;
    String MemberPhotoCertify;
    String MemberPhoto1Certify;
    String MemberPhoto2Certify;
    /**
     * The two chat channels are kept as parallel index and name pairs, numbered 1 and 2.
     */
    int ChatChannelIdx1;
    int ChatChannelIdx2;
    String ChatChannelName1;
    String ChatChannelName2;
    String MemberPremiumFlag;
    String MemberEmail;
    int EmailFlag;
    /**
     * Boxed Long rather than long; hasCertifyPhoneFlag unboxes it, so a null here would throw
     * NullPointerException there.
     */
    Long PhoneCertifyFlag;
    /**
     * Mid has a getter, but neither the JSON constructor nor toJSONObject touches it, so it stays
     * null for profiles built from JSON.
     */
    String Mid;

    public String getMid() {
        return Mid;
    }

    public long getMemberIdx()
    {
        return MemberIdx;
    }

    public int getMemberPoint()
    {
        return MemberPoint;
    }

    public String getDeviceId()
    {
        return DeviceId;
    }

    public String getUserId()
    {
        return UserId;
    }

    public String getUserPassword()
    {
        return UserPassword;
    }

    public String getMobileToken()
    {
        return MobileToken;
    }

    public String getMobileDeviceName()
    {
        return MobileDeviceName;
    }

    public String getMobileOs()
    {
        return MobileOs;
    }

    public String getMobileAppVersion()
    {
        return MobileAppVersion;
    }

    public String getMobileOsVersion()
    {
        return MobileOsVersion;
    }

    public int getAlarmSound()
    {
        return AlarmSound;
    }

    public int getAlarmVibration()
    {
        return AlarmVibration;
    }

    public int getDeclareCount()
    {
        return DeclareCount;
    }

    public long getConnectDate()
    {
        return ConnectDate;
    }

    public long getRegDate()
    {
        return RegDate;
    }

    public long getVisitcheckDate()
    {
        return VisitcheckDate;
    }

    public long getTalkRegDate()
    {
        return TalkRegDate;
    }

    public String getMemberNickName()
    {
        return MemberNickName;
    }

    public String getMemberDefragNickname()
    {
        return MemberDefragNickname;
    }

    public int getMemberAge()
    {
        return MemberAge;
    }

    public String getMemberSexCode()
    {
        return MemberSexCode;
    }

    public String getMemberPhoto()
    {
        return MemberPhoto;
    }

    public String getMemberPhotoSize()
    {
        return MemberPhotoSize;
    }

    public String getMemberPhoto1()
    {
        return MemberPhoto1;
    }

    public String getMemberPhoto1Size()
    {
        return MemberPhoto1Size;
    }

    public String getMemberPhoto2()
    {
        return MemberPhoto2;
    }

    public String getMemberPhoto2Size()
    {
        return MemberPhoto2Size;
    }

    public String getMemberTitle()
    {
        return MemberTitle;
    }

    public String getMemberLatitude()
    {
        return MemberLatitude;
    }

    public String getMemberLongitude()
    {
        return MemberLongitude;
    }

    public int getGpPoint()
    {
        return GpPoint;
    }

    public int getPopularPoint()
    {
        return PopularPoint;
    }

    public String getDetailUseFlag()
    {
        return DetailUseFlag;
    }

    public String getDetailCheckFlag()
    {
        return DetailCheckFlag;
    }

    public String getMemberPhotoCertify()
    {
        return MemberPhotoCertify;
    }

    public String getMemberPhoto1Certify()
    {
        return MemberPhoto1Certify;
    }

    public String getMemberPhoto2Certify()
    {
        return MemberPhoto2Certify;
    }

    /**
     * True only when the certify string is exactly "Y". A null string throws, because equals is
     * called on the field itself, whereas NearItem's photo check catches that case.
     */
    public boolean getMemberPhotoCertifyFlag()
    {
        return MemberPhotoCertify.equals("Y") ? true : false;
    }

    /**
     * Same rule as the main photo, applied to slot 1.
     */
    public boolean getMemberPhoto1CertifyFlag()
    {
        return MemberPhoto1Certify.equals("Y") ? true : false;
    }

    /**
     * Same rule, applied to slot 2.
     */
    public boolean getMemberPhoto2CertifyFlag()
    {
        return MemberPhoto2Certify.equals("Y") ? true : false;
    }

    public int getChatChannelIdx1()
    {
        return ChatChannelIdx1;
    }

    public int getChatChannelIdx2()
    {
        return ChatChannelIdx2;
    }

    public String getChatChannelName1()
    {
        return ChatChannelName1;
    }

    public String getChatChannelName2()
    {
        return ChatChannelName2;
    }

    /**
     * Changes made through this setter and the email setters below carry into toJSONObject, which
     * reads the fields directly.
     */
    public void setMemberPremiumFlag(String memberPremiumFlag)
    {
        MemberPremiumFlag = memberPremiumFlag;
    }

    public String getMemberPremiumFlag()
    {
        return MemberPremiumFlag;
    }

    public String getMemberEmail()
    {
        return MemberEmail;
    }

    public void setMemberEmail(String memberEmail)
    {
        MemberEmail = memberEmail;
    }

    public int getEmailFlag()
    {
        return EmailFlag;
    }

    /**
     * Stores any int as given; no range is checked.
     */
    public void setEmailFlag(int emailFlag)
    {
        EmailFlag = emailFlag;
    }

    /**
     * Only a value of exactly 1 counts as certified, so 0 or 2 returns false. The result is boxed
     * but never null.
     */
    public Boolean hasCertifyPhoneFlag()
    {
        if (PhoneCertifyFlag == 1)
        {
            return true;
        }

        return false;
    }

    /**
     * Each field is taken from the key with its own name, using the long, integer or string helper
     * that matches the field's type. How a missing or malformed key is handled depends on
     * ParserUtils. The keys match those written by toJSONObject, so passing its output back here
     * rebuilds the same values.
     */
    public ProfileMember(JSONObject j)
    {
        // Numeric ids and dates use parserJSONtoLong, counts and points use parserJSONtoInteger,
        // and text, coordinates and flags use parserJSONtoString.
        MemberIdx = ParserUtils.parserJSONtoLong(j, "MemberIdx");
        MemberPoint = ParserUtils.parserJSONtoInteger(j, "MemberPoint");
        DeviceId = ParserUtils.parserJSONtoString(j, "DeviceId");
        UserId = ParserUtils.parserJSONtoString(j, "UserId");
        UserPassword = ParserUtils.parserJSONtoString(j, "UserPassword");
        MobileToken = ParserUtils.parserJSONtoString(j, "MobileToken");
        MobileDeviceName = ParserUtils.parserJSONtoString(j, "MobileDeviceName");
        MobileOs = ParserUtils.parserJSONtoString(j, "MobileOs");
        MobileAppVersion = ParserUtils.parserJSONtoString(j, "MobileAppVersion");
        MobileOsVersion = ParserUtils.parserJSONtoString(j, "MobileOsVersion");
        AlarmSound = ParserUtils.parserJSONtoInteger(j, "AlarmSound");
        AlarmVibration = ParserUtils.parserJSONtoInteger(j, "AlarmVibration");
        DeclareCount = ParserUtils.parserJSONtoInteger(j, "DeclareCount");
        ConnectDate = ParserUtils.parserJSONtoLong(j, "ConnectDate");
        RegDate = ParserUtils.parserJSONtoLong(j, "RegDate");
        VisitcheckDate = ParserUtils.parserJSONtoLong(j, "VisitcheckDate");
        TalkRegDate = ParserUtils.parserJSONtoLong(j, "TalkRegDate");
        MemberNickName = ParserUtils.parserJSONtoString(j, "MemberNickName");
        MemberDefragNickname = ParserUtils.parserJSONtoString(j, "MemberDefragNickname");
        MemberAge = ParserUtils.parserJSONtoInteger(j, "MemberAge");
        MemberSexCode = ParserUtils.parserJSONtoString(j, "MemberSexCode");
        MemberPhoto = ParserUtils.parserJSONtoString(j, "MemberPhoto");
        MemberPhotoSize = ParserUtils.parserJSONtoString(j, "MemberPhotoSize");
        MemberPhoto1 = ParserUtils.parserJSONtoString(j, "MemberPhoto1");
        MemberPhoto1Size = ParserUtils.parserJSONtoString(j, "MemberPhoto1Size");
        MemberPhoto2 = ParserUtils.parserJSONtoString(j, "MemberPhoto2");
        MemberPhoto2Size = ParserUtils.parserJSONtoString(j, "MemberPhoto2Size");
        MemberTitle = ParserUtils.parserJSONtoString(j, "MemberTitle");
        // Latitude and longitude are kept as strings, not numbers, both here and in the JSON
        // output.
        MemberLatitude = ParserUtils.parserJSONtoString(j, "MemberLatitude");
        MemberLongitude = ParserUtils.parserJSONtoString(j, "MemberLongitude");
        GpPoint = ParserUtils.parserJSONtoInteger(j, "GpPoint");
        PopularPoint = ParserUtils.parserJSONtoInteger(j, "PopularPoint");
        DetailUseFlag = ParserUtils.parserJSONtoString(j, "DetailUseFlag");
        DetailCheckFlag = ParserUtils.parserJSONtoString(j, "DetailCheckFlag");
        MemberPhotoCertify = ParserUtils.parserJSONtoString(j, "MemberPhotoCertify");
        MemberPhoto1Certify = ParserUtils.parserJSONtoString(j, "MemberPhoto1Certify");
        MemberPhoto2Certify = ParserUtils.parserJSONtoString(j, "MemberPhoto2Certify");
        ChatChannelIdx1 = ParserUtils.parserJSONtoInteger(j, "ChatChannelIdx1");
        ChatChannelIdx2 = ParserUtils.parserJSONtoInteger(j, "ChatChannelIdx2");
        ChatChannelName1 = ParserUtils.parserJSONtoString(j, "ChatChannelName1");
        ChatChannelName2 = ParserUtils.parserJSONtoString(j, "ChatChannelName2");
        // The premium flag and email are parsed here and may later be replaced through their
        // setters.
        MemberPremiumFlag = ParserUtils.parserJSONtoString(j, "MemberPremiumFlag");
        MemberEmail = ParserUtils.parserJSONtoString(j, "MemberEmail");
        EmailFlag = ParserUtils.parserJSONtoInteger(j, "EmailFlag");
        // Assigned to the boxed Long field, which hasCertifyPhoneFlag later compares with 1.
        PhoneCertifyFlag = ParserUtils.parserJSONtoLong(j, "PhoneCertifyFlag");
    }

    /**
     * Builds a fresh JSONObject on each call, with one entry per field under the same keys the
     * constructor reads. In org.json, putting a null value removes the key, so null string fields
     * and a null PhoneCertifyFlag are left out rather than written as null.
     */
    public JSONObject toJSONObject() {
        JSONObject j = new JSONObject();

        // All puts share one try block. If any put throws, the remaining fields are skipped, the
        // error is logged through Timber, and the partly filled object is still returned.
        try {
            j.put("MemberIdx", MemberIdx);
            j.put("MemberPoint", MemberPoint);
            j.put("DeviceId", DeviceId);
            j.put("UserId", UserId);
            j.put("UserPassword", UserPassword);
            j.put("MobileToken", MobileToken);
            j.put("MobileDeviceName", MobileDeviceName);
            j.put("MobileOs", MobileOs);
            j.put("MobileAppVersion", MobileAppVersion);
            j.put("MobileOsVersion", MobileOsVersion);
            j.put("AlarmSound", AlarmSound);
            j.put("AlarmVibration", AlarmVibration);
            j.put("DeclareCount", DeclareCount);
            j.put("ConnectDate", ConnectDate);
            j.put("RegDate", RegDate);
            j.put("VisitcheckDate", VisitcheckDate);
            j.put("TalkRegDate", TalkRegDate);
            j.put("MemberNickName", MemberNickName);
            j.put("MemberDefragNickname", MemberDefragNickname);
            j.put("MemberAge", MemberAge);
            j.put("MemberSexCode", MemberSexCode);
            j.put("MemberPhoto", MemberPhoto);
            j.put("MemberPhotoSize", MemberPhotoSize);
            j.put("MemberPhoto1", MemberPhoto1);
            j.put("MemberPhoto1Size", MemberPhoto1Size);
            j.put("MemberPhoto2", MemberPhoto2);
            j.put("MemberPhoto2Size", MemberPhoto2Size);
            j.put("MemberTitle", MemberTitle);
            j.put("MemberLatitude", MemberLatitude);
            j.put("MemberLongitude", MemberLongitude);
            j.put("GpPoint", GpPoint);
            j.put("PopularPoint", PopularPoint);
            j.put("DetailUseFlag", DetailUseFlag);
            j.put("DetailCheckFlag", DetailCheckFlag);
            j.put("MemberPhotoCertify", MemberPhotoCertify);
            j.put("MemberPhoto1Certify", MemberPhoto1Certify);
            j.put("MemberPhoto2Certify", MemberPhoto2Certify);
            j.put("ChatChannelIdx1", ChatChannelIdx1);
            j.put("ChatChannelIdx2", ChatChannelIdx2);
            j.put("ChatChannelName1", ChatChannelName1);
            j.put("ChatChannelName2", ChatChannelName2);
            j.put("MemberPremiumFlag", MemberPremiumFlag);
            j.put("MemberEmail", MemberEmail);
            j.put("EmailFlag", EmailFlag);
            j.put("PhoneCertifyFlag", PhoneCertifyFlag);

        }
        catch (Exception e) {
            Timber.e(e);
        }

        return j;
    }
}
