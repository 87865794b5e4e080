// Stand-in for the ad-attribution SDK that reports app actions to the ad network (not served; a tracking service is
// not rebuilt): the app's answer to which device id the reports carry.
package tracking;

public abstract class DeviceIdSupplier {
    public abstract boolean isTrackingLimited();

    public abstract String getDeviceId();
}
