package com.vivo.mobilead.nnative.viewcallback;

/** Marks the SDK's clickable views of one kind, which the native ad manager tells apart. */
public interface S1View {
}
