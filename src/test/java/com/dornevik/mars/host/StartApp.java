package com.dornevik.mars.host;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.mars.R;
import com.dornevik.mars.medium.Idle;
import com.dornevik.mars.server.ImServer;
import com.dornevik.mars.server.StandInServer;
import com.youzan.mobile.zanim.CoreService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's start command (not a test): starts the stand-in server, points the app at it, launches
 * the app from its manifest (MarsApp, then the launcher activity), follows it as a user would to
 * the screen it reaches, prints that screen's visible texts and writes target/start-screen.png.
 * -Dopen=<activity class or deep link> opens another screen once the app is up.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dopen=youzanmars://home]
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

    private static StandInServer server;
    private static ImServer imServer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start(0);
        System.setProperty("mars.server", server.baseUrl());
        imServer = ImServer.start(0, server);
        System.setProperty("mars.im.server", imServer.address());
        System.setProperty("mars.im.ws", imServer.wsUrl());
    }

    @AfterClass
    public static void stopServer() {
        imServer.stop();
        server.stop();
    }

    @Test
    public void start() throws Exception {
        // as the system does on a device, the host hands the IM client its service's binder
        // and creates the manifest's process-lifecycle provider, which the IM connection listens to
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.dornevik.mars.lifecycle-trojan");
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CoreService.class),
                Robolectric.setupService(CoreService.class).onBind(null));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = follow(Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch));
        String open = System.getProperty("open");
        if (open != null && !open.isEmpty()) {
            Intent intent = open.contains("://")
                    ? new Intent(Intent.ACTION_VIEW, Uri.parse(open)).setPackage(screen.getPackageName())
                    : new Intent().setClassName(screen, open);
            Class<?> target = Class.forName(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).activityInfo.name);
            screen = follow(Robolectric.buildActivity(target.asSubclass(Activity.class), intent));
        }
        show(screen);
    }

    /** Runs the activity, answers the consent screen with "allow", and goes on to each next screen. */
    private Activity follow(ActivityController<? extends Activity> controller) throws Exception {
        Activity activity = controller.setup().get();
        for (int step = 0; step < 10; step++) {
            Idle.settle();
            View allow = activity.findViewById(R.id.btn_allow);
            if (allow != null && allow.isShown()) {
                allow.performClick();
                Idle.settle();
            }
            Intent next = Idle.nextStarted(activity);
            if (next == null) {
                return activity;
            }
            Class<?> nextClass = Class.forName(next.getComponent().getClassName());
            activity = Robolectric.buildActivity(nextClass.asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== screen: " + activity.getClass().getName());
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        paint(root, g);
        g.dispose();
        File out = new File("target/start-screen.png");
        out.getParentFile().mkdirs();
        ImageIO.write(image, "png", out);
        System.out.println("== picture: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /** Draws the laid-out view tree: backgrounds, outlines of controls, and texts. */
    private static void paint(View view, Graphics2D g) {
        if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            g.setColor(new Color(((ColorDrawable) background).getColor(), true));
            g.fillRect(at[0], at[1], view.getWidth(), view.getHeight());
        }
        if (view.isClickable()) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawRect(at[0], at[1], view.getWidth() - 1, view.getHeight() - 1);
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            TextView textView = (TextView) view;
            g.setColor(new Color(textView.getCurrentTextColor(), true));
            g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, (int) textView.getTextSize())));
            g.drawString(textView.getText().toString(), at[0] + textView.getPaddingLeft(),
                    at[1] + view.getHeight() / 2 + (int) textView.getTextSize() / 3);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                paint(group.getChildAt(i), g);
            }
        }
    }
}
