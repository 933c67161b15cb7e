package com.youzan.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dornevik.mars.host.ServerRule;
import com.dornevik.mars.medium.Idle;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Network check: YzCheckActivity -> BeginCheckActivity (diagnosis of the listed hosts) -> CheckResultActivity. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest {

    @ClassRule
    public static final ServerRule server = new ServerRule();

    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void diagnosisPingsTheListedHostsAndShowsItsLog() throws Exception {
        Activity entry = Robolectric.buildActivity(YzCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), YzCheckActivity.class)).setup().get();
        Idle.until(() -> button(entry.getWindow().getDecorView(), entry.getString(R.string.network_check)) != null);
        button(entry.getWindow().getDecorView(), entry.getString(R.string.network_check)).performClick();
        Intent begin = Idle.started(entry);
        assertEquals(BeginCheckActivity.class.getName(), begin.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        Activity check = Robolectric.buildActivity(BeginCheckActivity.class, begin).setup().get();
        String viewLog = check.getString(R.string.network_check_view_log);
        assertTrue(Idle.until(() -> button(check.getWindow().getDecorView(), viewLog) != null));
        button(check.getWindow().getDecorView(), viewLog).performClick();
        Intent result = Idle.started(check);
        Activity shown = Robolectric.buildActivity(CheckResultActivity.class, result).setup().get();
        String log = ((TextView) shown.findViewById(R.id.network_check_log)).getText().toString();
        for (String host : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.youzan_url)) {
            assertTrue(log, log.contains(host));
        }
        assertTrue(log, log.contains("connect 127.0.0.1:" + server.get().port() + " ok"));
    }

    @Test
    public void aDiagnosisEndingWhileTheScreenIsInTheBackgroundShowsItsResultOnReturn() throws Exception {
        ActivityController<BeginCheckActivity> controller = Robolectric.buildActivity(BeginCheckActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BeginCheckActivity.class)).setup();
        controller.pause().saveInstanceState(new Bundle()).stop();
        BeginCheckActivity check = controller.get();
        check.OnNetDiagnoFinished("connect ok");
        controller.restart().start().resume();
        String viewLog = check.getString(R.string.network_check_view_log);
        assertTrue(Idle.until(() -> button(check.getWindow().getDecorView(), viewLog) != null));
    }
}
