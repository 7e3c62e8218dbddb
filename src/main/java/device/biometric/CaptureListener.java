/*
 * Callbacks through which DeviceClient reports service connection changes, device info, device
 * status, captured data and sensor readings, each decoded from a message sent by the bound
 * service.
 */
package device.biometric;

import android.util.Range;

import java.util.List;

public interface CaptureListener{
    public void onCaptureDataReceived(CaptureType capType, byte[] data, String text, byte[] value);
    public void onDeviceInfoReceived(String deviceName, List caps, List resolutions);
    public void onDeviceServiceConencted();
    public void onDeviceServiceDisconencted();
    public void onDeviceStatusReceived(DeviceStatus2 status);
    public void onSensorDataReceived(int sensorIndex, Range range , double precision ,double threshold ,String message, double value);
}
