package com.vivo.mobilead.unified.base.view.card;

import com.vivo.mobilead.model.AdClickSource;

/**
 * Told of an ad page: loaded, failed, clicked, closed. The page's own events (page finished, load error,
 * download click) are these under the page's names; its one-second tick is only for those who count it.
 */
public interface WebCallback {
    void onLoadFailed(String message);

    void onLoadFinished();

    void onClick(int code, boolean autoClose, AdClickSource.ClickType clickType);

    void onClose();

    default void onPageFinished(String url) {
        onLoadFinished();
    }

    default void onLoadError() {
        onLoadFailed(null);
    }

    default void onDownloadClick(int result, boolean noThirdType, AdClickSource.Trigger trigger) {
        onClick(result, noThirdType, AdClickSource.ClickType.TOUCH);
    }

    default void onTick() {
    }
}
