/*
 * Serializable model of one device: ids, serial number, name, type, owner and assignee, plus a
 * nested SystemInfo of version and battery numbers. Two flags that are not device data, expand and
 * empty, ride along for display use and are serialized with the rest. Equality and hashing depend
 * only on id, so beans for the same device match in collections even when other fields differ.
 */
package com.torvolin.custom_common.common.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class DevsBean implements Serializable {
    /**
     * Known values for the type field; setType does not check against them.
     */
    public static final String TYPE_P38 = "p38";
    public static final String TYPE_F4U = "f4u";
    public static final String TYPE_P47 = "p47";

    private String id;
    private String sn;
    private String name;
    private String type;
    private int secret;
    private String ownedUserId;
    private String assignedUserId;
    private String ownedUserName;
    private String assignedUserName;

    private SystemInfo systemInfo;

    /**
     * Display state, not device data; both flags start false.
     */
    private boolean isExpand = false;
    private boolean isEmpty = false;

    public DevsBean() {
    }

    /**
     * Builds a bean marked as an empty placeholder, with every device field left null or 0.
     */
    public DevsBean(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    public boolean isEmpty () {
        return isEmpty;
    }

    public void setEmpty (boolean empty) {
        isEmpty = empty;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSecret() {
        return secret;
    }

    public void setSecret(int secret) {
        this.secret = secret;
    }

    public String getOwnedUserId() {
        return ownedUserId;
    }

    public void setOwnedUserId(String ownedUserId) {
        this.ownedUserId = ownedUserId;
    }

    public String getAssignedUserId() {
        return assignedUserId;
    }

    public void setAssignedUserId(String assignedUserId) {
        this.assignedUserId = assignedUserId;
    }

    public String getOwnedUserName () {
        return ownedUserName;
    }

    public void setOwnedUserName (String ownedUserName) {
        this.ownedUserName = ownedUserName;
    }

    public String getAssignedUserName () {
        return assignedUserName;
    }

    public void setAssignedUserName (String assignedUserName) {
        this.assignedUserName = assignedUserName;
    }

    public SystemInfo getSystemInfo () {
        return systemInfo;
    }

    public void setSystemInfo (SystemInfo systemInfo) {
        this.systemInfo = systemInfo;
    }

    public boolean isExpand () {
        return isExpand;
    }

    public void setExpand (boolean expand) {
        isExpand = expand;
    }

    @Override
    public boolean equals (Object obj) {
        // Compares ids with TextUtils.equals, which treats two null ids as equal. Example: two
        // beans with id "a" but different names are equal, so a HashSet keeps only one.
        if (obj instanceof DevsBean) {
            return TextUtils.equals(((DevsBean) obj).getId(), getId());
        }
        // Any other kind of object falls back to identity, which is false here, since obj is not
        // this bean.
        return super.equals(obj);
    }

    @Override
    public int hashCode () {
        // Hashes id alone to stay consistent with equals; a null id hashes to 0.
        return getId() == null ? 0 : getId().hashCode();
    }

    /**
     * Version and battery numbers for one device; each is 0 until set.
     */
    public static class SystemInfo implements Serializable {
        private int softwareVer;
        private int hardwareVer;
        private int battery;

        public int getSoftwareVer () {
            return softwareVer;
        }

        public void setSoftwareVer (int softwareVer) {
            this.softwareVer = softwareVer;
        }

        public int getHardwareVer () {
            return hardwareVer;
        }

        public void setHardwareVer (int hardwareVer) {
            this.hardwareVer = hardwareVer;
        }

        public int getBattery () {
            return battery;
        }

        public void setBattery (int battery) {
            this.battery = battery;
        }
    }
}
