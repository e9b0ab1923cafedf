// Stand-in for the AdColony zone info (com.adcolony.sdk.AdColonyZone).
package com.adcolony.sdk;

public class AdColonyZone {
    AdColonyZone() {
    }
}
