package com.velsatec.weathers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.velsatec.weathers.ui.guide.GuidePageActivity;
import java.io.File;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start, as README's start command runs it: the stand-in servers, the Application and providers from the
 * manifest, then the launcher intent. Prints what the screen shows and saves target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    @BeforeClass
    public static void servers() throws Exception {
        StandIns.start();
    }

    @Test
    public void firstStartShowsTheGuide() throws Exception {
        AppLauncher.startProviders();
        Activity shown = AppLauncher.launch();
        List<String> texts = AppLauncher.screenTexts(shown);
        System.out.println("Screen: " + shown.getClass().getName());
        texts.forEach(t -> System.out.println("  | " + t));
        AppLauncher.screenshot(shown, new File("target/screenshots/start.png"));

        assertTrue(shown instanceof GuidePageActivity);
        assertFalse(texts.isEmpty());
    }
}
