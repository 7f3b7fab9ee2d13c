/*
 * Names the supported ad networks, each carrying a string value identical to its constant name.
 */
package com.velnero.fakecall.sirenhead.ads;

public enum AdNetwork {

    ADMOB("ADMOB"), APPODEAL("APPODEAL"), STARTAPP("STARTAPP"), DEFAULT("DEFAULT");

    private final String value;

    AdNetwork(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

}
