package com.prirelin.cidsaerialviews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.prirelin.cidsaerialviews.Activities.CAVTitleScreen;
import com.prirelin.cidsaerialviews.Activities.CAVWorldView;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** What the tests share: the app's preference files and the main looper's clock. */
final class App {
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The drawable resource that a view's background was made from. */
    static int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Starts the activity that the given one last started, as Android would. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        idle(100);
        return controller;
    }

    /** Opens a world from the title screen's destination row, as a person would. */
    static ActivityController<CAVWorldView> openWorld(int globe) {
        CAVTitleScreen title = Robolectric.buildActivity(CAVTitleScreen.class).setup().get();
        title.findViewById(R.id.fly_button).performClick();
        title.findViewById(globe).performClick();
        return next(title, CAVWorldView.class);
    }
}
