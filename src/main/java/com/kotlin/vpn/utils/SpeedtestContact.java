/*
 * Contract between the speed test screen and its presenter. The view passes the reachable hosts
 * sorted by ping, and the presenter reports speeds, meter steps, errors and the end.
 */
package com.kotlin.vpn.utils;

import java.util.List;

public interface SpeedtestContact {
    interface Presenter {
        void onGoClick(List<PingToolModel> fastest);

        void attachView(View view);

        void stopAll();

        void detachView();
    }

    interface View {
        void showDownload(double speed);

        void showUpload(double speed);

        void updateMeter();

        void onError(String message);

        void uploadFinished();
    }
}
