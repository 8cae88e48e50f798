package com.vivo.unionsdk.open;

import java.util.List;

public interface MissOrderEventHandler {
    /** Orders paid but not yet delivered, as {@link OrderResultInfo}s. */
    void process(List list);
}
