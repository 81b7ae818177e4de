/*
 * Keeps the account's full data, meaning members and devices, plus the currently selected member,
 * in a process-wide singleton. Each is mirrored to storage through MySPUtils under NAME_USER_DATA.
 * Getters reload from storage whenever the in-memory field is empty, so the cache survives
 * restarts. setAllData must run after each fresh download: it stores the data and then reconciles
 * the current member, either refreshing it by id, falling back to the first member, or clearing
 * it. Device lookups convert a MAC with FormatUtils.formatMacToSn and compare the result with each
 * DevsBean serial.
 */
package com.torvolin.custom_common.usermanage.data;

import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.torvolin.custom_common.common.bean.DevsBean;
import com.torvolin.custom_common.constant.SPKey;
import com.torvolin.custom_common.usermanage.bean.MembersBean;
import com.torvolin.custom_common.usermanage.response.UserAllDataResponse;
import com.torvolin.custom_common.utils.FormatUtils;
import com.torvolin.custom_common.utils.MySPUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserAllData implements Serializable {
    /**
     * An eager singleton; the private constructor keeps it the only instance.
     */
    public static UserAllData instance = new UserAllData();

    private UserAllData() {
    }

    /*
     * 用户所有数据
     */
    private UserAllDataResponse.DataBean allData;

    /**
     * set user all data and also save in SP
     *
     * @param allData
     */
    public void setAllData(UserAllDataResponse.DataBean allData) {
        this.allData = allData;
        // Persists before the empty check, so a null or empty value is written to storage too.
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_USER_ALL_DATA, this.allData);

        // With empty data the current member is left as it was. clean clears it separately.
        if (ObjectUtils.isEmpty(allData))
            return;

        MembersBean curBean = getCurMember();
        if (ObjectUtils.isEmpty(curBean)) {//当前为空
            setDefaultCurMember();
        } else {//当前不为空
            List<MembersBean> allMem = getAllMembers();
            if (ObjectUtils.isNotEmpty(allMem)) {
                // contains matches by id through MembersBean.equals. A stale current member with
                // the same id therefore counts as present and is swapped for the fresh object.
                if (!allMem.contains(curBean))//当前不在已存的成员列表中，设置默认
                    setDefaultCurMember();
                else//当前在已存的成员列表中，刷新当前
                    updateCurMember();
            } else {//已存的成员列表为空
                // Members exist in neither list, so the selection is cleared.
                setCurMember(null);
            }
        }

    }

    /**
     * @return 所有数据，为空时从本地缓存中获取
     */
    public UserAllDataResponse.DataBean getAllData() {
        if (ObjectUtils.isEmpty(allData))
            allData = (UserAllDataResponse.DataBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA,
                    SPKey.KEY_USER_ALL_DATA);
        return allData;
    }


    /*
     * 当前成员
     */
    private MembersBean curMember;

    /**
     * set current member and also save in SP
     *
     * @param curMember
     */
    private void setCurMember(MembersBean curMember) {
        this.curMember = curMember;
        MySPUtils.putObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_MEMBER, this.curMember);
    }

    /**
     * set current member default: the first member
     */
    private void setDefaultCurMember() {
        // The default is always the first member, or null when there is no data or the list is
        // empty.
        if (ObjectUtils.isEmpty(getAllData())) {//无数据
            setCurMember(null);
        } else {
            if (ObjectUtils.isEmpty(getAllData().getMembers())) {//无成员
                setCurMember(null);
            } else {//已有成员
                setCurMember(getAllData().getMembers().get(0));
            }
        }
    }

    //成员的index
    private int getMemberIndex(MembersBean bean) {
        if (ObjectUtils.isEmpty(getAllMembers()))
            return -1;

        // Returns -1 both when the list is empty and when indexOf finds no member with the same
        // id.
        return getAllMembers().indexOf(bean);
    }

    /**
     * @return 获取所有成员
     */
    public List<MembersBean> getAllMembers() {
        if (ObjectUtils.isEmpty(getAllData()))
            return null;

        return getAllData().getMembers();
    }

    public int getAllMembersSize() {
        if (ObjectUtils.isEmpty(getAllMembers()))
            return 0;
        return getAllMembers().size();
    }

    public MembersBean getCurMember() {
        // Loaded lazily from storage after a restart. The loaded object is a separate copy, which
        // is why lookups compare ids rather than references.
        if (ObjectUtils.isEmpty(curMember)) {
            curMember = (MembersBean) MySPUtils.getObj(MySPUtils.NAME_USER_DATA, SPKey.KEY_CURRENT_MEMBER);
        }
        return curMember;
    }

    public String getCurMemberName() {
        if (ObjectUtils.isEmpty(getCurMember()))
            return "";
        else return getCurMember().getName();
    }

    public String getCurMemberId() {
        if (ObjectUtils.isNotEmpty(getCurMember())) {
            return getCurMember().getId();
        }
        return "";
    }

    public String getDeviceId(String  deviceMac) {
        // Searches the account-level device list, not the current member's devices. A null type
        // means no filtering.
        List<DevsBean> allDeviceBeans  = getAllDevices(null);

        if (ObjectUtils.isEmpty(allDeviceBeans)) {
            //未加任何设备
            return "";
        }

        for (DevsBean bean : allDeviceBeans){
            // A device matches when its serial equals the MAC after formatMacToSn. With no match
            // the result is an empty string, never null.
            if(TextUtils.equals(bean.getSn(), FormatUtils.formatMacToSn(deviceMac))){
                return bean.getId();
            }
        }

        return "";
    }

    public boolean hasThisDevice(String deviceMac) {
        List<DevsBean> allDeviceBeans  = getAllDevices(null);

        if (ObjectUtils.isEmpty(allDeviceBeans)) {
            //未加任何设备
            return false;
        }

        // Uses the same matching as getDeviceId and just reports whether a match exists.
        for (DevsBean bean : allDeviceBeans){
            if(TextUtils.equals(bean.getSn(), FormatUtils.formatMacToSn(deviceMac))){
                return true;
            }
        }

        return false;
    }

    public int getCurMemberIndex() {
        return getMemberIndex(getCurMember());
    }

    public void setCurMemberByPosition(int index) {
        if (ObjectUtils.isEmpty(getAllMembers())) {
            return;
        }
        // Out-of-range indexes are ignored silently, so with 3 members only 0 to 2 change the
        // selection.
        if (index < 0 || index > getAllMembers().size() - 1)
            return;

        setCurMember(getAllMembers().get(index));

    }

    /**
     * Replaces the stored current member with the object of the same id from the newly set list.
     * Fields such as devs and reminder then reflect the new data, and the copy in storage is
     * rewritten.
     */
    private void updateCurMember() {
        if (ObjectUtils.isEmpty(getCurMember()))
            return;

        List<MembersBean> familyMemberBeanRows = getAllMembers();
        if (ObjectUtils.isEmpty(familyMemberBeanRows))
            return;
        for (MembersBean bean : familyMemberBeanRows) {
            if (TextUtils.equals(bean.getId(), getCurMemberId())) {
                setCurMember(bean);
                break;
            }
        }
    }

    /**
     * @param index 获取的index
     * @return 根据index获取MembersBean
     */
    public MembersBean getMemberByIndex(int index) {
        if (ObjectUtils.isEmpty(getAllMembers()))
            return null;

        // Returns null instead of throwing for an index outside 0 to size-1.
        if (index < 0 || index > getAllMembers().size() - 1)
            return null;
        else return getAllMembers().get(index);
    }

    /**
     * @param type Members中的devs中包含的 type 类型字段
     * @return 当前成员下的所有设备。若type为空，或为null，获取所有类型设备。若不为空，获取type为type的所有设备。
     */
    public List<DevsBean> getCurMembersDevices(String type) {
        if (ObjectUtils.isEmpty(getCurMember()))
            return null;

        List<DevsBean> allBeans = getCurMember().getDevs();

        // With no type, the member's own list object is returned unfiltered, so changing it
        // changes the member. With a type, a new list is returned, which may be empty when nothing
        // matches.
        if (ObjectUtils.isEmpty(allBeans) || ObjectUtils.isEmpty(type)) {
            return allBeans;
        }

        List<DevsBean> curBeans = new ArrayList<>();
        for (DevsBean curBean : allBeans) {
            if (TextUtils.equals(type, curBean.getType()))
                curBeans.add(curBean);
        }
        return curBeans;

    }


    /**
     * @param type Members中的devs中包含的 type 类型字段
     * @return 主账号下的所有设备。若type为空，或为null，获取所有类型设备。若不为空，获取type为type的所有设备。
     */
    public List<DevsBean> getAllDevices(String type) {
        if (ObjectUtils.isEmpty(getAllData()))
            return null;

        List<DevsBean> allBeans = getAllData().getDevs();

        // Same contract as getCurMembersDevices, applied to the account-level device list.
        if (ObjectUtils.isEmpty(allBeans) || ObjectUtils.isEmpty(type)) {
            return allBeans;
        }

        List<DevsBean> curBeans = new ArrayList<>();
        for (DevsBean curBean : allBeans) {
            if (TextUtils.equals(curBean.getType(), type))
                curBeans.add(curBean);
        }
        return curBeans;

    }

    /**
     * @param mac 设备mac地址
     * @return 主账号下添加过的对应设备DevsBean，没有时为null
     */
    public DevsBean getDeviceByMac(String mac) {

        List<DevsBean> devs = getAllDevices(null);

        if (ObjectUtils.isEmpty(devs))
            return null;

        String sn = FormatUtils.formatMacToSn(mac);

        // An empty serial, for example from an unusable MAC, returns null without scanning.
        if (ObjectUtils.isEmpty(sn))
            return null;

        for (DevsBean bean : devs) {
            if (TextUtils.equals(bean.getSn(), sn))
                return bean;
        }
        return null;
    }

    /**
     * The storage file is cleared first. The following resets also empty the in-memory fields,
     * which the getters would otherwise keep returning because they read storage only when the
     * field is empty. UserData is replaced rather than cleared.
     */
    public void clean() {
        MySPUtils.clear(MySPUtils.NAME_USER_DATA);
        UserData.instance.clean();
        setAllData(null);
        setCurMember(null);
    }
}
