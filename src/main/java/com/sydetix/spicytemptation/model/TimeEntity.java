/*
 * Pairs a text value with a checked flag, both set at construction and changeable later through
 * the setters without checks.
 */
package com.sydetix.spicytemptation.model;

public class TimeEntity {
    private boolean isChecked;
    /**
     * Holds the text only; the class does not parse or check its format.
     */
    private String string;

    public TimeEntity(boolean isChecked, String string) {
        this.isChecked = isChecked;
        this.string = string;
    }

    public boolean isChecked() {
        return this.isChecked;
    }

    /**
     * Unlike DateEntity's setIsCheck, this setter name matches the field.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getString() {
        return this.string;
    }

    public void setString(String string) {
        this.string = string;
    }
}
