// Stand-in for the ad-attribution SDK that reports app actions to the ad network (not served; a tracking service is
// not rebuilt): the store channel the app reports from.
package tracking;

public enum ChannelType {
    CHANNEL_TENCENT
}
