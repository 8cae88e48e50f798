package com.vivo.mobilead.util.thread;

/** The SDK's thread helpers under the name the downloader uses: they are {@link ThreadUtils2}'s. */
public class TaskUtils extends ThreadUtils2 {
}
