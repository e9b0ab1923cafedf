// Stand-in for Google AdMob InitializationStatus (no adapter details).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
