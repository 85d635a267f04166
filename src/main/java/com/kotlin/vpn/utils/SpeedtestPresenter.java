/*
 * Measures a download and then an upload against the host at the head of the list given to
 * onGoClick, and reports speeds to the attached view. startDownload removes that host on a new
 * thread and starts a 10-second repeated download on the shared socket. On completion it puts the
 * host back, updates the meter and posts message 111112 to the handler, whose startUpload removes
 * the same host again for the upload phase. The shared listener converts progress to a speed and,
 * on errors, retries the current phase with the next host, using isDownloading to tell the phases
 * apart.
 */
package com.kotlin.vpn.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import fr.bmartel.speedtest.SpeedTestReport;
import fr.bmartel.speedtest.SpeedTestSocket;
import fr.bmartel.speedtest.inter.IRepeatListener;
import fr.bmartel.speedtest.inter.ISpeedTestListener;
import fr.bmartel.speedtest.model.SpeedTestError;
import fr.bmartel.speedtest.model.SpeedTestMode;

import java.util.Collections;
import java.util.List;

public class SpeedtestPresenter implements SpeedtestContact.Presenter {
    private List<PingToolModel> fastest;

    volatile SpeedtestContact.View mView;
    @Override
    public void onGoClick(List<PingToolModel> fastest) {
        // The synchronized wrapper is backed by the caller's list, so the head removals done here
        // on worker threads change that list too.
        this.fastest = Collections.synchronizedList(fastest);
        startDownload();
    }

    SpeedTestSocket speedTestSocket;

    Context context;
    private Handler handler;
    /**
     * Set just before each phase starts, so onError knows which phase to retry.
     */
    private volatile boolean isDownloading = false;
    public SpeedtestPresenter(Context context) {
        this.context = context;
        speedTestSocket = new SpeedTestSocket();


        speedTestSocket.addSpeedTestListener(new ISpeedTestListener() {
            @Override
            public void onCompletion(SpeedTestReport speedTestReport) {

            }

            @Override
            public void onError(SpeedTestError errorCode, String str) {
                // The retried phase removes the next host, so the failed host is dropped, and once
                // the list is empty the phase reports the network error instead.
                if (isDownloading) {
                    startDownload();
                } else {
                    startUpload();
                }
            }

            @Override
            public void onProgress(float percent, SpeedTestReport report) {
                // called to notify download/upload progress
                SpeedtestContact.View view = mView; // the screen may leave while this runs
                if (view == null) return; // the screen has left
                // The bit rate is divided by 1024 squared, so 10,485,760 bit/s is shown as 10.0.
                double speed = report.getTransferRateBit().doubleValue() / (1024 * 1024);

                if(report.getSpeedTestMode().equals(SpeedTestMode.UPLOAD)){
                    view.showUpload(speed);
                } else {
                    view.showDownload(speed);
                }

            }
        });

        // A Handler built without a Looper binds to the constructing thread's Looper, so the
        // presenter must be created on a thread that has one.
        handler = new Handler() {
            @SuppressLint("HandlerLeak")
            @Override
            public void handleMessage(Message msg) {
                // 111112 is the only code handled and is sent only when a download completes.
                switch (msg.what) {
                    case 111112:
                        startUpload();
                        break;
                }
            }
        };
    }

    @Override
    public void attachView(SpeedtestContact.View view) {
        mView = view;
    }


    Thread downloadThread;
    private void startDownload(){
        downloadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SpeedtestContact.View view = mView; // the screen may leave while this runs
                if (view == null) return; // the screen has left
                // An empty list ends the run at once with an error and uploadFinished, so the view
                // is not left waiting.
                if (fastest.size() > 0) {
                    try {
                        PingToolModel o = fastest.remove(0);

                        isDownloading = true;
                        PointModel pointModel  = new PointModel("", o.host, "");
                        Log.d("nhatnhat", "onGoClick: " + pointModel.getTestPointDownload());
                        // Stops whatever the socket is running, so only one task uses it at a
                        // time.
                        speedTestSocket.forceStopTask();
                        // The 10000 ms repeat window sets how long the download keeps measuring
                        // before onCompletion fires.
                        speedTestSocket.startDownloadRepeat(pointModel.getTestPointDownload(), 1000 * 10, new IRepeatListener() {
                            @Override
                            public void onCompletion(SpeedTestReport report) {
                                SpeedtestContact.View view = mView; // the screen may leave while this runs
                                if (view == null) return; // the screen has left
                                fastest.add(0, o); // the upload measures the host that the download did
                                view.updateMeter();
                                Message message = Message.obtain();
                                message.what = 111112;
                                // The upload is started from the handler's Looper thread instead
                                // of directly inside the library callback.
                                handler.sendMessage(message);

                            }

                            @Override
                            public void onReport(SpeedTestReport speedTestReport) {

                            }
                        });

                    } catch (Exception e) {
                        // Any exception while starting is reported the same way as an empty list.
                        view.onError("Please check your network connection");
                        view.uploadFinished();
                    }
                } else {
                    view.onError("Please check your network connection");
                    view.uploadFinished();
                }
            }
        });
        downloadThread.start();
    }


    @Override
    public void stopAll() {
        // Only stops the socket's task; the worker threads are not interrupted.
        speedTestSocket.forceStopTask();
    }

    Thread uploadThread;
    private void startUpload(){
        uploadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SpeedtestContact.View view = mView; // the screen may leave while this runs
                if (view == null) return; // the screen has left
                if (fastest.size() > 0) {
                    try {
                        PingToolModel o = fastest.remove(0);

                        isDownloading = false;
                        speedTestSocket.forceStopTask();


                        PointModel pointModel  = new PointModel("", o.host, "");


                        // Uploads to the same host for the same 10-second window, passing 30000000
                        // as the upload size.
                        speedTestSocket.startUploadRepeat(pointModel.getTestPointUpload(), 1000 * 10, 30000000, new IRepeatListener() {

                            @Override
                            public void onCompletion(SpeedTestReport speedTestReport) {
                                SpeedtestContact.View view = mView; // the screen may leave while this runs
                                if (view == null) return; // the screen has left
                                view.uploadFinished();

                            }

                            @Override
                            public void onReport(SpeedTestReport speedTestReport) {

                            }
                        });

                    } catch (Exception e) {
                        view.onError("Please check your network connection");
                        view.uploadFinished();
                    }
                } else {
                    view.onError("Please check your network connection");
                    view.uploadFinished();
                }
            }
        });
        uploadThread.start();

    }

    @Override
    public void detachView() {
        // Once this is null, worker threads and callbacks return before touching a view.
        mView = null;
    }

}
