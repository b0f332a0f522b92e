// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization): the status passed when the start completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
