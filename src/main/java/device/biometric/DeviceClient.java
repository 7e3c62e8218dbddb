/*
 * Binds to a capture service named by package and class, and talks to it through Android
 * Messengers: requests go out on serviceMessenger, and replies come back to replyMessenger, whose
 * IncomingHandler decodes each bundle and forwards it to the current CaptureListener. connect()
 * must run first; onServiceConnected then sends the register message and sets registered, which
 * startCapture and startSensor require. The flags connected, registered, capturing and
 * sensorActive mirror that session and are reset by disconnect() or when the service drops.
 * Listener access is synchronized, while the flags are plain fields.
 */
package device.biometric;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Range;

import java.util.ArrayList;
import java.util.List;

public class DeviceClient {

    /**
     * Result of bindService; disconnect() only unbinds and resets state while this is true.
     */
    boolean connected;
    /**
     * Set in onServiceConnected and cleared on disconnect or service loss; every send checks it
     * for null first.
     */
    Messenger serviceMessenger = null;
    /**
     * True once the register message was sent; startCapture and startSensor send nothing without
     * it.
     */
    boolean registered = false;
    /**
     * Blocks a second startCapture until stopCapture, disconnect or service loss clears it.
     */
    boolean capturing = false;
    /**
     * One flag for the whole client, not per sensor index, so a second startSensor is ignored
     * until stopSensor runs.
     */
    boolean sensorActive = false;
    private CaptureListener listener = null;
    private String serviceClass;
    private String servicePackage;
    private Activity activity;

    /**
     * Handed to the service as replyTo when registering and unregistering. The no-argument Handler
     * binds to the looper of the thread that constructs this client, so replies are handled on
     * that thread.
     */
    final Messenger replyMessenger = new Messenger(new IncomingHandler());

    public DeviceClient(Activity activity, String serviceClass, String servicePackage){
        this.serviceClass = serviceClass;
        this.servicePackage = servicePackage;
        this.activity = activity;
    }

    /**
     * Sends the stop message only while a capture is marked active; captureType is not sent.
     * capturing is cleared only after the send succeeds, so a RemoteException is ignored and
     * leaves it true.
     */
    public void stopCapture(CaptureType captureType){
        if((serviceMessenger != null) & capturing){
            try {
                // 301: stop capture
                Message msg = Message.obtain(null, 301);
                serviceMessenger.send(msg);
                capturing = false;
            }catch (RemoteException e){

            }
        }
    }

    /**
     * The index goes in SENSOR_INDEX, but since sensorActive is a single flag, stopping any index
     * clears it.
     */
    public void stopSensor(int sensorType){
        if((serviceMessenger != null) & sensorActive){
            try {
                // 305: stop sensor updates
                Message msg = Message.obtain(null, 305);
                Bundle bundle = new Bundle();
                bundle.putInt("SENSOR_INDEX",sensorType);
                msg.setData(bundle);
                serviceMessenger.send(msg);
                sensorActive = false;
            }catch (RemoteException e){

            }
        }
    }

    /**
     * Needs a registered service and no capture in progress. CAPTURE_TYPE is left out when
     * captureType is null, and the size is left out unless both sides are positive: Point(640,
     * 480) sends both values, while Point(640, 0) sends neither XRESOLUTION nor YRESOLUTION.
     */
    public void startCapture(CaptureType captureType, Point resolution){
        if((serviceMessenger != null) & registered & !capturing){
            try {
                // 300: start capture
                Message msg = Message.obtain(null, 300);
                Bundle bundle = new Bundle();
                if(captureType != null){
                    bundle.putString("CAPTURE_TYPE",captureType.name());
                }
                if(resolution != null){
                    if(resolution.x > 0 && resolution.y > 0) {
                        bundle.putInt("XRESOLUTION", resolution.x);
                        bundle.putInt("YRESOLUTION", resolution.y);
                    }
                }
                msg.setData(bundle);
                serviceMessenger.send(msg);
                capturing = true;
            }catch (RemoteException e){

            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if needed; connected only records that the bind was
     * accepted, and the messenger arrives later in onServiceConnected.
     */
    public void connect(){

        Intent intent = new Intent();
        intent.setClassName(servicePackage, serviceClass);
        connected = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The unregister message goes out before unbindService so the service can still receive it,
     * with this client's replyTo identifying who leaves.
     */
    public void disconnect(){
        if (connected) {
            if (serviceMessenger != null) {
                try {
                    // 101: unregister this client
                    Message msg = Message.obtain(null, 101);
                    msg.replyTo = replyMessenger;
                    serviceMessenger.send(msg);
                } catch (RemoteException e) {
                }
            }
            activity.unbindService(serviceConnection);
            connected = false;
            registered = false;
            capturing = false;
            sensorActive = false;
            serviceMessenger = null;
        }
    }

    /**
     * Needs a registered service and no active sensor; sensorActive becomes true only if the send
     * succeeds.
     */
    public void startSensor(int sensorIndex){
        if((serviceMessenger != null) & registered & !sensorActive){
            try {
                // 304: start sensor updates
                Message msg = Message.obtain(null, 304);
                Bundle bundle = new Bundle();
                bundle.putInt("SENSOR_INDEX",sensorIndex);
                msg.setData(bundle);
                serviceMessenger.send(msg);
                sensorActive = true;
            }catch (RemoteException e){

            }
        }
    }

    /**
     * Callers copy the result into a local before the null check, so a concurrent setListener
     * cannot swap the listener between check and call.
     */
    private synchronized CaptureListener getListener(){
        return listener;
    }

    public synchronized void setListener(CaptureListener listener){
        this.listener = listener;
    }

    /**
     * Dispatches on msg.what; any code other than 201 to 204 falls through to the base Handler.
     */
    class IncomingHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {

            CaptureListener tempListener;
            switch (msg.what){
                case 201: // device info
                    Bundle bundle  = msg.getData();
                    String deviceName = bundle.getString("DEVICE_NAME");
                    List<String> caps = bundle.getStringArrayList("CAPTURE_TYPES");
                    List<CaptureType> capsEnum = new ArrayList<>();
                    List<Point> resolutions = new ArrayList<>();

                    // Each CAPTURE_TYPES entry must be an exact CaptureType name, since valueOf
                    // throws IllegalArgumentException on any other string.
                    for(String s:caps){
                        capsEnum.add(CaptureType.valueOf(s));
                    }

                    List<Integer> xResolutions = bundle.getIntegerArrayList("XRESOLUTIONS");
                    List<Integer> yResolutions = bundle.getIntegerArrayList("YRESOLUTIONS");

                    // Resolutions pair by index and are kept only when both lists exist with equal
                    // length: x [640, 1280] with y [480, 720] gives Point(640, 480) and
                    // Point(1280, 720), while lists of sizes 2 and 3 give an empty list.
                    if(xResolutions != null && yResolutions != null){
                        if(xResolutions.size() == yResolutions.size()){
                            for(int i = 0; i < xResolutions.size(); i++){
                                Point point = new Point();
                                point.x = xResolutions.get(i);
                                point.y = yResolutions.get(i);
                                resolutions.add(point);
                            }
                        }
                    }

                    int selectedXResolution = bundle.getInt("XRESOLUTION");
                    int selectedYResolution = bundle.getInt("YRESOLUTION");

                    if(selectedXResolution != 0 && selectedYResolution != 0){

                    }

                    tempListener = getListener();
                    if(tempListener != null){
                        tempListener.onDeviceInfoReceived(deviceName, capsEnum, resolutions);
                    }

                    break;

                case 202: // captured data
                    tempListener = getListener();
                    if(tempListener != null) {
                        // Decoding happens only when a listener is set. CAPTURED_DATA is passed as
                        // data, TEXT_DATA as text and TEMPLATE_DATA as value.
                        CaptureType captureType = CaptureType.valueOf(msg.getData().getString("CAPTURE_TYPE"));
                        int xResolution = msg.getData().getInt("XRESOLUTION");
                        int yResolution = msg.getData().getInt("YRESOLUTION");
                        tempListener.onCaptureDataReceived(captureType,
                                msg.getData().getByteArray("CAPTURED_DATA"),
                                msg.getData().getString("TEXT_DATA"),
                                msg.getData().getByteArray("TEMPLATE_DATA"));
                    }

                    break;

                case 203: // device status
                    Bundle bd = msg.getData();
                    tempListener = getListener();
                    if(tempListener != null)
                        tempListener.onDeviceStatusReceived(DeviceStatus2.valueOf(bd.getString("STATUS")));
                    break;


                case 204: // sensor data
                    tempListener = getListener();

                    if(tempListener != null) {
                        // Missing keys read as 0 for the index and 0.0 for the doubles, so an
                        // absent range becomes [0.0, 0.0]; Range throws IllegalArgumentException
                        // if the lower bound exceeds the upper.
                        int sensorIndex = msg.getData().getInt("SENSOR_INDEX");
                        Double rangeLower = msg.getData().getDouble("SENSOR_RANGE_LOWER");
                        Double rangeUpper = msg.getData().getDouble("SENSOR_RANGE_UPPER");
                        double precision = msg.getData().getDouble("SENSOR_PRECISION");
                        double threshold = msg.getData().getDouble("SENSOR_THRESHOLD");
                        String SENSOR_MESSAGE = msg.getData().getString("SENSOR_MESSAGE");
                        double value = msg.getData().getDouble("SENSOR_VALUE");
                        Range range = new Range<Double>(rangeLower, rangeUpper);
                        tempListener.onSensorDataReceived(sensorIndex, range, precision, threshold, SENSOR_MESSAGE, value);
                    }
                    break;

                default: super.handleMessage(msg);
            }
        }
    }

    /**
     * Android calls onServiceConnected once the bind completes and onServiceDisconnected if the
     * service process goes away.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // registered is set only if the register send succeeds, but the listener is told of
            // the connection either way.
            serviceMessenger = new Messenger(service);
            try {
                // 100: register this client
                Message msg = Message.obtain(null, 100);
                msg.replyTo = replyMessenger;
                serviceMessenger.send(msg);
                registered = true;
            }catch (RemoteException e){
            }

            CaptureListener tempListener = getListener();
            if(tempListener != null)
                tempListener.onDeviceServiceConencted();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Resets the same session flags as disconnect(), connected included, but without
            // unbinding, then tells the listener.
            serviceMessenger= null;
            connected = false;
            registered = false;
            capturing = false;
            sensorActive = false;
            CaptureListener tempListener  = getListener();
            if(tempListener != null)
                tempListener.onDeviceServiceDisconencted();
        }
    };

    /**
     * Needs only a bound messenger, not registration, and is not gated by any flag; a
     * RemoteException is ignored.
     */
    public void sendRecord(String name, int INOUT, String TIME1, String TIME2){
        if(serviceMessenger != null){
            try {

                Bundle bundle = new Bundle();
            bundle.putString("NAME",name);
            bundle.putInt("INOUT",INOUT);
            bundle.putString("TIME1",TIME1);
            bundle.putString("TIME2",TIME2);

                // 303: send record
                Message msg = Message.obtain(null, 303);
                msg.setData(bundle);
                serviceMessenger.send(msg);

        }catch (RemoteException e){

        }
        }
    }
}
