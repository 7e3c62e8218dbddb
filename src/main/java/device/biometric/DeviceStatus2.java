package device.biometric;

/**
 * Device states the service reports under the STATUS key.
 */
public enum DeviceStatus2 {
    DISCONECTED,
    NOT_READY,
    READY,
    CAPTURING
}
