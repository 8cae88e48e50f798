package com.vivo.unionsdk.manifest;

/** A meta-data entry the SDK's manifest asks for: its name and, where it must match, its value. */
public class MetaDataItem extends ComponentBase {
    private final String value;

    public MetaDataItem(String name, String value) {
        super(name);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
