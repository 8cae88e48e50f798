package com.vivo.unionsdk.manifest;

/** A component named in a manifest. */
public class ComponentBase {
    private final String name;

    public ComponentBase(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
