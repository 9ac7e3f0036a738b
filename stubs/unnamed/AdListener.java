// Stand-in for the ad library's listener. Ads are not rebuilt here; GamePlatform logs them.
package unnamed;

public class AdListener {
}
