package com.transsion.gamead;

/**
 * The game's callbacks for a shown ad. The SDK calls them on the main thread.
 */
public interface GameAdShowListener {
    void onShow();

    void onClick();

    void onClose();

    void onShowFailed(int code, String message);
}
