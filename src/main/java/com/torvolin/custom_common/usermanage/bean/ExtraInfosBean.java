/*
 * Holds a member's birth details, all as strings, numeric ones included, so any parsing is left to
 * the reader. MembersBean.getBabyBirth is the shown consumer: it parses birth with Long.parseLong
 * as whole seconds since the epoch.
 */
package com.torvolin.custom_common.usermanage.bean;

import java.io.Serializable;

public class ExtraInfosBean implements Serializable {

    /**
     * gender : Male/Femal
     * gestationalDays : 10
     * birth : 1550494564
     * weightOnBirth : 10
     * heightOnBirth : 50.2
     * headCircumferenceOnBirth : 32.3
     */

    private String gender;
    private String gestationalDays;
    /**
     * Must hold a plain decimal count of seconds, as in the sample above. A value with a fraction,
     * a unit or milliseconds either fails to parse, giving an empty age string, or yields a wrong
     * age.
     */
    private String birth;
    private String weightOnBirth;
    private String heightOnBirth;
    private String headCircumferenceOnBirth;


    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGestationalDays() {
        return gestationalDays;
    }

    public void setGestationalDays(String gestationalDays) {
        this.gestationalDays = gestationalDays;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getWeightOnBirth() {
        return weightOnBirth;
    }

    public void setWeightOnBirth(String weightOnBirth) {
        this.weightOnBirth = weightOnBirth;
    }

    public String getHeightOnBirth() {
        return heightOnBirth;
    }

    public void setHeightOnBirth(String heightOnBirth) {
        this.heightOnBirth = heightOnBirth;
    }

    public String getHeadCircumferenceOnBirth() {
        return headCircumferenceOnBirth;
    }

    public void setHeadCircumferenceOnBirth(String headCircumferenceOnBirth) {
        this.headCircumferenceOnBirth = headCircumferenceOnBirth;
    }
}
