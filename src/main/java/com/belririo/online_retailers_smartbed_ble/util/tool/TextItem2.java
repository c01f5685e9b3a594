/*
 * Holds up to three string value and unit pairs, joins them into one display string with
 * getResuilt, and reports per-pair character lengths that mark where each pair ends in that
 * string. The two- and four-argument constructors leave the later pairs as empty strings, so they
 * add nothing to the text or to the lengths. The length getters count a null or empty field as
 * zero.
 */
package com.belririo.online_retailers_smartbed_ble.util.tool;

import org.apache.commons.lang3.StringUtils;

public class TextItem2 {
    private String value;
    private String unit;
    /**
     * Empty rather than null, so a pair no constructor set appends nothing in getResuilt.
     */
    private String value2 = "";
    private String unit2 = "";

    private String value3 = "";
    private String unit3 = "";

    public TextItem2(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public TextItem2(String value, String unit, String value2, String unit2) {
        this.value = value;
        this.unit = unit;
        this.value2 = value2;
        this.unit2 = unit2;
    }

    public TextItem2(String value, String unit, String value2, String unit2, String value3, String unit3) {
        this.value = value;
        this.unit = unit;
        this.value2 = value2;
        this.unit2 = unit2;
        this.value3 = value3;
        this.unit3 = unit3;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    public String getValue3() {
        return value3;
    }

    public void setValue3(String value3) {
        this.value3 = value3;
    }

    public String getUnit3() {
        return unit3;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }

    /**
     * Example: ("5","h","30","m") gives "5h30m"; a null value drops its unit as well, because the
     * unit is only appended inside the non-null branch.
     */
    public String getResuilt() {
        return (value != null ? (value + unit) : "")
                + (value2 != null ? (value2 + unit2) : "")
                + (value3 != null ? (value3 + unit3) : "");

    }

    /**
     * StringUtils.isEmpty treats null as empty, so each length getter returns 0 for null instead
     * of throwing.
     */
    public int getValueLength() {
        return StringUtils.isEmpty(value) ? 0 : value.length();
    }

    public int getUnitLength() {
        return StringUtils.isEmpty(unit) ? 0 : unit.length();
    }

    public int getValue2Length() {
        return StringUtils.isEmpty(value2) ? 0 : value2.length();
    }

    public int getUnit2Length() {
        return StringUtils.isEmpty(unit2) ? 0 : unit2.length();
    }

    public int getValue3Length() {
        return StringUtils.isEmpty(value3) ? 0 : value3.length();
    }

    public int getUnit3Length() {
        return StringUtils.isEmpty(unit3) ? 0 : unit3.length();
    }

    public int getFirstLength() {
        return getValueLength() + getUnitLength();
    }

    public int getSecondLength() {
        return getValue2Length() + getUnit2Length();
    }

    public int getThirdLength() {
        return getValue3Length() + getUnit3Length();
    }

    /**
     * With the example above, getFirstLength is 2 and this returns 5, the end offsets of the first
     * and second pairs in getResuilt's string when no field is null.
     */
    public int getFirstAndSecondLength() {
        return getFirstLength() + getSecondLength();
    }

    public int getAllLength() {
        return getFirstAndSecondLength() + getThirdLength();
    }
}
