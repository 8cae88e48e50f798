// Stand-in for the VirtualView template engine (com.vivo.advv): receives the events of a template.
package com.vivo.advv.vaf.virtualview.event;

public interface IEventProcessor {
    boolean process(EventData data);
}
