package com.pgyer.pgyersdk;

import android.app.Application;
import android.util.Log;

import com.pgyer.pgyersdk.pgyerenum.FeatureEnum;

import java.util.EnumSet;
import java.util.Set;

/**
 * Plain stand-in for Pgyer's SDK: its update service can't be reached from these machines, so the
 * update check always reports that there is no update.
 */
public class PgyerSDKManager {

    public static class InitSdk {
        private final Set<FeatureEnum> features = EnumSet.noneOf(FeatureEnum.class);

        public InitSdk setContext(Application application) {
            return this;
        }

        public InitSdk enable(FeatureEnum feature) {
            features.add(feature);
            return this;
        }

        public PgyerSDKManager build() {
            if (features.contains(FeatureEnum.CHECK_UPDATE)) {
                Log.i("PgyerSDK", "no update");
            }
            return new PgyerSDKManager();
        }
    }
}
