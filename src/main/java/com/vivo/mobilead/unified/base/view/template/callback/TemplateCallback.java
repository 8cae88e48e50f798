package com.vivo.mobilead.unified.base.view.template.callback;

import com.vivo.mobilead.model.AdClickSource;
import com.vivo.mobilead.unified.base.view.template.event.TemplateEvent;

/** Told of a template's events: 501 close the ad, 502 go on watching, 503/505 click the ad, 504 close the card. */
public interface TemplateCallback {
    void onEvent(int eventType, TemplateEvent event, AdClickSource.ClickType clickType);
}
