/*
 * Plain holder for up to three integer values, each paired with a unit string, plus a deprecated
 * frontLength; it does no formatting itself. Pairs not passed to a constructor keep Java defaults,
 * value 0 and unit null, so an unset pair can't be told from a real zero by its value alone.
 */
package com.belririo.online_retailers_smartbed_ble.util.ui;

public class TextItem {
    private int value;
    private String unit;
    private int value2;
    private String unit2;
    /**
     * Only the deprecated five-argument constructor sets this; every other constructor leaves it
     * at 0.
     */
    @Deprecated
    private int frontLength = 0;

    private int value3;
    private String unit3;

    public TextItem(int value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public TextItem(int value, String unit, int value2, String unit2) {
        this.value = value;
        this.unit = unit;
        this.value2 = value2;
        this.unit2 = unit2;
    }

    public TextItem(int value, String unit, int value2, String unit2, int value3, String unit3) {
        this.value = value;
        this.unit = unit;
        this.value2 = value2;
        this.unit2 = unit2;
        this.value3 = value3;
        this.unit3 = unit3;
    }

    /**
     * Argument order differs from the four-argument form: the leading int is frontLength, not
     * value, and no third pair is set.
     */
    @Deprecated
    public TextItem(int frontLength, int value, String unit, int value2, String unit2) {
        this.frontLength = frontLength;
        this.value = value;
        this.unit = unit;
        this.value2 = value2;
        this.unit2 = unit2;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getValue2() {
        return value2;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public String getUnit2() {
        return unit2;
    }

    public void setUnit2(String unit2) {
        this.unit2 = unit2;
    }

    @Deprecated
    public int getFrontLength() {
        return frontLength;
    }

    public int getValue3() {
        return value3;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public String getUnit3() {
        return unit3;
    }

    public void setUnit3(String unit3) {
        this.unit3 = unit3;
    }
}
