// Stand-in for the VirtualView template engine (com.vivo.advv): a native view that hosts a virtual tree.
package com.vivo.advv.vaf.virtualview.core;

public interface IContainer {
    ViewBase getVirtualView();
}
