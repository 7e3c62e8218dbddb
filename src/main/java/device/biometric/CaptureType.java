/*
 * Input kinds; their names cross the service boundary as strings.
 */
package device.biometric;

public enum  CaptureType {
    FINGERPRINT,
    FACE,
    IRIS,
    USERNAME,
    BARCODE,
    RFID,
    PASSWORD,
    PIN,
    SENSOR,
    LICENSE_PLATE
}
