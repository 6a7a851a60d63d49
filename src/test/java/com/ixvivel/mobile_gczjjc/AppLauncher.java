package com.ixvivel.mobile_gczjjc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.ixvivel.mobile_gczjjc.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the app on its host, Robolectric (README, "Start"): the backend replacement on a free local port
 * with the app's server setting pointed at it, then the manifest's launcher activity with its Application
 * class. It grants the permissions a user would allow, agrees to the user agreement as a user would, lets
 * the splash time pass and prints the texts of the visible views of each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement at " + TestSupport.server().baseUrl());
        TestSupport.grantAll();
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        if (agreement != null && agreement.isShowing()) {
            print("SplashActivity, dialog", agreement);
            TestSupport.click(agreement.getWindow().getDecorView(), "同意");
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next;
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            TestSupport.settle(1500);
            System.out.println("== " + activity.getClass().getSimpleName());
            System.out.print(TestSupport.texts(activity));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != agreement && dialog != null && dialog.isShowing()) {
                print(activity.getClass().getSimpleName() + ", dialog", dialog);
            }
        }
    }

    private static void print(String screen, Dialog dialog) {
        System.out.println("== " + screen);
        System.out.print(TestSupport.texts(dialog.getWindow().getDecorView()));
    }
}
