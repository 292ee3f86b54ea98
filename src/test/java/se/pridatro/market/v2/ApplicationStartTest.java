package se.pridatro.market.v2;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.pridatro.market.v2.model.sources.SettingSource;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void startMarksFirstStartDone() {
        Application application = (Application) RuntimeEnvironment.getApplication();
        assertEquals("false", new SettingSource(application).getBlockingValue(SettingSource.Setting.FIRST_TIME_APPLICATION_ONCREATE));
    }
}
