/*
 * Describes one family member: identity, owner, shared accounts, birth details, devices and
 * reminder settings. Equality is by id alone, which lets UserAllData find a refreshed copy of the
 * current member in a new list. getBabyBirth turns extraInfos.birth into a localized age text by
 * subtracting calendar fields. isOwnBaby compares the owner with the logged-in user id held by
 * UserData.
 */
package com.torvolin.custom_common.usermanage.bean;

import android.text.TextUtils;

import com.torvolin.core.utils.ResourceUtils;
import com.torvolin.custom_common.R;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.usermanage.data.UserData;

import java.io.Serializable;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class MembersBean implements Serializable {
    /**
     * Candidate values for type; nothing in this class compares type against them.
     */
    public static final String TYPE_HUMAN = "human";
    public static final String TYPE_ADULT = "adult";
    public static final String TYPE_CHILD = "child";


    /**
     * id : xxxx
     * name : xxxx
     * ownerId : 123456
     * ownerName : xxxx
     * avatar : url
     * sharedAccounts : ["xxxxx","xxxxx"]
     * extraInfos : {"gender":"Male/Femal","gestationalDays":10,"birth":1550494564,"weightOnBirth":10,"heightOnBirth":50.2,"headCircumferenceOnBirth":32.3}
     */

    private String id;
    private String name;
    private String ownerId;
    private String ownerName;
    private String avatar;
    private List<SharedAccountsBean> sharedAccounts;
    private ExtraInfosBean extraInfos;
    private String type;

    private List<DevsBean> devs;
    private RemindBean reminder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public ExtraInfosBean getExtraInfos() {
        return extraInfos;
    }

    public void setExtraInfos(ExtraInfosBean extraInfos) {
        this.extraInfos = extraInfos;
    }

    public List<SharedAccountsBean> getSharedAccounts() {
        return sharedAccounts;
    }

    public void setSharedAccounts(List<SharedAccountsBean> sharedAccounts) {
        this.sharedAccounts = sharedAccounts;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<DevsBean> getDevs() {
        return devs;
    }

    public void setDevs(List<DevsBean> devs) {
        this.devs = devs;
    }

    public RemindBean getReminder() {
        return reminder;
    }

    public void setReminder(RemindBean reminder) {
        this.reminder = reminder;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof MembersBean){
            return TextUtils.equals(((MembersBean) obj).getId(),id);
        }else return super.equals(obj);
    }

    /**
     * Returns an empty string when extraInfos is null or birth is not a parsable number, because
     * the catch covers both failures. Otherwise the age is built from calendar fields in the
     * default time zone.
     */
    public String getBabyBirth() {
        Calendar bir = Calendar.getInstance(TimeZone.getDefault());
        try {
            long ts = Long.parseLong(extraInfos.getBirth());
            // Birth is stored in seconds, while Calendar expects milliseconds.
            bir.setTimeInMillis(ts * 1000);
        } catch (Exception e) {
            return "";
        }

        Calendar now = Calendar.getInstance(TimeZone.getDefault());

        int d_day = now.get(Calendar.DATE) - bir.get(Calendar.DATE);
        int d_month = now.get(Calendar.MONTH) - bir.get(Calendar.MONTH);
        int d_year = now.get(Calendar.YEAR) - bir.get(Calendar.YEAR);
        //按照减法原理，先day相减，不够向month借；然后month相减，不够向year借；最后year相减。
        if (d_day < 0) {
            d_month = d_month - 1;
            // Moves now back one month so getActualMaximum gives the previous month's length. On
            // the 31st it lands on that month's last day, which is still the right month.
            now.add(Calendar.MONTH, -1);//得到上一个月，用来得到上个月的天数。
            d_day = d_day + now.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        if (d_month < 0) {
            // d_month can be -12 to 11 after the day borrow, so adding 12 puts it in 0 to 11. For
            // example, -3 becomes 9 months with one year taken off.
            d_month = (d_month + 12) % 12;
            d_year--;
        }

        StringBuilder sb = new StringBuilder();
        // With a nonzero year count the days are dropped, e.g. "2" plus the sui unit plus "3" plus
        // the month unit. Under one year, months and nonzero days are shown. Days alone are shown
        // when months are zero, so a newborn gets "0" plus the day unit.
        if (d_year != 0) {
            sb.append(d_year).append(ResourceUtils.getString(R.string.me_baby_age_sui));
            if (d_month != 0) {
                sb.append(d_month).append(ResourceUtils.getString(R.string.unitMonth1));
            }
        } else {
            if (d_month != 0) {
                sb.append(d_month).append(ResourceUtils.getString(R.string.unitMonth1));
                if (d_day != 0) {
                    sb.append(d_day).append(ResourceUtils.getString(R.string.unitDay));
                }
            } else {
                sb.append(d_day).append(ResourceUtils.getString(R.string.unitDay));
            }

        }
        return sb.toString();
    }

    /**
     * UserData.getUserId may reload the id from storage. A null ownerId never matches, because
     * getUserId falls back to an empty string.
     */
    public boolean isOwnBaby() {
        //判断用户是否为宝宝的创建者
        return TextUtils.equals(getOwnerId(), UserData.instance.getUserId());
    }
}
