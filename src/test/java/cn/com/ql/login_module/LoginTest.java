package cn.com.ql.login_module;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import cn.com.ql.main_module.main.MainActivity;
import host.AppRun;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    @Test
    public void accountLoginAndClassCodeReachTheHomeScreen() throws Exception {
        AppRun run = AppRun.start();
        MainActivity home = run.enterClass("青岚实验中学", "wang", "wang123", "123456");
        assertEquals("王老师", ((TextView) home.findViewById(cn.com.ql.main_module.R.id.tv_name)).getText().toString());
        run.stop();
    }
}
