// Stand-in for the TopOn SDK (com.anythink): a native ad's texts.
package com.anythink.nativead.api;

public interface ATNativeMaterial {
    String getTitle();

    String getDescriptionText();

    String getCallToActionText();
}
