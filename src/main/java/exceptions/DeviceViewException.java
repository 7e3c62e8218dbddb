package exceptions;

/**
 * Raised when a registration reply carries no usable device view.
 */
public class DeviceViewException extends RuntimeException {
}
