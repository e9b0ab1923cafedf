// Stand-in for the Unity Ads show options (com.unity3d.ads.UnityAdsShowOptions).
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
