/*
 * Handles voice recording, sound-touch processing and native message reports for the SDK service,
 * passing recording work to an injected bl and sending outcomes through the static reportRelay. A
 * recorder must be set with a(bl) before b(String) starts recording. After that,
 * recordingSerialNumber marks the active recording, and d() either stops it or reports the
 * failure. Message reports are dispatched by id to reportRelay, and for id 7 the controller
 * callback is asked first. e() releases the callbacks, the recorder and the sound-touch object,
 * and clears the static instance.
 */
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.bl;
import com.yuntongxun.ecsdk.core.ch;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

public class a extends aj.a implements bl.a {
    static final String								TAG				= com.yuntongxun.ecsdk.core.c.c.a(a.class);
    /**
     * Static, so every instance shares it; all report forwarding below goes through it.
     */
    static final ak.a								reportRelay				= new com.yuntongxun.ecsdk.core.h.b();
    /**
     * Holds the most recently constructed object until e() clears it.
     */
    static a										instance;
    final RemoteCallbackList<ak>					callbacks				= new RemoteCallbackList<ak>();
    private bl										recorder;
    private final com.yuntongxun.ecsdk.core.b.a.b.a recordListener = new m(this);

    public interface ControllerCallback {
        boolean a(int serialNumber, int state);
    }

    /**
     * Serial of the active recording; c() treats only values above zero as recording, and a failed
     * start resets it to -1.
     */
    int recordingSerialNumber;
    private ISoundTouch soundTouch;
    private a.ControllerCallback controllerCallback;

    public a() {
        instance = this;
        com.yuntongxun.ecsdk.core.c.c.d(TAG, "ChatServiceStub init");
    }

    public final void a(int channel, int hertz) {
        recorder.a(channel, hertz);
    }

    public final void a(bl recorder) {
        this.recorder = recorder;
    }

    public final com.yuntongxun.ecsdk.core.d.d a() {
        return this.recorder.a();
    }

    public final void a(a.ControllerCallback controllerCallback) {
        this.controllerCallback = controllerCallback;
    }

    @Override
    public final void a(ak callback) {
        callbacks.register(callback);
    }

    @Override
    public final void b(ak callback) {
        callbacks.unregister(callback);
    }

    @Override
    public final String b(String uuid) {
        try {
            if (recorder != null) {
                // 设置录音监听
                com.yuntongxun.ecsdk.core.b.a.b record = com.yuntongxun.ecsdk.core.f.f.r();
                // Reuses the record object held by f.f and creates and stores one only when none
                // exists, so later starts share it.
                if (record == null) {
                    record = com.yuntongxun.ecsdk.core.b.a.b.a();
                    com.yuntongxun.ecsdk.core.f.f.a(record);
                }
                
                record.a(recordListener);
                recorder.a(record);
            }

            // A second start is refused while the serial is still positive, and the current serial
            // is left untouched.
            if(c()) {
                com.yuntongxun.ecsdk.core.c.c.a(TAG, "SDK is recording now.");
                return ch.a(170005);
            }
            recordingSerialNumber = NativeInterface.getSerialNumber();
            // On success the new serial is returned through ch.b; on a false result or an
            // exception the serial drops to -1, so c() reports idle.
            if(recorder.a(recordingSerialNumber, uuid)) {
                return ch.b(recordingSerialNumber);
            }
            recordingSerialNumber = -1;
        } catch (ECRecordException e) {
            recordingSerialNumber = -1;
            com.yuntongxun.ecsdk.core.c.c.a(TAG, e, "get ECRecordException on startVoiceRecording");
        }
        return ch.a(170010);
    }


    public final void b() {
        recorder.b();
    }

    @Override
    public final String a(Parameters parameters) {
        // Created lazily on first use, and again after e() has nulled it.
        if(soundTouch == null) {
            soundTouch = new ISoundTouch(new l(this));
        }
        
        // Processing continues only when soundTouch.b() returns -1; any other value returns the
        // 170022 result at once.
        if(soundTouch.b() != -1) {
            return ch.a(170022);
        }
        
        File outFile = new File(parameters.outFileName);
        // Missing parent directories are created before processing starts, and a failed mkdirs
        // returns early.
        if(!outFile.getParentFile().exists()) {
            if(!outFile.getParentFile().mkdirs()) {
                com.yuntongxun.ecsdk.core.c.c.a(TAG, "mkdirs fail.");
                return ch.a(170011);
            }
        }
        
        return ch.b(soundTouch.a(parameters));
    }

    @Override
    public final boolean c() {
        return recordingSerialNumber > 0;
    }

    @Override
    public final synchronized void d() throws RemoteException {
        // A successful stop returns silently; when nothing is recording or the stop returns false,
        // the current serial is passed to reportRelay.a instead.
        boolean isRecording = c();
        if(isRecording) {
            boolean stopResult = recorder.c();
            if(stopResult) {
                return;
            }
            com.yuntongxun.ecsdk.core.c.c.c(TAG, "stopVoiceRecording stopResult %b", stopResult);
        }
        com.yuntongxun.ecsdk.core.c.c.c(TAG, "stopVoiceRecording fail ,isRecording %b", isRecording);
        reportRelay.a(recordingSerialNumber);
    }


    @Override
    public final boolean a(int msgId, String reason, int msgState, int serialNumber) {
        try {
            switch (msgId) {
            case 25://上传下载
            {
                // The reason string is parsed by g.a, and its fields a and b are read as total and
                // transferred byte counts.
                com.yuntongxun.ecsdk.core.b.a.g byteProgress = com.yuntongxun.ecsdk.core.b.a.g.a(reason);
                int totalByte = byteProgress.a;
                int progressByte = byteProgress.b;
                com.yuntongxun.ecsdk.core.c.c.d(TAG, "[notifyByteProgress] msgId :"+ serialNumber
                            +" , totalByte:"+totalByte
                            +" ,progressByte:"+progressByte);
                reportRelay.a(serialNumber, totalByte, progressByte);
            }
                return true;
            case 20:
            case 28:
            {
                boolean isUpload = msgId == 20;
                // a status of 0 is reported as 200
                int status = msgState;
                // Example: msgState 0 is forwarded as 200 and any other value passes unchanged,
                // while the log line below still prints the raw msgState.
                if(status == 0) {
                    status = 200;
                }
                
                int totalByte = 0;
                // Example: a reason of "x:1024" that passes the g check splits into ["x","1024"],
                // and "1024" goes to h.a with 0 as its second argument; otherwise totalByte stays
                // 0.
                if(!com.yuntongxun.ecsdk.core.g.h.g(reason) && reason.split(":").length > 1){
                    totalByte = com.yuntongxun.ecsdk.core.g.h.a(reason.split(":")[1], 0);
                }
                reportRelay.a(serialNumber, isUpload, totalByte, status);
                com.yuntongxun.ecsdk.core.c.c.d(TAG, "[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b ", serialNumber, msgState, reason, isUpload);
            }
                return true;
            case 7:
                // If the callback returns true the report is consumed and reportRelay is skipped;
                // otherwise, or when no callback is set, it is forwarded.
                if(controllerCallback != null) {
                    if(controllerCallback.a(serialNumber, msgState)) {
                        com.yuntongxun.ecsdk.core.c.c.d(TAG, "onController command callback .");
                        break;
                    }
                }
                reportRelay.a(serialNumber, msgState);
                break;
            case 33:
                reportRelay.c(serialNumber, msgState);
                break;
            default:
                // Only unrecognised ids return false.
                return false;
            }
            return true;
        } catch (RemoteException e) {
            // A RemoteException from reportRelay is logged, and the report still counts as
            // handled.
            com.yuntongxun.ecsdk.core.c.c.a(TAG, e, "get RemoteException on message send report");
        }
        return true;
    }

    public final void e() {
        if(callbacks != null) {
            callbacks.kill();
        }

        if(recorder != null) {
           recorder.d();
        }

        if(soundTouch != null) {
            soundTouch.a();
        }
        // The recorder is stopped via d() but its field is kept, unlike soundTouch and instance.
        soundTouch = null;
        instance = null;
        com.yuntongxun.ecsdk.core.c.c.d(TAG, "ChatServiceStub destroy");
    }

    @Override
    public final String a(ECMessage message) {
        // These three overloads delegate to static methods of bl, so they do not use the injected
        // recorder.
        return bl.a(message);
    }

    @Override
    public final String a(String path) {
        return bl.a(path);
    }

    @Override
    public final String a(boolean isRecord, ECMessage message) {
        return bl.a(isRecord, message);
    }
    
    
    
    interface b {
        void a(ak callback) throws RemoteException;
    }
}
